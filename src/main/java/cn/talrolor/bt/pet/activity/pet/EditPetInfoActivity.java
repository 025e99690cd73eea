/*
 * Lets the user edit one pet's profile. It fetches the pet named by the "pet_id" intent extra,
 * fills the name, portrait, sex, age, height, weight, type, counters and photo strip from the
 * reply, and sends the edited values back when the submit button is pressed. Camera and gallery
 * results both go to picListRefresh, where isPicAddFlag decides whether the picture becomes the
 * portrait or a new strip thumbnail. Local photo paths to upload and server picture ids to delete
 * are gathered in two lists that submitPet reads. The pet type is chosen in a dialog of up to
 * three list levels run by setTypeListViewContent, which keeps one mConditionsMap across levels,
 * and a second header tab swaps the form for a vaccine, disease or knowledge list.
 */
package cn.talrolor.bt.pet.activity.pet;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.adapter.PetImageListAdapter;
import cn.talrolor.bt.pet.activity.adapter.PetTypeListAdapter;
import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;
import cn.talrolor.bt.pet.activity.face.TwoTabHeaderInterface;
import cn.talrolor.bt.pet.activity.image.ImageViewActivity;
import cn.talrolor.bt.pet.activity.user.FansListActivity;
import cn.talrolor.bt.pet.activity.user.PicListActivity;
import cn.talrolor.bt.pet.widget.AsyncImageView;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.activiy.data.EngineDialogParam;
import cn.com.telteza.think.engine.activiy.face.CaremaActivityInterFace;
import cn.com.telteza.think.engine.activiy.face.GalleryActivityInterFace;
import cn.com.telteza.think.engine.activiy.face.InteractiveInterFace;
import cn.com.telteza.think.engine.exception.EngineCommonException;
import cn.com.telteza.think.engine.util.CommonUtil;
import cn.com.telteza.think.engine.util.DateUtils;
import cn.com.telteza.think.engine.util.http.data.HttpResult;
import cn.com.telteza.think.engine.widget.AbstractAsyncImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 修改宠物详细信息
 */
