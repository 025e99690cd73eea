/*
 * Edits one pet's profile, chosen by the "pet_id" intent extra. initActivity binds views and
 * listeners, then requests the pet's data and fills the name, portrait, sex, age slider, height,
 * weight, type, counts and image strip. Camera and gallery results both go through picListRefresh,
 * where isPicAddFlag (set by the view tapped before the picker opened) decides whether a picture
 * becomes the portrait or a new strip item. The pet type is picked in a dialog of up to three
 * nested lists, loaded level by level through the shared mConditionsMap. submitPet sends the
 * fields, new image paths and deleted image IDs in one request.
 */
package cn.talrolor.bt.pet.activity.pet;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.adapter.PetImageListAdapter;
import cn.talrolor.bt.pet.activity.adapter.PetTypeListAdapter;
import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;
import cn.talrolor.bt.pet.activity.face.NoTabHeaderInterface;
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
 * 宠物管理界面
 */
public class EditPetInfoActivityJapan extends CustomCommonActivity implements CaremaActivityInterFace,
                                                                      NoTabHeaderInterface,
                                                                      GalleryActivityInterFace {

	/** 一级宠物类型 */
	private static final int FIRST_TYPE_KEY = 0;

	/** 二级宠物类型 */
	private static final int SECOND_TYPE_KEY = 1;

	/** 三级宠物类型 */
	private static final int THIRD_TYPE_KEY = 2;

	/** 控件内部条件Map */
	private Map<String, String> mConditionsMap = new HashMap<String, String>();

	/** 性别选择区域 */
	private LinearLayout mSexBoyArea;

	/** 性别选择区域 */
	private LinearLayout mSexGirlArea;

	/** 性别选择框 */
	private CheckBox mSexBoyCheckBox;

	/** 性别选择框 */
	private CheckBox mSexGirlCheckBox;

	/** 宠物年龄拖动条 */
	private SeekBar mPetAgeSeek;

	/** 宠物年龄文本 */
	private TextView mPetAgeTextView;

	/** 宠物名称Edit */
	private EditText mPetNameEditText;

	/** 宠物头像img */
	private AsyncImageView mPetIconImageView;

	/** 宠物图片列表 */
	private LinearLayout mPetPicList;

	/** 宠物增加图片 */
	private ImageView mPetPicAdd;

	/** 横向加载更多条目 */
	private Gallery gallery;

	/** 放入列队的图片视图 */
	private View mPetImageView;

	/** 标记:图片增加标记 */
	private boolean isPicAddFlag = false;

	/** 宠物本地图片路径列表 */
	private List<String> mPetImagePathList = new ArrayList<String>();

	/** 删除的宠物图片ID列表 */
	private List<String> mPetImageDeleteList = new ArrayList<String>();

	/** 图片滑动进行控制 */
	private HorizontalScrollView horizontalScrollView;

	/** 宠物粉丝布局 */
	private LinearLayout mFansLayout;

	/** 粉丝数量/笔 */
	private TextView mFansNum;

	/** Message数量/笔 */
	private TextView mMessageNum;

	/** 宠物图片布局 */
	private LinearLayout mImgLayout;

	/** 提交按钮 */
	private Button mSureBtn;

	/** 宠物图片集合 */
	private List<Map<String, String>> mPetImageList = new ArrayList<Map<String, String>>();

	/** 图片列表总宽度 */
	private int listWight = 0;

	/** Inflater对象 */
	private LayoutInflater inflater;

	/** 宠物名称 */
	private String mPetNickName;

	/** 宠物类型选择按钮 */
	private Button mPetTypeView;

	/** 宠物身高EDT */
	private EditText mPetHeightEdit;

	/** 宠物体重EDT */
	private EditText mPetWeightEdit;

	/** 宠物ID */
	private String mPetId;

	/** 宠物品种 */
	private String mPetType;

	/** 宠物生日 */
	private int mPetBirthday;

	/** 宠物类型选择框左侧返回按钮 */
	private ImageButton mTypeChooseBackLeftBtn;

	/** 宠物类型选择框左侧关闭按钮 */
	private ImageButton mTypeChooseCloseLeftBtn;

	/** 关于宠物类型选择框一级列表 */
	private ListView mFirstTypeListView;

	/** 关于宠物类型选择框二级列表 */
	private ListView mSecondTypeListView;

	/** 关于宠物类型选择框三级列表 */
	private ListView mThirdTypeListView;

	/** 编辑界面显示区域 */
	private ScrollView mPetArea;

	/** 科学界面区域 */
	private FrameLayout mScienceArea;

	/** 科学界面:列表数据 */
	private ListView scienceListview;

	/** 科学界面列表适配器 */
	private TimelineAdapter timelineAdapter;

	/** 科学界面:List */
	private List<Map<String, String>> scienceDatas = new ArrayList<Map<String, String>>();

	/** 科学界面:知识ID */
	private ImageView mKnowledge;

	/** 科学界面:疾病ID */
	private ImageView mDisease;

	/** 科学界面:疫苗ID */
	private ImageView mVaccine;

	/** 右侧按钮 */
	private ImageView mRightBtn;

	/**
	 * The layout and inflater are set up here, ahead of the base class's onCreate; the inflater
	 * must exist before picListRefresh inflates any strip item.
	 */
	@Override
	public void onCreate(EngineActivityData data) throws EngineCommonException {
		// 设定当前界面布局
		setContentView(R.layout.edit_pet_info_layout_japan);
		// inflater实例化
		inflater = LayoutInflater.from(this);
		// 父类方法
		super.onCreate(data);
	}

	/**
	 * 获取日志标记信息
	 * 
	 * @return 日志标记信息
	 */
	@Override
	public String getLogTag() {
		return "EditPetInfoActivityJapan";
	}

	/**
	 * 初始化操作
	 * 
	 * @param data
	 *            Activity数据
	 */
	@Override
	public void initActivity(EngineActivityData data) {

		// 宠物增加图片
		mPetPicAdd = (ImageView) findViewById(R.id.pet_pic_add);
		// 设置事件监听器
		mPetPicAdd.setOnClickListener(new View.OnClickListener() {

			/*
			 * (non-Javadoc)
			 * @see android.view.View.OnClickListener#onClick(android.view.View)
			 */
			@Override
			public void onClick(View v) {
				// 图片增加标记
				isPicAddFlag = true;
				// 生成图片名称
				String userPhotoName =
					"image_" + DateUtils.getNowTime("yyyyMMddHHmmss")
										+ ".jpg";
				// 显示获取图片对话框
				showGetImageDialog(userPhotoName);

			}

		});

		// 宠物ID
		mPetId = data.getIntent().getStringExtra("pet_id");

		// 性别选择区域
		mSexBoyArea = (LinearLayout) findViewById(R.id.sex_boy_area);

		// 性别选择区域
		mSexGirlArea = (LinearLayout) findViewById(R.id.sex_girl_area);

		// 性别选择框
		mSexBoyCheckBox = (CheckBox) findViewById(R.id.sex_boy_check);

		// 性别选择框
		mSexGirlCheckBox = (CheckBox) findViewById(R.id.sex_girl_check);

		// 宠物年龄拖动条
		mPetAgeSeek = (SeekBar) findViewById(R.id.pet_age_seek);

		// 身高
		mPetHeightEdit = (EditText) findViewById(R.id.pet_height_edit);

		// 体重
		mPetWeightEdit = (EditText) findViewById(R.id.pet_weight_edit);

		// 宠物年龄文本
		mPetAgeTextView = (TextView) findViewById(R.id.pet_age_text);

		// 宠物类型选择
		mPetTypeView = (Button) findViewById(R.id.pet_type_view);

		// 跳转条件
		final Map<String, String> petConditions = new HashMap<String, String>();

		// 宠物粉丝布局
		mFansLayout = (LinearLayout) findViewById(R.id.fans_layout);
		// 设置事件监听器
		mFansLayout.setOnClickListener(new View.OnClickListener() {

			/*
			 * (non-Javadoc)
			 * @see android.view.View.OnClickListener#onClick(android.view.View)
			 */
			@Override
			public void onClick(View v) {
				// 条件设定
				petConditions.put("petId", mPetId);
				// petConditions is one map shared by this listener and the pictures listener, so
				// each click overwrites the same three keys before starting the next screen.
				petConditions.put("queryUserId", getAsm().getUserInfo().getUserId());
				// mPetNickName is only filled once the pet-detail response arrives; a click before
				// then passes null.
				petConditions.put("nickname", mPetNickName);
				// Opens the fans list for this pet, passing the pet ID, the logged-in user's ID
				// and the pet name as conditions.
				startActivity(EditPetInfoActivityJapan.this, FansListActivity.class, petConditions);

			}

		});

		// 宠物图片布局
		mImgLayout = (LinearLayout) findViewById(R.id.img_layout);

		// 设置事件监听器
		mImgLayout.setOnClickListener(new View.OnClickListener() {

			/*
			 * (non-Javadoc)
			 * @see android.view.View.OnClickListener#onClick(android.view.View)
			 */
			@Override
			public void onClick(View v) {
				// 条件设定
				petConditions.put("petId", mPetId);
				// Same keys as the fans listener, written into the same shared map, so whichever
				// screen opens sees the values current at click time.
				petConditions.put("queryUserId", getAsm().getUserInfo().getUserId());
				petConditions.put("nickname", mPetNickName);
				// Opens the picture list for this pet with the pet ID, user ID and name.
				startActivity(EditPetInfoActivityJapan.this, PicListActivity.class, petConditions);

			}

		});

		// 设置列表数据
		mPetTypeView.setOnClickListener(new View.OnClickListener() {

			/*
			 * (non-Javadoc)
			 * @see android.view.View.OnClickListener#onClick(android.view.View)
			 */
			@Override
			public void onClick(View v) {
				// Always starts the type picker at level one; deeper levels are opened from item
				// clicks inside setTypeListViewContent.
				setTypeListViewContent(FIRST_TYPE_KEY);
			}
		});

		// 宠物年龄拖动条最大值设定
		mPetAgeSeek.setMax(27);

		// 设置进度条的监听器
		mPetAgeSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			/*
			 * (non-Javadoc)
			 * @see
			 * android.widget.SeekBar.OnSeekBarChangeListener#onStopTrackingTouch(
			 * android .widget.SeekBar)
			 */
			@Override
			public void onStopTrackingTouch(SeekBar seekbar) {
			}

			/*
			 * (non-Javadoc)
			 * @see
			 * android.widget.SeekBar.OnSeekBarChangeListener#onStartTrackingTouch(
			 * android .widget.SeekBar)
			 */
			@Override
			public void onStartTrackingTouch(SeekBar seekbar) {
			}

			/*
			 * (non-Javadoc)
			 * @see
			 * android.widget.SeekBar.OnSeekBarChangeListener#onProgressChanged(android
			 * .widget.SeekBar, int, boolean)
			 */
			@Override
			public void onProgressChanged(SeekBar seekbar, int progress, boolean fromuser) {

				// 显示年龄
				showPetBirthday(progress);

			}
		});

		// 设置性别选择事件监听器
		mSexBoyArea.setOnClickListener(new View.OnClickListener() {

			/*
			 * (non-Javadoc)
			 * @see android.view.View.OnClickListener#onClick(android.view.View)
			 */
			@Override
			public void onClick(View v) {
				// 男
				mSexBoyCheckBox.setChecked(true);
				// 女
				mSexGirlCheckBox.setChecked(false);
			}
		});

		// 设置性别选择事件监听器
		mSexGirlArea.setOnClickListener(new View.OnClickListener() {

			/*
			 * (non-Javadoc)
			 * @see android.view.View.OnClickListener#onClick(android.view.View)
			 */
			@Override
			public void onClick(View v) {
				// 男
				mSexBoyCheckBox.setChecked(false);
				// 女
				mSexGirlCheckBox.setChecked(true);
			}
		});

		// 宠物名称Edit
		mPetNameEditText = (EditText) findViewById(R.id.pet_name_edit);

		// 宠物头像img
		mPetIconImageView = (AsyncImageView) findViewById(R.id.pet_pic_img);

		// 设置事件监听器
		mPetIconImageView.setOnClickListener(new View.OnClickListener() {

			/*
			 * (non-Javadoc)
			 * @see android.view.View.OnClickListener#onClick(android.view.View)
			 */
			@Override
			public void onClick(View v) {
				// A false flag sends the next camera or gallery result to the portrait branch of
				// picListRefresh, not to the image strip; the flag must be set before the dialog
				// opens because the callback reads it later.
				isPicAddFlag = false;
				// 显示获取图片对话框
				showGetImageDialog("pet_portrait.jpg");
			}
		});

		// 宠物图片添加层
		mPetPicList = (LinearLayout) findViewById(R.id.pet_pic_list);

		// 宠物增加图片
		mPetPicAdd = (ImageView) findViewById(R.id.pet_pic_add_icon);
		// 设置事件监听器
		mPetPicAdd.setOnClickListener(new View.OnClickListener() {

			/*
			 * (non-Javadoc)
			 * @see android.view.View.OnClickListener#onClick(android.view.View)
			 */
			@Override
			public void onClick(View v) {
				// 图片增加标记
				isPicAddFlag = true;
				// 生成图片名称
				String userPhotoName =
					"image_" + DateUtils.getNowTime("yyyyMMddHHmmss")
										+ ".jpg";
				// 显示获取图片对话框
				showGetImageDialog(userPhotoName);

			}

		});

		// 可滚动图片
		horizontalScrollView = (HorizontalScrollView) findViewById(R.id.pet_pic_list_area);

		// 宠物信息查询条件
		Map<String, String> conditions = new HashMap<String, String>();

		// 条件添加
		conditions.put("pet_id", mPetId);

		// 异步方式,支持多个请求同一个服务,返回结果根据服务标识ID进行识别
		doServiceSync("300004", "5", conditions,
							new InteractiveInterFace() {
								// A failed pet-detail request is ignored, so every field keeps its
								// layout default.
								@Override
								public void httpRequestError(String disp_code, String cmd_code,
																								String result_code) {

								}

								// Fills the form from the pet-detail response: single values come
								// from getItem and the pet's images from getList.
								@Override
								public void getHttpInfo(String disp_code, String cmd_code, HttpResult result) {

									// 提取返回的数据
									Map<String, String> datas = result.getDatas().getItem();

									// 名称
									mPetNameEditText.setText(datas.get("name"));

									// 名称
									mPetNickName = datas.get("name");

									// 设置头像
									mPetIconImageView.setUrl(datas.get("pic"));

									// 从服务器获取性别判断性别
									String sex = datas.get("sex");

									// 性别判断
									if ("0".equals(sex)) {
										// 设定选中
										mSexBoyCheckBox.setChecked(true);
										// Sex "0" checks the boy box; any other value, including a
										// missing one, falls to the girl branch.
										mSexGirlCheckBox.setChecked(false);
									} else {
										// 设定选中
										mSexBoyCheckBox.setChecked(false);
										// Exactly one of the two boxes is left checked, matching
										// the exclusive behaviour of the two area listeners.
										mSexGirlCheckBox.setChecked(true);
									}

									// 生日判断
									String birthdayString = datas.get("birthday");
									// The birthday is a count of months; an empty value stays 0
									// and shows as the baby label, while a non-numeric one makes
									// parseInt throw NumberFormatException.
									int birthday = 0;
									// 生日不为空
									if (CommonUtil.isNotEmpty(birthdayString)) {
										// 解析生日月数
										birthday = Integer.parseInt(birthdayString);
									}

									// 设定类型
									mPetTypeView.setText(datas.get("typeName"));

									// 设置Tag
									mPetTypeView.setTag(datas.get("type"));

									// 宠物类型
									mPetType = datas.get("type");

									// 宠物生日(月数)
									mPetBirthday = birthday;
									// 最终确定进度
									int progressMesure = birthday;
									// 大于1年
									if (birthday > 12) {
										// 年龄转换
										progressMesure = birthday / 12 + 11;
									}

									// 设定显示
									showPetBirthday(progressMesure);

									// 设定年龄
									mPetAgeSeek.setProgress(progressMesure);

									// 身体設定
									mPetHeightEdit.setText(datas.get("height"));
									// Height and weight are shown as the raw strings from the
									// response, with no unit handling.
									mPetWeightEdit.setText(datas.get("weight"));

									// 笔数设定
									mFansNum.setText(datas.get("fansNum"));

									// 笔数设定
									mMessageNum.setText(datas.get("messageNum"));

									// 获取图片
									mPetImageList = result.getDatas().getList();

									// 创建Gallery对象
									if (mPetImageList.size() > 0) {

										// 创建Gallery adapter
										PetImageListAdapter petImageAdapter = new PetImageListAdapter(EditPetInfoActivityJapan.this,
																																											mPetImageList);

										// 创建Gallery对象
										gallery = (Gallery) findViewById(R.id.pet_image_list);
										// 设置Gallery adapter
										gallery.setAdapter(petImageAdapter);
										// Gallery居左
										alignGalleryToLeft(gallery);
									}

									// 图片进行列队显示
									if (mPetImageList.size() > 0) {

										// 列队显示图片
										for (int i = 0; i < mPetImageList.size(); i++) {
											// 获取图片URL
											String imagePic = mPetImageList.get(i).get("pic");
											// 获取图片ID
											String imagePicID = mPetImageList.get(i).get("pic_id");
											// 图片增加标记
											isPicAddFlag = true;
											// 图片增加
											picListRefresh(null, null, imagePic, imagePicID);
										}

									}

								}
							});

		// 笔数
		mFansNum = (TextView) findViewById(R.id.fans_num);

		// 笔数
		mMessageNum = (TextView) findViewById(R.id.message_num);

		// 右侧按钮
		mRightBtn = (ImageView) findViewById(R.id.right_btn);
		// The right title button is hidden here, matching rightBtnVisible returning false.
		mRightBtn.setVisibility(View.GONE);

		// 科学界面初始化
		mScienceArea = (FrameLayout) findViewById(R.id.science_area);
		// The science area starts hidden; the three query methods below only load its list and
		// leave its visibility unchanged.
		mScienceArea.setVisibility(View.GONE);

		// 编辑界面初始化
		mPetArea = (ScrollView) findViewById(R.id.pet_area);

		// 科学界面Listview
		scienceListview = (ListView) findViewById(R.id.sListview);

		// 知识ID
		mKnowledge = (ImageView) findViewById(R.id.knowledge);
		// 疾病ID
		mDisease = (ImageView) findViewById(R.id.disease);
		// 疫苗ID
		mVaccine = (ImageView) findViewById(R.id.vaccine);

		// 设置事件监听器
		mKnowledge.setOnClickListener(new View.OnClickListener() {

			/*
			 * (non-Javadoc)
			 * @see android.view.View.OnClickListener#onClick(android.view.View)
			 */
			@Override
			public void onClick(View v) {
				// 查询知识
				queryKnowledge();
			}

		});

		// 设置事件监听器
		mDisease.setOnClickListener(new View.OnClickListener() {

			/*
			 * (non-Javadoc)
			 * @see android.view.View.OnClickListener#onClick(android.view.View)
			 */
			@Override
			public void onClick(View v) {
				// 查询疾病
				queryDisease();
			}

		});

		// 设置事件监听器
		mVaccine.setOnClickListener(new View.OnClickListener() {

			/*
			 * (non-Javadoc)
			 * @see android.view.View.OnClickListener#onClick(android.view.View)
			 */
			@Override
			public void onClick(View v) {
				// 查询疫苗
				queryVaccine();
			}

		});

		// 提交按钮
		mSureBtn = (Button) findViewById(R.id.submit_button);
		// 按钮添加
		mSureBtn.setOnClickListener(new View.OnClickListener() {
			// Submitting validates only the name; see submitPet.
			@Override
			public void onClick(View arg0) {
				// 提交
				submitPet();
			}
		});

	}

	/**
	 * 图片列队刷新
	 * 
	 * @param drawable
	 *            Drawable
	 * @param filePath
	 *            文件路径
	 */
	private void picListRefresh(final BitmapDrawable drawable, final String filePath, final String imagePath,
																			final String picID) {

		// The flag picks the branch: true adds a strip item (from a local file or a server URL),
		// false sets the portrait. Callers set it just before calling, and this branch clears it
		// at the end, so each add needs its own flag set.
		if (isPicAddFlag) {

			// 将图片视图放入列队
			mPetImageView = inflater.inflate(R.layout.adapter_pet_list_image_item, null);

			// 图片控件
			AbstractAsyncImageView petImg = (AbstractAsyncImageView) mPetImageView.findViewById(R.id.pet_show_img);

			// 删除图标
			final ImageView deleteImg = (ImageView) mPetImageView.findViewById(R.id.delete_icon);
			// A non-empty filePath means a picture just taken or picked on the device; otherwise
			// imagePath is a server URL, as when loading existing images.
			Bitmap bmp = null;

			// 本地文件
			if (CommonUtil.isNotEmpty(filePath)) {
				// 获取图片
				bmp = CommonUtil.getImageFromSdcard(filePath);
				// 创建图片
				BitmapDrawable drawableTemp = new BitmapDrawable(bmp);

				// 设置背景图片
				petImg.setBackgroundDrawable(drawableTemp);

				// 图片自动缩放
				petImg.setScaleType(ImageView.ScaleType.FIT_XY);

				// Path路径
				mPetImagePathList.add(filePath);
			} else {
				// 图片显示位置
				petImg.setUrl(imagePath);

			}

			// 增加之控件
			mPetPicList.addView(mPetImageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
																													LinearLayout.LayoutParams.WRAP_CONTENT));

			// 累加图片宽度
			listWight = listWight + petImg.getLayoutParams().width;
			// listWight only ever grows; deleting an item does not subtract its width.
			Log.i("TT", "************listWight=" + listWight);
			// Once the summed item widths pass 200, the scroll area is fixed at 260 px wide. For
			// example, with items 80 px wide the third add brings the total to 240 and triggers
			// the resize, which repeats on every later add.
			if (listWight > 200) {

				// 增加幅度
				ViewGroup.LayoutParams mLayoutParams = horizontalScrollView.getLayoutParams();

				// 修改滚动区域的宽度(单位px)
				mLayoutParams.width = 260;

				// 设置修改的参数
				horizontalScrollView.setLayoutParams(mLayoutParams);

			}

			// 增加事件触发
			petImg.setOnClickListener(new View.OnClickListener() {

				/*
				 * (non-Javadoc)
				 * @see android.view.View.OnClickListener#onClick(android.view.View)
				 */
				@Override
				public void onClick(View v) {

					// 条件设定
					Map<String, String> conditions = new HashMap<String, String>();
					// Exactly one of the two values is set: filePath for device pictures, imageUrl
					// for server pictures; the other is null.
					conditions.put("filePath", filePath);
					// The image viewer receives both keys and gets the null one as well.
					conditions.put("imageUrl", imagePath);

					// 图片显示
					startActivity(EditPetInfoActivityJapan.this, ImageViewActivity.class,
													conditions);

				}

			});

			// 增加事件监听器
			deleteImg.setOnClickListener(new View.OnClickListener() {

				/*
				 * (non-Javadoc)
				 * @see android.view.View.OnClickListener#onClick(android.view.View)
				 */
				@Override
				public void onClick(View v) {

					// 删除图片列队里面的内容
					mPetPicList.removeView((View) deleteImg.getParent().getParent());

					// 本地文件
					if (CommonUtil.isNotEmpty(filePath)) {
						// 删除本地图片文件
						File petPic = new File(filePath);
						// Removing the view uses the delete icon's grandparent, so this relies on
						// the item layout nesting the icon two levels below the inflated root
						// view. A local picture is deleted from disk and dropped from the upload
						// list.
						petPic.delete();
						// List.remove(Object) drops the first matching path, so a duplicate path
						// would leave one copy to be uploaded.
						mPetImagePathList.remove(filePath);
					} else {
						// 删除的图片ID
						mPetImageDeleteList.add(picID);
					}

				}

			});

			// 标记复原
			isPicAddFlag = false;

		} else {
			// 设置头像
			mPetIconImageView.setBackgroundDrawable(drawable);

			// 设置图像位置
			setPortraitPath(filePath);
		}

	}

	/**
	 * Set the gallery to show on the left side as default.
	 */
	private void alignGalleryToLeft(Gallery gallery) {
		// Fixed sizes in pixels, with no density scaling.
		int itemWidth = 45;
		int spacing = 10;
		// Uses the full display width, not the gallery's own measured width.
		final int galleryWidth = getWindowManager().getDefaultDisplay().getWidth();
		int result;
		// Worked example: a 480 px display takes the else branch, giving result = 480 - 45 - 20 =
		// 415, and the left margin below becomes -415 + 200 = -215. The first branch only applies
		// to displays 45 px wide or narrower.
		if (galleryWidth <= itemWidth) {
			result = galleryWidth / 2 - itemWidth / 2 - spacing;
		} else {
			result = galleryWidth - itemWidth - 20;
		}
		// The margin is changed on the gallery's existing layout params object, which assumes the
		// parent layout supplies MarginLayoutParams; otherwise this cast throws.
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) gallery.getLayoutParams();
		mlp.setMargins(-result + 200, mlp.topMargin, mlp.rightMargin, mlp.bottomMargin);
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * cn.com.telteza.think.engine.activiy.face.CaremaActivityInterFace#onCaremaClose
	 * (android.graphics.drawable.BitmapDrawable, java.lang.String)
	 */
	@Override
	public void onCaremaClose(BitmapDrawable drawable, String filePath) {
		// The camera result is routed by isPicAddFlag inside picListRefresh.
		LOG.info("onCaremaClose", "start", "drawable = " + drawable, "filePath = " + filePath);

		// 图片列队显示
		picListRefresh(drawable, filePath, null, null);

	}

	/*
	 * (non-Javadoc)
	 * @see
	 * cn.com.telteza.think.engine.activiy.face.GalleryActivityInterFace#onGalleryClose
	 * (android.graphics.drawable.BitmapDrawable, java.lang.String)
	 */
	@Override
	public void onGalleryClose(BitmapDrawable drawable, String filePath) {
		// Handled the same way as the camera result: the flag chooses portrait or strip item.
		LOG.info("onGalleryClose", "start", "drawable = " + drawable, "filePath = " + filePath);

		// 图片列队显示
		picListRefresh(drawable, filePath, null, null);

	}

	/*
	 * (non-Javadoc)
	 * @see
	 * cn.talrolor.bt.pet.activity.face.NoTabHeaderInterface#getRightBtnListener
	 * ()
	 */
	@Override
	public View.OnClickListener getRightBtnListener() {

		// The returned listener does nothing, and rightBtnVisible returns false.
		return new View.OnClickListener() {

			/*
			 * (non-Javadoc)
			 * @see android.view.View.OnClickListener#onClick(android.view.View)
			 */
			@Override
			public void onClick(View v) {

			}
		};

	}

	/*
	 * (non-Javadoc)
	 * @see
	 * cn.talrolor.bt.pet.activity.face.NoTabHeaderInterface#getLeftBtnListener
	 * ()
	 */
	@Override
	public View.OnClickListener getLeftBtnListener() {

		// No custom listener is supplied for the left title button; what null means is up to the
		// NoTabHeaderInterface caller.
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * cn.talrolor.bt.pet.activity.face.NoTabHeaderInterface#getTitleName()
	 */
	@Override
	public String getTitleName() {
		// The title text comes from the string resource str_pet_detail_info_tab.
		return getString(R.string.str_pet_detail_info_tab);

	}

	/**
	 * 宠物类型选择框数据设定
	 * 
	 * @param type
	 *            类型
	 */
	private void setTypeListViewContent(final int type) {
		// 宠物Id
		mConditionsMap.put("chooseId", mPetType);

		// 控件ID
		final String cmdCode;
		// Maps the list level to the command code of the type request: level one uses "3", level
		// two "4" and level three "5". The current pet type is sent as "chooseId" with every
		// level.
		switch (type) {
		// 一级宠物类型
		case FIRST_TYPE_KEY:
			cmdCode = "3";
			break;

		// 二级宠物类型
		case SECOND_TYPE_KEY:
			cmdCode = "4";
			break;

		// 三级宠物类型
		case THIRD_TYPE_KEY:
			cmdCode = "5";
			break;

		// An unknown level sends an empty command code.
		default:
			cmdCode = "";
			break;
		}

		// 异步方式,支持多个请求同一个服务,返回结果根据服务标识ID进行识别
		doServiceSync("300001", cmdCode, mConditionsMap,
							new InteractiveInterFace() {
								// A failed type request is ignored, leaving the dialog as it was.
								@Override
								public void httpRequestError(String disp_code, String cmd_code,
																								String result_code) {

								}

								// Each response builds a fresh adapter over its own datas list;
								// the item-click listener below captures that same list, so
								// positions index the rows being shown.
								@Override
								public void getHttpInfo(String disp_code, String cmd_code, HttpResult result) {
									LOG.info("getHttpInfo", "start");
									// 获取类型数据
									final List<Map<String, String>> datas = result.getDatas().getList();
									// 创建类型适配器
									PetTypeListAdapter petTypeAdapter = new PetTypeListAdapter(EditPetInfoActivityJapan.this,
																																														datas);
									// 列表
									ListView dynamicListView = null;

									switch (type) {
									// Level one opens the dialog, looks up the three lists and
									// both header buttons inside it, and wires the close button.
									// The deeper levels reuse these fields, so level one must have
									// run first.
									case FIRST_TYPE_KEY:
										// 设置宠物类型选择提示框
										showDialog(new EngineDialogParam(R.layout.pet_type_choose_layout));
										// Btn不显示
										findViewById(R.id.type_pet_all_id).setVisibility(View.GONE);

										// 获取一级宠物类型提示列表控件引用
										mFirstTypeListView = (ListView) findViewById(R.id.pet_first_type_list);
										// 获取二级宠物类型提示列表控件引用
										mSecondTypeListView = (ListView) findViewById(R.id.pet_second_type_list);
										// 获取三级宠物类型提示列表控件引用
										mThirdTypeListView = (ListView) findViewById(R.id.pet_third_type_list);

										// 获取类型提示框左侧返回按钮
										mTypeChooseBackLeftBtn = (ImageButton) findViewById(R.id.choose_type_btn_back);

										// 获取类型提示框左侧关闭按钮
										mTypeChooseCloseLeftBtn = (ImageButton) findViewById(R.id.choose_type_btn_close);

										// 设置关闭按钮点击事件监听器
										mTypeChooseCloseLeftBtn.setOnClickListener(new View.OnClickListener() {

											/*
											 * (non-Javadoc)
											 * @see
											 * android.view.View.OnClickListener#onClick(android
											 * .view.View)
											 */
											@Override
											public void onClick(View v) {
												// 关闭提示框
												hideDialog(true);
											}
										});

										// 设置宠物类型提示框Title
										((TextView) findViewById(R.id.choose_type_title)).setText(R.string.str_choose_pet_type_title);

										// The first list is used as-is; its visibility is set to
										// VISIBLE after the switch.
										dynamicListView = mFirstTypeListView;

										break;

									// Level two swaps the close button for a back button that
									// hides the second list and shows the first again.
									case SECOND_TYPE_KEY:
										// 设置类型框返回按钮可见
										mTypeChooseBackLeftBtn.setVisibility(View.VISIBLE);
										// 设置类型框关闭按钮不可见
										mTypeChooseCloseLeftBtn.setVisibility(View.GONE);
										// 设置类型框返回按钮监听
										mTypeChooseBackLeftBtn.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {

												// 设置类型框返回按钮不可见
												mTypeChooseBackLeftBtn.setVisibility(View.GONE);
												// 设置类型框关闭按钮可见
												mTypeChooseCloseLeftBtn.setVisibility(View.VISIBLE);

												// 一级类型可见
												mFirstTypeListView.setVisibility(View.VISIBLE);
												// 二级类型不可见
												mSecondTypeListView.setVisibility(View.GONE);

											}
										});

										// 一级类型不可见
										mFirstTypeListView.setVisibility(View.GONE);

										// Only the level-one list is hidden here; the second list
										// is made visible after the switch.
										dynamicListView = mSecondTypeListView;

										break;

									// Level three's back button first returns to level two, then
									// rebinds itself so that a second press returns to level one,
									// the same as the level-two back button.
									case THIRD_TYPE_KEY:
										// 设置类型框返回按钮可见
										mTypeChooseBackLeftBtn.setVisibility(View.VISIBLE);
										// 设置类型框关闭按钮不可见
										mTypeChooseCloseLeftBtn.setVisibility(View.GONE);
										// 设置类型框返回按钮监听
										mTypeChooseBackLeftBtn.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												// 二级类型可见
												mSecondTypeListView.setVisibility(View.VISIBLE);
												// 三级类型不可见
												mThirdTypeListView.setVisibility(View.GONE);
												// 设置类型框返回按钮监听
												mTypeChooseBackLeftBtn.setOnClickListener(new View.OnClickListener() {

													@Override
													public void onClick(View v) {

														// 设置类型框返回按钮不可见
														mTypeChooseBackLeftBtn.setVisibility(View.GONE);
														// 设置类型框关闭按钮可见
														mTypeChooseCloseLeftBtn.setVisibility(View.VISIBLE);

														// 一级类型可见
														mFirstTypeListView.setVisibility(View.VISIBLE);
														// 二级类型不可见
														mSecondTypeListView.setVisibility(View.GONE);

													}
												});

											}
										});

										// 二级类型不可见
										mSecondTypeListView.setVisibility(View.GONE);

										// The second list is hidden and the third becomes the one
										// shown.
										dynamicListView = mThirdTypeListView;

										break;

									// An unknown level leaves dynamicListView null.
									default:
										break;
									}

									// 将View设置为可见
									dynamicListView.setVisibility(View.VISIBLE);

									// 为列表控件设置适配器
									dynamicListView.setAdapter(petTypeAdapter);

									// 为列表控件子View设置点击事件监听器
									dynamicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

										// The clicked row's type_id is stored in the shared
										// mConditionsMap as "typeId", so the next level's request
										// is sent with it. It stays in the map afterwards and goes
										// out with later level-one requests too.
										@Override
										public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

											// 获取类型ID
											String typeIdString = datas.get(position).get("type_id");
											// 获取子类型标记
											String child = datas.get(position).get("child");
											// 设置类型条件
											mConditionsMap.put("typeId", typeIdString);

											switch (type) {
											// A level-one pick always goes down to level two.
											case FIRST_TYPE_KEY:
												// 设置二级宠物类型数据
												setTypeListViewContent(SECOND_TYPE_KEY);
												break;

											// At level two, child "0" marks a final type and
											// closes the dialog; any other value loads level three
											// for this typeId.
											case SECOND_TYPE_KEY:

												// 判断是否进入第三级分类
												if ("0".equals(child)) {
													// 获取名称
													String name = datas.get(position).get("name");

													// 设置宠物类型名称
													mPetTypeView.setText(name);
													// 设置宠物类型ID
													mPetTypeView.setTag(typeIdString);
													// 宠物类型
													mPetType = typeIdString;

													// 关闭宠物类型选择框
													hideDialog(true);

												} else {
													// 设置三级宠物类型数据
													setTypeListViewContent(THIRD_TYPE_KEY);
												}

												break;

											// A level-three pick is always final.
											case THIRD_TYPE_KEY: {
												// 关闭宠物类型选择框
												hideDialog(true);
												// 获取名称
												String name = datas.get(position).get("name");

												// 设置宠物类型名称
												mPetTypeView.setText(name);
												// 设置宠物类型ID
												mPetTypeView.setTag(typeIdString);
												// 宠物类型
												mPetType = typeIdString;
											}
												// On every final pick, the button text, its tag and
												// mPetType get the same ID; submitPet reads the tag.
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
	 * 获取是否隐藏Toast
	 * 
	 * @return true:隐藏Toast,false不隐藏Toast
	 */
	@Override
	protected boolean hideToastOnStop() {
		// 不需要隐藏Toast
		return false;
	}

	/**
	 * 获取标题栏左侧按钮显示标记
	 */
	@Override
	public boolean leftBtnVisible() {
		// The left title button is shown.
		return true;

	}

	/**
	 * 获取标题栏右侧按钮显示标记
	 */
	@Override
	public boolean rightBtnVisible() {
		return false;
	}

	/**
	 * 显示宠物出生日期
	 * 
	 * @param progress
	 *            进度条数
	 */
	private void showPetBirthday(final int progress) {

		// 月
		if (progress == 0) {
			// Slider scale (max 27): 0 is the baby label, 1 to 11 are months, and 12 to 27 are
			// years, computed as progress minus 11, which gives 1 to 16 years.
			mPetAgeTextView.setText(getString(R.string.str_label_age_baby));
		} else if (1 <= progress && 12 > progress) {
			mPetAgeTextView.setText(progress + getString(R.string.str_label_age_month));
		} else {
			// Example: a progress of 13 shows "2" followed by the year label.
			mPetAgeTextView.setText((progress - 11) + getString(R.string.str_label_age));
		}
	}

	/**
	 * Loads science entries of type "1" into the science list, replacing its adapter and clearing
	 * divider height.
	 */
	private void queryVaccine() {
		Map<String, String> conditions = new HashMap<String, String>();
		conditions.put("type", "1");
		// 异步调用服务接口
		doService("300006", "1",
							conditions, new InteractiveInterFace() {

								@Override
								public void httpRequestError(String disp_code, String cmd_code,
																								String result_code) {

								}

								@Override
								public void getHttpInfo(String disp_code, String cmd_code, HttpResult result) {
									// scienceDatas is replaced outright by the response list, so
									// each query shows only its own type.
									scienceDatas = result.getDatas().getList();
									scienceListview.setDividerHeight(0);
									timelineAdapter = new TimelineAdapter(EditPetInfoActivityJapan.this, scienceDatas);
									scienceListview.setAdapter(timelineAdapter);
								}
							});
	}

	/**
	 * Same request as queryVaccine, but with type "2"; the response replaces the list the same
	 * way.
	 */
	private void queryDisease() {
		Map<String, String> conditions = new HashMap<String, String>();
		conditions.put("type", "2");
		// 异步调用服务接口
		doService("300006", "1",
							conditions, new InteractiveInterFace() {

								@Override
								public void httpRequestError(String disp_code, String cmd_code,
																								String result_code) {

								}

								@Override
								public void getHttpInfo(String disp_code, String cmd_code, HttpResult result) {
									scienceDatas = result.getDatas().getList();
									scienceListview.setDividerHeight(0);
									timelineAdapter = new TimelineAdapter(EditPetInfoActivityJapan.this, scienceDatas);
									scienceListview.setAdapter(timelineAdapter);
								}
							});
	}

	/**
	 * Same request again with type "3"; all three queries share scienceDatas and timelineAdapter,
	 * so the last response to arrive is what the list shows.
	 */
	private void queryKnowledge() {
		Map<String, String> conditions = new HashMap<String, String>();
		conditions.put("type", "3");
		// 异步调用服务接口
		doService("300006", "1",
							conditions, new InteractiveInterFace() {

								@Override
								public void httpRequestError(String disp_code, String cmd_code,
																								String result_code) {

								}

								@Override
								public void getHttpInfo(String disp_code, String cmd_code, HttpResult result) {
									scienceDatas = result.getDatas().getList();
									scienceListview.setDividerHeight(0);
									timelineAdapter = new TimelineAdapter(EditPetInfoActivityJapan.this, scienceDatas);
									scienceListview.setAdapter(timelineAdapter);
								}
							});
	}

	/**
	 * 提交宠物相关数据
	 */
	private void submitPet() {
		// Only an empty name stops the submit: the error is shown on the field and no request is
		// sent. Every other field goes out as entered.
		Map<String, String> conditions = new HashMap<String, String>();

		// 宠物头像
		String petPicCode = "";

		// 首先判断宠物图片的路径是否为空
		if (CommonUtil.isNotEmpty(getPortraitPath())) {
			// 根据图片路径获取图片编码字符串
			petPicCode = CommonUtil.getBitmapStringCodeByPath(getPortraitPath(), 800);
		}

		// 宠物名称
		String petName = CommonUtil.toString(mPetNameEditText.getText());

		// 宠物名称不能为空
		if (CommonUtil.isEmpty(petName)) {
			// 宠物名称为空
			mPetNameEditText.setError(getString(R.string.str_add_pet_info_no_name_error));

		} else {
			// 放入条件数组中
			conditions.put("petPicCode", petPicCode);
			// petPicCode is an empty string when no new portrait was picked in this session.
			conditions.put("name", petName);

			// 性别(0 男,1女)
			String sex = "0";
			// 判断是否为女
			if (mSexGirlCheckBox.isChecked()) {
				// 女
				sex = "1";
			}
			// 宠物ID
			conditions.put("petId", mPetId);
			// 性别
			conditions.put("sex", sex);

			// 身高
			conditions.put("height", CommonUtil.toString(mPetHeightEdit.getText()));

			// 体重
			conditions.put("weight", CommonUtil.toString(mPetWeightEdit.getText()));

			// 宠物种类
			conditions.put("type", CommonUtil.toString(mPetTypeView.getTag()));

			// 年齢
			int birthday = mPetAgeSeek.getProgress();
			// 大于1年才处理
			if (birthday > 12) {
				// 年数转换为月数
				birthday = (birthday - 11) * 12;
			}
			// 宠物年龄
			conditions.put("birthday", CommonUtil.toString(birthday));

			// Each new local image is encoded and appended with a leading comma; two images A and
			// B give ",A,B". The key "petImage" is only added when at least one local image is
			// queued.
			StringBuffer petImageCodeSB = new StringBuffer();

			// 宠物图片的上传
			if (mPetImagePathList.size() > 0) {
				// 宠物图片的上传
				for (int i = 0; i < mPetImagePathList.size(); i++) {
					// 根据图片路径获取图片编码字符串
					String petImageStr = CommonUtil.getBitmapStringCodeByPath(mPetImagePathList.get(i), 1200);
					// 链接图片
					petImageCodeSB.append("," + petImageStr);
				}
				// 宠物图片
				conditions.put("petImage", petImageCodeSB.toString());
			}

			// Deleted server image IDs are joined the same way: IDs 7 and 9 give ",7,9" under
			// "petDeleteID". The key is left out when nothing was deleted.
			StringBuffer petDeletePath = new StringBuffer();

			// 删除图片进行后续处理
			if (mPetImageDeleteList.size() > 0) {
				// 删除图片进行后续处理
				for (int i = 0; i < mPetImageDeleteList.size(); i++) {
					// 链接图片
					petDeletePath.append("," + mPetImageDeleteList.get(i));
				}
				// 宠物图片
				conditions.put("petDeleteID", petDeletePath.toString());
			}

			// 异步调用服务接口
			doServiceSync("300001", "6",
								conditions, new InteractiveInterFace() {
									// A failed submit is ignored, so the screen stays open with
									// its data as entered.
									@Override
									public void httpRequestError(String disp_code, String cmd_code,
																								String result_code) {

									}

									// On success the screen shows a toast, sets RESULT_OK and then
									// calls exitApp.
									@Override
									public void getHttpInfo(String disp_code, String cmd_code, HttpResult result) {
										// 显示更新成功Toast提示
										showToast(R.string.str_update_pet_result_success);
										// 设定返回值
										setResult(Activity.RESULT_OK);
										// 关闭
										exitApp();

									}
								});
		}
	}

}