public class EditPetInfoActivity extends CustomCommonActivity implements CaremaActivityInterFace,
		GalleryActivityInterFace, TwoTabHeaderInterface {

	// 男性宠物
	private LinearLayout mSexBoyArea;

	// 女性宠物
	private LinearLayout mSexGirlArea;

	// 男性选择
	private CheckBox mSexBoyCheckBox;

	// 女性选择
	private CheckBox mSexGirlCheckBox;

	// 滑动宠物年龄条
	private SeekBar mPetAgeSeek;

	// 宠物年龄
	private TextView mPetAgeTextView;

	// 宠物身高
	private EditText mPetHeightEdit;

	// 宠物体重
	private EditText mPetWeightEdit;

	// 宠物类型视图
	private Button mPetTypeView;

	// 条件Map
	private Map<String, String> mConditionsMap = new HashMap<String, String>();

	// 第一层类型列表
	private ListView mFirstTypeListView;

	// 第二层类型列表
	private ListView mSecondTypeListView;

	// 第三层类型列表
	private ListView mThirdTypeListView;

	// 按键项常量 - 第一层
	private static final int FIRST_TYPE_KEY = 0;

	// 按键项常量 - 第二层
	private static final int SECOND_TYPE_KEY = 1;

	// 按键项常量 - 第三层
	private static final int THIRD_TYPE_KEY = 2;

	// 头像
	private AsyncImageView mPetIconImageView;

	// 照片集合增加按钮
	private ImageView mPetPicAdd;

	// 宠物照片集合
	private LinearLayout mPetPicList;

	// 建立了Image对象的变量，并通过LayoutInflater的实例引用了Layout的对象
	private View mPetImageView;

	// LayoutInflater
	private LayoutInflater inflater;

	// 图片列表
	private List<Map<String, String>> mPetImageList = new ArrayList<Map<String, String>>();

	// 宠物图片画廊
	private Gallery gallery;

	// 宠物图片显示条
	private HorizontalScrollView horizontalScrollView;

	// 加图片标识
	private boolean isPicAddFlag = false;

	// 宠物姓名编辑框
	private EditText mPetNameEditText;

	// Activity宠物ID
	private String mPetId;

	// 第二层列表后退按钮
	private ImageButton mTypeChooseBackLeftBtn;

	// 第一层列表关闭按钮
	private ImageButton mTypeChooseCloseLeftBtn;

	// 更新按键
	private Button mSureBtn;

	// 当前宠物类型
	private String mPetType;

	// 当前宠物生日
	private int mPetBirthday;

	// 宠物照片路径集合 - 添加
	private List<String> mPetImagePathList = new ArrayList<String>();

	// 宠物照片路径集合 - 删除
	private List<String> mPetImageDeleteList = new ArrayList<String>();

	// 布局集合列表长度初始化
	private int listWight = 0;

	// fansNum, messageNum
	private TextView mFansNum, mMessageNum;

	// fans Layout,img Layout
	private LinearLayout mFansLayout, mImgLayout;

	// right button
	private ImageView mRightBtn;

	// 头部关于宠物和宠物知识词的按钮
	private FrameLayout mScienceArea;
	/**
	 * Scroll area holding the edit form; the two header tabs toggle it against mScienceArea so
	 * only one of them is visible at a time.
	 */
	private ScrollView mPetArea;
	/**
	 * List in the science area; each of the three query methods gives it a fresh adapter.
	 */
	private ListView scienceListview;
	/**
	 * Three image buttons that choose which science category (knowledge, disease, vaccine) is
	 * loaded into scienceListview.
	 */
	private ImageView mKnowledge, mDisease, mVaccine;
	/**
	 * Replaced by a new instance on every science query rather than refreshed in place.
	 */
	private TimelineAdapter timelineAdapter;
	/**
	 * Rows of the most recent science query, reassigned to the reply list each time a query
	 * returns.
	 */
	private List<Map<String, String>> scienceDatas = new ArrayList<Map<String, String>>();

	/**
	 * The content view and the inflater are set up before delegating to super.onCreate, so both
	 * exist by the time the parent's setup code runs.
	 */
	@Override
	public void onCreate(EngineActivityData data) throws EngineCommonException {
		// 设置页面内容
		setContentView(R.layout.edit_pet_info_layout);

		// inflater
		inflater = LayoutInflater.from(this);

		// 调用父类方法
		super.onCreate(data);
	}

	@Override
	public String getLogTag() {
		return "EditPetInfoActivity";
	}

	/**
	 * Finds the views and binds the click and seek listeners. It then requests the pet's details
	 * with doServiceSync, whose callback fills the form, and finally wires the science tab buttons
	 * and the submit button.
	 */
	@Override
	public void initActivity(EngineActivityData data) {
		// 宠物照片集合 - 添加
		mPetPicAdd = (ImageView) findViewById(R.id.pet_pic_add);
		// The strip add button is first bound here by id pet_pic_add; the field is later
		// reassigned to pet_pic_add_icon with its own listener, and both handlers do the same
		// thing.
		mPetPicAdd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Setting the flag first tells picListRefresh that the picture coming back from
				// the camera or gallery is a new strip photo rather than the portrait.
				isPicAddFlag = true;
				// The file name carries the current time down to the second, so two picks within
				// the same second produce the same name.
				String userPhotoName = "image_" + DateUtils.getNowTime("yyyyMMddHHmmss") + ".jpg";
				showGetImageDialog(userPhotoName);
			}
		});

		// 参数检索
		mPetId = data.getIntent().getStringExtra("pet_id");

		// 获取性别选项按钮
		mSexBoyArea = (LinearLayout) findViewById(R.id.sex_boy_area);
		mSexGirlArea = (LinearLayout) findViewById(R.id.sex_girl_area);

		// chechbox
		mSexBoyCheckBox = (CheckBox) findViewById(R.id.sex_boy_check);
		mSexGirlCheckBox = (CheckBox) findViewById(R.id.sex_girl_check);

		// 年龄拖动条
		mPetAgeSeek = (SeekBar) findViewById(R.id.pet_age_seek);

		// 宠物身高编辑
		mPetHeightEdit = (EditText) findViewById(R.id.pet_height_edit);

		// 宠物体重编辑
		mPetWeightEdit = (EditText) findViewById(R.id.pet_weight_edit);

		// 宠物年龄显示
		mPetAgeTextView = (TextView) findViewById(R.id.pet_age_text);

		// 获取宠物类型内容
		mPetTypeView = (Button) findViewById(R.id.pet_type_view);

		// 绑定事件, 公共跳转参数
		final Map<String, String> petConditions = new HashMap<String, String>();

		// 进入宠物粉丝页面
		mFansLayout = (LinearLayout) findViewById(R.id.fans_layout);
		// Both navigation handlers write the same three keys into the shared petConditions map, so
		// each click overwrites the previous values; mPetNickName stays null until the details
		// reply has been handled.
		mFansLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				petConditions.put("petId", mPetId);
				petConditions.put("queryUserId", getAsm().getUserInfo().getUserId());
				petConditions.put("nickname", mPetNickName);
				startActivity(EditPetInfoActivity.this, FansListActivity.class, petConditions);
			}
		});

		// 进入宠物图片列表页面
		mImgLayout = (LinearLayout) findViewById(R.id.img_layout);
		mImgLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				petConditions.put("petId", mPetId);
				petConditions.put("queryUserId", getAsm().getUserInfo().getUserId());
				petConditions.put("nickname", mPetNickName);
				startActivity(EditPetInfoActivity.this, PicListActivity.class, petConditions);
			}
		});

		// 设置宠物类型按钮事件
		mPetTypeView.setOnClickListener(new OnClickListener() {

			// 点击事件处理
			public void onClick(View v) {
				// 第一层
				setTypeListViewContent(FIRST_TYPE_KEY);
			}
		});

		// 0为初生，1~11为月龄，12以上为年龄
		mPetAgeSeek.setMax(12 + 15);

		// 设置进度发生变化时的处理逻辑
		mPetAgeSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// The age label follows every progress change, whether it comes from the user
				// dragging or from setProgress during loading.
				showPetBirthday(progress);
			}
		});

		// 选择雄性宠物
		mSexBoyArea.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The two check boxes act as a radio pair: tapping either area checks its own box
				// and clears the other.
				mSexBoyCheckBox.setChecked(true);
				mSexGirlCheckBox.setChecked(false);
			}
		});

		// 选择雌性宠物
		mSexGirlArea.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mSexBoyCheckBox.setChecked(false);
				mSexGirlCheckBox.setChecked(true);
			}
		});

		// 获取宠物名称
		mPetNameEditText = (EditText) findViewById(R.id.pet_name_edit);

		// 头像
		mPetIconImageView = (AsyncImageView) findViewById(R.id.pet_pic_img);

		mPetIconImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the flag routes the next camera or gallery result to the portrait; the
				// fixed name pet_portrait.jpg means every new portrait reuses one file name.
				isPicAddFlag = false;
				// 显示选择照片的按键
				showGetImageDialog("pet_portrait.jpg");
			}
		});

		// 照片集合编辑区域
		mPetPicList = (LinearLayout) findViewById(R.id.pet_pic_list);

		// 照片集合区域的添加按钮
		mPetPicAdd = (ImageView) findViewById(R.id.pet_pic_add_icon);

		// 照片集合区域的添加按钮的处理例程
		mPetPicAdd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same behaviour as the first add handler: it marks the next picked picture as a
				// strip photo under a time-stamped name.
				isPicAddFlag = true;
				String userPhotoName = "image_" + DateUtils.getNowTime("yyyyMMddHHmmss") + ".jpg";
				// 显示选择照片的按键
				showGetImageDialog(userPhotoName);
			}
		});

		// 显示照片的界面
		horizontalScrollView = (HorizontalScrollView) findViewById(R.id.pet_pic_list_area);

		// 交互参数Map
		Map<String, String> conditions = new HashMap<String, String>();
		// The details request is keyed by this id; if the intent had no "pet_id" extra, the value
		// sent is null.
		conditions.put("pet_id", mPetId);

		// 获取宠物详细信息
		doServiceSync("300004", "5", conditions, new InteractiveInterFace() {

			// 服务请求失败
			public void httpRequestError(String dispCode, String cmdCode, String resultCode) {
			}

			// The reply item carries the pet's fields, and the reply list carries its stored
			// photos, each row holding "pic" (a URL) and "pic_id".
			public void getHttpInfo(String dispCode, String cmdCode, HttpResult result) {
				// 获取宠物详细信息
				Map<String, String> map = result.getDatas().getItem();

				// 宠物名称的显示
				mPetNameEditText.setText(map.get("name"));
				// Kept so it can be passed to the fans and picture list screens as "nickname";
				// later edits in mPetNameEditText do not change it.
				mPetNickName = map.get("name");

				// 头像的显示
				mPetIconImageView.setUrl(map.get("pic"));
				// 显示雄性宠物的CheckBox
				String sex = map.get("sex");
				// Only "0" means male; any other value, including a missing sex, checks the female
				// box.
				if ("0".equals(sex)) {
					mSexBoyCheckBox.setChecked(true);
					mSexGirlCheckBox.setChecked(false);
				} else {
					mSexBoyCheckBox.setChecked(false);
					mSexGirlCheckBox.setChecked(true);
				}

				// 宠物生日的显示
				String birthdayString = map.get("birthday");
				int birthday = 0;
				// An empty or missing birthday leaves 0, the newborn position; a non-numeric value
				// makes Integer.parseInt throw NumberFormatException.
				if (CommonUtil.isNotEmpty(birthdayString)) {
					birthday = Integer.parseInt(birthdayString);
				}

				// 显示宠物类型
				mPetTypeView.setText(map.get("typeName"));

				// The tag holds the type id that submitPet sends as "type"; the button text only
				// shows the type name.
				mPetTypeView.setTag(map.get("type"));

				// Also stored as mPetType so the type dialog can send it as "chooseId".
				mPetType = map.get("type");

				// 当前宠物的生日
				mPetBirthday = birthday;

				// The birthday is a count of months; the bar uses 0 to 11 for months and 12 upward
				// for years plus 11.
				int progressMesure = birthday;

				if (birthday > 12) {
					// For example, 36 months gives 36 / 12 + 11 = 14, shown as 3 years. 30 months
					// gives 2 + 11 = 13, because integer division drops the six months. 12 stays
					// 12 and shows 1 year.
					progressMesure = (birthday / 12) + 11;
				}

				// The label is set directly as well as through setProgress, so it is right even
				// when the value equals the current progress and no change event fires, as with 0.
				showPetBirthday(progressMesure);

				// 滑动动作
				mPetAgeSeek.setProgress(progressMesure);

				// 宠物身高的显示
				mPetHeightEdit.setText(map.get("height"));

				// 宠物体重
				mPetWeightEdit.setText(map.get("weight"));

				// 宠物粉丝数、消息数
				mFansNum.setText(map.get("fansNum"));
				mMessageNum.setText(map.get("messageNum"));

				// 定义上面的horizon List
				mPetImageList = result.getDatas().getList();

				// 显示图片列表
				if (mPetImageList.size() > 0) {
					// The gallery gets an adapter only when the reply holds at least one photo.
					PetImageListAdapter petImageAdapter = new PetImageListAdapter(EditPetInfoActivity.this,
							mPetImageList);

					gallery = (Gallery) findViewById(R.id.pet_image_list);
					gallery.setAdapter(petImageAdapter);
					alignGalleryToLeft(gallery);
				}

				if (mPetImageList.size() > 0) {
					String imagePic;
					String imagePicID;
					// Each server photo is also added to the editable strip. The flag is set
					// before every call because picListRefresh clears it after adding one
					// thumbnail.
					for (int i = 0; i < mPetImageList.size(); i++) {
						// 当前图片路径
						imagePic = mPetImageList.get(i).get("pic");
						imagePicID = mPetImageList.get(i).get("pic_id");
						// 进入照片增添模式
						isPicAddFlag = true;
						// A null drawable and path mark the entry as remote, so deleting it later
						// records imagePicID instead of removing a file.
						picListRefresh(null, null, imagePic, imagePicID);
					}
				}
			}
		});
		mFansNum = (TextView) findViewById(R.id.fans_num);
		mMessageNum = (TextView) findViewById(R.id.message_num);
		mRightBtn = (ImageView) findViewById(R.id.right_btn);
		// The right header button is hidden on this screen, and the science area starts hidden so
		// the form shows first.
		mRightBtn.setVisibility(View.GONE);
		mScienceArea = (FrameLayout) findViewById(R.id.science_area);
		mScienceArea.setVisibility(View.GONE);
		mPetArea = (ScrollView) findViewById(R.id.pet_area);
		scienceListview = (ListView) findViewById(R.id.sListview);
		mKnowledge = (ImageView) findViewById(R.id.knowledge);
		mDisease = (ImageView) findViewById(R.id.disease);
		mVaccine = (ImageView) findViewById(R.id.vaccine);
		mKnowledge.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// query the list
				queryKnowledge();
			}
		});
		mDisease.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// query the list
				queryDisease();
			}
		});
		mVaccine.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// query the list
				queryVaccine();
			}
		});
		// 更新宠物信息
		mSureBtn = (Button) findViewById(R.id.submit_button);
		mSureBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				submitPet();
			}
		});
	}

	/**
	 * Pet name as last loaded from the server, used as the "nickname" parameter for the fans and
	 * picture list screens.
	 */
	private String mPetNickName;

	/**
	 * Works in two modes keyed on isPicAddFlag. When the flag is set, it inflates a thumbnail with
	 * a delete icon into mPetPicList and then clears the flag. When it is clear, it puts the
	 * drawable on the portrait view and records filePath as the portrait path that submitPet
	 * reads. filePath comes from the camera or gallery, and imagePath and picID come from the
	 * server.
	 */
	private void picListRefresh(BitmapDrawable drawable, String filePath, final String imagePath, final String picID) {
		// 照片增添场合
		if (isPicAddFlag) {
			// Getting LayoutInflater to inflate our gallery image layout
			mPetImageView = inflater.inflate(R.layout.adapter_pet_list_image_item, null);

			// Creating object with the ID of the ImageView in our gallery image
			// layout
			AbstractAsyncImageView petImg = (AbstractAsyncImageView) mPetImageView.findViewById(R.id.pet_show_img);

			// delete img icon
			final ImageView deleteImg = (ImageView) mPetImageView.findViewById(R.id.delete_icon);

			// 拍照或相册返回的filePath
			if (CommonUtil.isNotEmpty(filePath)) {
				// 根据图片路径获得Bitmap
				Bitmap bmp = CommonUtil.getImageFromSdcard(filePath);

				// The thumbnail is decoded again from the saved file rather than taken from the
				// drawable passed in.
				BitmapDrawable drawableTemp = new BitmapDrawable(bmp);

				// 设置图片
				petImg.setBackgroundDrawable(drawableTemp);

				// 设置View的显示属性
				petImg.setScaleType(ScaleType.FIT_XY);

				// 设置添加到临时文件中的路径集合
				mPetImagePathList.add(filePath);

				// 从服务器中返回的url
			} else {
				// 为异步加载设定拟显示的URL
				petImg.setUrl(imagePath);
			}
			// add the ImageView inside the LinearLayout
			mPetPicList.addView(mPetImageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));

			// Running total of thumbnail widths, taken from each thumbnail's layout params.
			listWight += petImg.getLayoutParams().width;

			Log.i("TT", "************listWight=" + listWight);

			// 图片总宽度超过200时，把显示条的宽度固定为260
			if (listWight > 200) {
				// Once the total passes 200, the scroll strip is pinned at 260 so further
				// thumbnails scroll instead of widening the row; below that the strip keeps its
				// layout width.
				ViewGroup.LayoutParams mLayoutParams = horizontalScrollView.getLayoutParams();
				mLayoutParams.width = 260;
				horizontalScrollView.setLayoutParams(mLayoutParams);
			}

			// 设置事件
			petImg.setOnClickListener(new OnClickListener() {

				// Tapping a thumbnail opens the full-size viewer; for a local photo "imageUrl" is
				// null, and for a server photo "filePath" is null.
				@Override
				public void onClick(View v) {
					// 交互参数Map
					Map<String, String> conditions = new HashMap<String, String>();
					conditions.put("filePath", filePath);
					conditions.put("imageUrl", imagePath);
					startActivity(EditPetInfoActivity.this, ImageViewActivity.class, conditions);
				}
			});

			// 删除图片
			deleteImg.setOnClickListener(new OnClickListener() {

				// Removes the thumbnail row, which is the delete icon's grandparent in the item
				// layout. A local photo has not been sent yet, so its file is deleted and its path
				// is dropped from the upload list. A server photo's id is queued in
				// mPetImageDeleteList for submitPet to send.
				@Override
				public void onClick(View v) {
					// delete the layout from it's parent
					mPetPicList.removeView((View) deleteImg.getParent().getParent());

					// 拍照 OR 相册读取存在的场合
					if (CommonUtil.isNotEmpty(filePath)) {
						// 读取指定路径的文件
						File petPic = new File(filePath);

						// 删除文件
						petPic.delete();

						// 移除文件路径
						mPetImagePathList.remove(filePath);
					} else {
						// 删除的Pic对应的ID
						mPetImageDeleteList.add(picID);
					}
				}
			});

			// 重新复位照片增添模式
			isPicAddFlag = false;
		} else {
			// set pic to the icon
			mPetIconImageView.setBackgroundDrawable(drawable);
			// 设置头像的存储路径
			setPortraitPath(filePath);
		}
	}

	/**
	 * 对齐图片
	 * 
	 * @param gallery
	 */
	private void alignGalleryToLeft(Gallery gallery) {
		// 获得画面的宽度
		@SuppressWarnings("deprecation")
		int galleryWidth = getWindowManager().getDefaultDisplay().getWidth();
		// dimension of the views in the gallery
		// 图片的宽
		int itemWidth = 45;
		// 图片的起始点
		int offset;
		// 设定图片之间的间隔
		int MARGIN = 10;
		// The display width, not the gallery's own width, drives the offset. With a 480-pixel
		// display, 480 > 45, so offset = 480 - 45 - 20 = 415 and the left margin becomes -415 +
		// 200 = -215. On a display no wider than 45, offset = w / 2 - 22 - 10.
		if (galleryWidth <= itemWidth) {
			offset = galleryWidth / 2 - itemWidth / 2 - MARGIN;
		} else {
			offset = galleryWidth - itemWidth - 20;
		}
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) gallery.getLayoutParams();
		// Only the left margin changes; the top, right and bottom margins are kept.
		mlp.setMargins(-offset + 200, mlp.topMargin, mlp.rightMargin, mlp.bottomMargin);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cn.com.telteza.think.engine.activiy.face.CaremaActivityInterFace#
	 * onCaremaClose(android.graphics.drawable.BitmapDrawable,
	 * java.lang.String)
	 */
	@Override
	public void onCaremaClose(BitmapDrawable drawable, String filePath) {
		// Camera and gallery results take the same path, and the current isPicAddFlag decides
		// where the picture lands.
		LOG.info("onCaremaClose", "start", "drawable = " + drawable, "filePath = " + filePath);

		// 图片显示列表中显示新增加的图片
		picListRefresh(drawable, filePath, null, null);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cn.com.telteza.think.engine.activiy.face.GalleryActivityInterFace#
	 * onGalleryClose(android.graphics.drawable.BitmapDrawable,
	 * java.lang.String)
	 */
	@Override
	public void onGalleryClose(BitmapDrawable drawable, String filePath) {
		LOG.info("onGalleryClose", "start", "drawable = " + drawable, "filePath = " + filePath);

		// 图片显示列表中显示新增加的图片
		picListRefresh(drawable, filePath, null, null);
	}

	@Override
	public OnClickListener getLeftBtnListener() {
		// The left header button gets no custom listener.
		return null;
	}

	@Override
	public OnClickListener getRightBtnListener() {
		// The right header button gets a listener that does nothing; the button itself is hidden
		// in initActivity.
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		};
	}

	/**
	 * 通过状态的不同显示不同的宠物类型列表
	 * 
	 * @param type 状态值
	 */
	private void setTypeListViewContent(final int type) {

		// chooseId is refreshed from the pet's current type on every level request. typeId is
		// written by the item click just before the next level call, carries the row chosen one
		// level up, and stays in the map for later requests.
		mConditionsMap.put("chooseId", mPetType);

		// 发送Code
		String cmdCode = "";

		// 第一层
		if (type == FIRST_TYPE_KEY) {

			// cmd3
			cmdCode = "3";

			// 第二层
		} else if (type == SECOND_TYPE_KEY) {

			// cmd4
			cmdCode = "4";

			// 第三层
		} else if (type == THIRD_TYPE_KEY) {

			// cmd5
			cmdCode = "5";
		}

		// 发送请求
		doServiceSync("300001", cmdCode, mConditionsMap, new InteractiveInterFace() {

			// 服务请求失败
			public void httpRequestError(String dispCode, String cmdCode, String resultCode) {
			}

			// Reply rows carry "type_id", "name" and "child". datas is final so the item click
			// handler can look rows up by position.
			public void getHttpInfo(String dispCode, String cmdCode, HttpResult result) {
				LOG.info("getHttpInfo", "start");

				// 获取服务器返回的结果
				final List<Map<String, String>> datas = result.getDatas().getList();

				// 适配Adapter
				PetTypeListAdapter petTypeAdapter = new PetTypeListAdapter(EditPetInfoActivity.this, datas);

				ListView dynamicListView = null;

				// Only the first level opens the dialog and binds the list and button fields, so
				// the second and third levels rely on a first-level call having run in the same
				// dialog.
				switch (type) {

				// 显示第一层的场合
				case FIRST_TYPE_KEY:

					showDialog(new EngineDialogParam(R.layout.pet_type_choose_layout));

					// 隐藏全部类型项
					findViewById(R.id.type_pet_all_id).setVisibility(View.GONE);

					// 第一层
					mFirstTypeListView = (ListView) findViewById(R.id.pet_first_type_list);

					// 第二层
					mSecondTypeListView = (ListView) findViewById(R.id.pet_second_type_list);

					// 第三层
					mThirdTypeListView = (ListView) findViewById(R.id.pet_third_type_list);

					// 后退按钮
					mTypeChooseBackLeftBtn = (ImageButton) findViewById(R.id.choose_type_btn_back);

					// 退出按钮
					mTypeChooseCloseLeftBtn = (ImageButton) findViewById(R.id.choose_type_btn_close);

					mTypeChooseCloseLeftBtn.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Closing discards the choice; mPetType and the type button keep their
							// old values.
							hideDialog(true);
						}
					});

					// 第一层标题显示
					TextView titleView = (TextView) findViewById(R.id.choose_type_title);

					// 显示标题
					titleView.setText(R.string.str_choose_pet_type_title);

					// 设置当前列表
					dynamicListView = mFirstTypeListView;
					break;

				// 显示第二层的场合
				case SECOND_TYPE_KEY:

					// 显示后退按钮
					mTypeChooseBackLeftBtn.setVisibility(View.VISIBLE);

					// 隐藏关闭按钮
					mTypeChooseCloseLeftBtn.setVisibility(View.GONE);

					// 后退点击事件
					mTypeChooseBackLeftBtn.setOnClickListener(new OnClickListener() {

						// Back from level two returns to level one and restores the close button,
						// since level one has nothing to go back to.
						@Override
						public void onClick(View v) {

							// 隐藏后退按钮
							mTypeChooseBackLeftBtn.setVisibility(View.GONE);

							// 显示关闭按钮
							mTypeChooseCloseLeftBtn.setVisibility(View.VISIBLE);

							// 第一层列表显示
							mFirstTypeListView.setVisibility(View.VISIBLE);

							// 隐藏第二层列表
							mSecondTypeListView.setVisibility(View.GONE);
						}
					});

					// 隐藏第一层列表的显示
					mFirstTypeListView.setVisibility(View.GONE);

					// 设置当前列表为第二层列表
					dynamicListView = mSecondTypeListView;
					break;

				// 显示第三层的场合
				case THIRD_TYPE_KEY:

					// 显示后退按钮
					mTypeChooseBackLeftBtn.setVisibility(View.VISIBLE);

					// 隐藏关闭按钮
					mTypeChooseCloseLeftBtn.setVisibility(View.GONE);

					// Back from level three shows level two, then rebinds the back button so a
					// second press leads on to level one.
					mTypeChooseBackLeftBtn.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							// 显示第二层
							mSecondTypeListView.setVisibility(View.VISIBLE);

							// 隐藏第三层
							mThirdTypeListView.setVisibility(View.GONE);

							// 回到第二层后的后退按钮点击事件
							mTypeChooseBackLeftBtn.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {

									// 隐藏后退按钮
									mTypeChooseBackLeftBtn.setVisibility(View.GONE);

									// 显示关闭按钮
									mTypeChooseCloseLeftBtn.setVisibility(View.VISIBLE);

									// 第一层列表显示
									mFirstTypeListView.setVisibility(View.VISIBLE);

									// 隐藏第二层列表
									mSecondTypeListView.setVisibility(View.GONE);
								}
							});
						}
					});

					// 隐藏第二层
					mSecondTypeListView.setVisibility(View.GONE);

					// 设置当前列表为第三层
					dynamicListView = mThirdTypeListView;
					break;
				default:
					break;
				}

				// The level just loaded becomes visible and receives the new adapter and click
				// handler, replacing any left from an earlier visit.
				dynamicListView.setVisibility(View.VISIBLE);
				dynamicListView.setAdapter(petTypeAdapter);

				// 设置事件处理
				dynamicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

						// 当前选中的ID
						String typeIdString = datas.get(position).get("type_id");

						// 获取是否存在子类的标识
						String child = datas.get(position).get("child");

						// Stored before branching so the next level request filters on the row
						// just tapped.
						mConditionsMap.put("typeId", typeIdString);

						// 根据状态设置不同的列表内容以及事件
						switch (type) {

						// 显示第一层的场合
						case FIRST_TYPE_KEY:

							// A level-one tap always descends to level two; level one offers no
							// final choice.
							setTypeListViewContent(SECOND_TYPE_KEY);
							break;

						// 显示第二层的场合
						case SECOND_TYPE_KEY:

							// A child value of "0" marks a leaf, so the choice is applied and the
							// dialog closed. Any other value, including a missing one, loads a
							// third level.
							if ("0".equals(child)) {

								// 显示类型
								String name = datas.get(position).get("name");

								mPetTypeView.setText(name);

								// 设置Tag
								mPetTypeView.setTag(typeIdString);

								// 设置宠物类型
								mPetType = typeIdString;

								hideDialog(true);

							} else {

								setTypeListViewContent(THIRD_TYPE_KEY);
							}

							break;

						// 显示第三层的场合
						case THIRD_TYPE_KEY:

							// Level-three rows are always final choices, so the dialog closes
							// before the choice is applied.
							hideDialog(true);

							// 显示类型
							String name = datas.get(position).get("name");

							mPetTypeView.setText(name);

							// 设置Tag
							mPetTypeView.setTag(typeIdString);

							// 设置宠物类型
							mPetType = typeIdString;
							break;

						default:
							break;
						}
					}
				});
			}
		});
	}

	/**
	 * 显示宠物年龄
	 * 
	 * @param progress 当前进度值
	 */
	private void showPetBirthday(int progress) {

		// 宠物初生
		if (progress == 0) {

			// 显示宠物是初生状态
			mPetAgeTextView.setText(getString(R.string.str_label_age_baby));

			// 大于0, 小于12
		} else if ((1 <= progress) && (12 > progress)) {

			// 将宠物的月龄显示出来
			mPetAgeTextView.setText(progress + getString(R.string.str_label_age_month));
		} else {
			// 将宠物的年龄显示出来
			mPetAgeTextView.setText((progress - 11) + getString(R.string.str_label_age));
		}
	}

	// 查询疫苗信息
	private void queryVaccine() {
		// The three query methods differ only in the "type" value: "1" for vaccine, "2" for
		// disease and "3" for knowledge. They use doService rather than the doServiceSync used for
		// the pet requests.
		Map<String, String> conditions = new HashMap<String, String>();
		// type 1:疫苗 2:疾病 3:知识
		conditions.put("type", "1");// vaccine
		doService("300006", "1", conditions, new InteractiveInterFace() {

			@Override
			public void httpRequestError(String dispCode, String cmdCode, String resultCode) {
			}

			@Override
			public void getHttpInfo(String dispCode, String cmdCode, HttpResult result) {
				// Each reply replaces the row list and builds a new adapter, with list dividers
				// turned off.
				scienceDatas = result.getDatas().getList();

				scienceListview.setDividerHeight(0);
				timelineAdapter = new TimelineAdapter(EditPetInfoActivity.this, scienceDatas);
				scienceListview.setAdapter(timelineAdapter);
			}
		});
	}

	// 查询疾病信息
	private void queryDisease() {
		// Same request as queryVaccine, with type "2".
		Map<String, String> conditions = new HashMap<String, String>();
		// type 1:疫苗 2:疾病 3:知识
		conditions.put("type", "2");// disease
		doService("300006", "1", conditions, new InteractiveInterFace() {

			@Override
			public void httpRequestError(String dispCode, String cmdCode, String resultCode) {
			}

			@Override
			public void getHttpInfo(String dispCode, String cmdCode, HttpResult result) {
				scienceDatas = result.getDatas().getList();

				scienceListview.setDividerHeight(0);
				timelineAdapter = new TimelineAdapter(EditPetInfoActivity.this, scienceDatas);
				scienceListview.setAdapter(timelineAdapter);
			}
		});
	}

	// 查询知识信息
	private void queryKnowledge() {
		// Same request as queryVaccine, with type "3".
		Map<String, String> conditions = new HashMap<String, String>();
		// type 1:疫苗 2:疾病 3:知识
		conditions.put("type", "3");// knowledge
		doService("300006", "1", conditions, new InteractiveInterFace() {

			@Override
			public void httpRequestError(String dispCode, String cmdCode, String resultCode) {
			}

			@Override
			public void getHttpInfo(String dispCode, String cmdCode, HttpResult result) {
				scienceDatas = result.getDatas().getList();

				scienceListview.setDividerHeight(0);
				timelineAdapter = new TimelineAdapter(EditPetInfoActivity.this, scienceDatas);
				scienceListview.setAdapter(timelineAdapter);
			}
		});
	}

	/**
	 * 更新宠物信息
	 */
	private void submitPet() {

		// 交互参数集合
		Map<String, String> conditions = new HashMap<String, String>();

		// 宠物的头像图片
		String petPicCode = "";

		// The portrait is encoded only when a portrait path has been recorded, as picListRefresh
		// does for a new portrait; otherwise petPicCode stays empty and is still sent.
		if (CommonUtil.isNotEmpty(getPortraitPath())) {

			petPicCode = CommonUtil.getBitmapStringCodeByPath(getPortraitPath(), 800);
		}

		// 获取宠物名称
		String petName = CommonUtil.toString(mPetNameEditText.getText());

		// An empty name shows an error on the field and sends nothing; no other field is checked.
		if (CommonUtil.isEmpty(petName)) {

			mPetNameEditText.setError(getString(R.string.str_add_pet_info_no_name_error));
		} else {

			conditions.put("petPicCode", petPicCode);

			conditions.put("name", petName);

			// 设置性别
			String sex = "0";
			// Male is the default: anything other than a checked female box sends "0".
			if (mSexGirlCheckBox.isChecked()) {

				sex = "1";
			}

			// 宠物ID
			conditions.put("petId", mPetId);

			conditions.put("sex", sex);

			// 身高 体重
			conditions.put("height", CommonUtil.toString(mPetHeightEdit.getText()));
			conditions.put("weight", CommonUtil.toString(mPetWeightEdit.getText()));

			// 宠物种类
			conditions.put("type", CommonUtil.toString(mPetTypeView.getTag()));

			// 获取宠物的生日
			int birthday = mPetAgeSeek.getProgress();

			// Reverses the load mapping: progress 0 to 12 is sent as months, and higher progress
			// as whole years converted to months. For example, progress 14 gives (14 - 11) * 12 =
			// 36, and progress 12 sends 12, which also means 1 year.
			if (birthday > 12) {
				birthday = (birthday - 11) * 12;
			}

			conditions.put("birthday", CommonUtil.toString(Integer.valueOf(birthday)));

			// 照片集合 - 增加
			StringBuffer petImageCodeSB = new StringBuffer();

			// Only new local photos are encoded. Each code gets a leading comma, so two photos
			// give ",A,B", and the key is left out when there are none.
			if (mPetImagePathList.size() > 0) {

				String petImageStr;

				for (int i = 0; i < mPetImagePathList.size(); i++) {

					// 照片的图片编码
					petImageStr = CommonUtil.getBitmapStringCodeByPath(mPetImagePathList.get(i), 1200);

					// 增加所有的图片CODE
					petImageCodeSB.append("," + petImageStr);
				}

				conditions.put("petImage", petImageCodeSB.toString());
			}

			// 照片集合 - 删除
			StringBuffer petDeletePath = new StringBuffer();

			// Deleted server ids are joined the same way, for example ",7,9", and the key is left
			// out when nothing was deleted.
			if (mPetImageDeleteList.size() > 0) {

				for (int i = 0; i < mPetImageDeleteList.size(); i++) {

					// 拼接所有删除的图片ID
					petDeletePath.append("," + mPetImageDeleteList.get(i));
				}

				conditions.put("petDeleteID", petDeletePath.toString());
			}

			// 发送请求
			doServiceSync("300001", "6", conditions, new InteractiveInterFace() {

				// 服务请求失败
				public void httpRequestError(String dispCode, String cmdCode, String resultCode) {
				}

				// On success the screen shows a toast, returns RESULT_OK to its caller and calls
				// exitApp; on an error nothing happens and the form stays open.
				public void getHttpInfo(String dispCode, String cmdCode, HttpResult result) {
					showToast(R.string.str_update_pet_result_success);
					setResult(RESULT_OK);
					exitApp();
				}
			});
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cn.talrolor.bt.pet.activity.common.CustomCommonActivity#hideToastOnStop()
	 */
	@Override
	protected boolean hideToastOnStop() {
		return false;
	}

	@Override
	public void leftTabClickListener() {
		// The left tab shows the form and hides the science list.
		mScienceArea.setVisibility(View.GONE);
		mPetArea.setVisibility(View.VISIBLE);
	}

	@Override
	public void rightTabClickListener() {
		// The right tab shows the science list and reloads vaccines every time it is selected.
		mScienceArea.setVisibility(View.VISIBLE);
		mPetArea.setVisibility(View.GONE);
		queryVaccine();
	}

	@Override
	public String[] getTabsName() {
		// Tab labels are given in order: the left tab first, then the right.
		return new String[] { getString(R.string.str_pet_detail_info_tab), getString(R.string.main_more) };
	}
}
