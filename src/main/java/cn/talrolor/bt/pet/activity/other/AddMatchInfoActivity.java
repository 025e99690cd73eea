/*
 * Collects a pet's details and images for a match entry and sends them to the backend. onCreate
 * reads an optional petId; initActivity wires the views and, when an id is present, initPetInfo
 * loads the stored record and its images. Camera and gallery results go to picListRefresh, which
 * reads isPetIconChange to choose between the single portrait and the strip of extra images.
 * Picking a type walks a three-level tree through setTypeListViewContent, which shares
 * mConditionsMap across levels. The right header button validates the form, encodes every image
 * and submits it all in one request.
 */
package cn.talrolor.bt.pet.activity.other;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.adapter.PetTypeListAdapter;
import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;
import cn.talrolor.bt.pet.activity.face.NoTabHeaderInterface;
import cn.talrolor.bt.pet.activity.image.ImageViewActivity;
import cn.talrolor.bt.pet.engine.CommonUtil;
import cn.talrolor.bt.pet.util.CommonTool;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.activiy.data.EngineDialogParam;
import cn.com.telteza.think.engine.activiy.face.CaremaActivityInterFace;
import cn.com.telteza.think.engine.activiy.face.GalleryActivityInterFace;
import cn.com.telteza.think.engine.activiy.face.InteractiveInterFace;
import cn.com.telteza.think.engine.exception.EngineCommonException;
import cn.com.telteza.think.engine.util.DateUtils;
import cn.com.telteza.think.engine.util.http.data.HttpResult;
import cn.com.telteza.think.engine.widget.AbstractAsyncImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 申请参赛
 * 
 */
public class AddMatchInfoActivity extends CustomCommonActivity implements
		CaremaActivityInterFace, GalleryActivityInterFace,View.OnClickListener,NoTabHeaderInterface {

	/** 第一层 **/
	private static final int FIRST_TYPE_KEY = 0;
	/** 第二层 **/
	private static final int SECOND_TYPE_KEY = 1;
	/** 第三层 **/
	private static final int THIRD_TYPE_KEY = 2;
	private EditText mPetNameEditText;
	private ImageView mPetPicImageView;
	private LinearLayout mSexBoyArea;
	private LinearLayout mSexGirlArea;
	private CheckBox mSexBoyCheckBox;
	private CheckBox mSexGirlCheckBox;
	private SeekBar mPetAgeSeek;
	private TextView mPetAgeTextView;
	private Button mPetTypeView;
	private TextView mPetLocation;
	private TextView mPetYimiao;
	private TextView mPetYimiao1;
	private TextView mPetYimiao2;
	private TextView mPetJueyu;
	private TextView mPetJueyu1;
	private TextView mPetJueyu2;
	private TextView mPetHuifang1;
	private TextView mPetHuifang2;
	private TextView mPetHuifang3;
	private TextView mPetYaoqiu1;
	private TextView mPetYaoqiu2;
	private EditText mPetLaili;
	/** 宠物种类 **/
	private String mPetType;
	/** 宠物ID **/
	private String mPetID;
	/**
	 * Each code is the index of the chosen option in its group, set in onClick and sent as
	 * pet_vaccine, pet_sterilization, pet_visit and pet_require; "0" matches the first option that
	 * initActivity preselects.
	 */
	private String mPetYimiaoStr="0";
	private String mPetJueyuStr="0";
	private String mPetHuifangStr="0";
	private String mPetYaoqiuStr="0";
	/**
	 * Tapping this clears isPetIconChange, so the picked image joins the strip instead of
	 * replacing the portrait.
	 */
	private ImageView mPetPicAdd;
	/** "选择宠物种类,一级标题"布局中,左上角"返回"按钮 **/
	private ImageButton mTypeChooseBackLeftBtn;
	/** "选择宠物种类"布局中,左上角"关闭"按钮 **/
	private ImageButton mTypeChooseCloseLeftBtn;
	/**
	 * Assigned only when the level-one response arrives, inside the dialog layout; levels two and
	 * three reuse these references, so they must be shown after level one.
	 */
	private ListView mFirstTypeListView;
	private ListView mSecondTypeListView;
	/** 判断宠物图像是否改变 */
	private boolean isPetIconChange = false;
	/** 请求后台参数用的Map */
	private Map<String, String> mConditionsMap = new HashMap<String, String>();
	/**
	 * Images to upload, in display order. Entries are local file paths or server URLs, and a
	 * deleted thumbnail removes its entry.
	 */
	private List<String> mPetImagePathList = new ArrayList<String>();
	/**
	 * Running sum of thumbnail widths. It is only ever added to; deleting a thumbnail does not
	 * lower it.
	 */
	private int listWight = 0;
	private HorizontalScrollView horizontalScrollView;
	/**
	 * Holds only the most recently inflated thumbnail and is overwritten on each call.
	 */
	private View mPetImageView;
	private LinearLayout mPetPicList;
	/**
	 * Replaced by the server's image list in initPetInfo.
	 */
	private List<Map<String, String>> mPetImageList = new ArrayList<Map<String, String>>();
	/**
	 * pic_id values of server images the user removed, later sent as petDeleteID.
	 */
	private List<String> mPetImageDeleteList = new ArrayList<String>();
	/**
	 * Base64 of the portrait already on the server, filled in edit mode; it is sent as pet_pic
	 * when no new portrait was chosen.
	 */
	private String petPicCode="";
	private ListView mThirdTypeListView;
	private LayoutInflater inflater;

	@Override
	public void onCreate(EngineActivityData data) throws EngineCommonException {
		// initActivity reads mPetID and picListRefresh uses inflater, so both are assigned before
		// control passes to super.onCreate.
		setContentView(R.layout.add_adopt_info_layout);
		inflater = LayoutInflater.from(this);
		mPetID = data.getIntent().getStringExtra("petId");
		super.onCreate(data);
	}

	@Override
	public String getLogTag() {
		return "AddMatchInfoActivity";
	}

	@Override
	public void initActivity(EngineActivityData data) {

		mPetNameEditText = (EditText) findViewById(R.id.pet_name);
		mPetPicImageView = (ImageView) findViewById(R.id.pet_pic_img);
		mPetPicImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is set before the dialog opens, so the camera or gallery callback
				// routes the image to the portrait branch. The fixed file name means each new
				// portrait reuses the same name.
				isPetIconChange = true;
				showGetImageDialog("pet_portrait.jpg");
			}
		});
		mSexBoyArea = (LinearLayout) findViewById(R.id.sex_boy_area);
		mSexGirlArea = (LinearLayout) findViewById(R.id.sex_girl_area);
		mSexBoyCheckBox = (CheckBox) findViewById(R.id.sex_boy_check);
		mSexGirlCheckBox = (CheckBox) findViewById(R.id.sex_girl_check);
		// The two areas make the checkboxes behave as a radio pair: a tap checks one box and
		// clears the other.
		mSexBoyArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSexBoyCheckBox.setChecked(true);
				mSexGirlCheckBox.setChecked(false);
			}
		});
		mSexGirlArea.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mSexBoyCheckBox.setChecked(false);
				mSexGirlCheckBox.setChecked(true);
			}
		});

		mPetAgeSeek = (SeekBar) findViewById(R.id.pet_age_seek);
		// Positions 0 to 20. Positions 0 to 4 are fixed month labels and 5 upward are whole years,
		// so the top position is 16 years.
		mPetAgeSeek.setMax(20);

		mPetAgeSeek
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Also fires for the setProgress call in initPetInfo, so the label follows
						// loaded values too.
						showPetBirthday(progress);
					}
				});

		mPetAgeTextView = (TextView) findViewById(R.id.pet_age_text);
		mPetTypeView = (Button) findViewById(R.id.pet_type_view);
		mPetTypeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Always starts at level one, which also opens the dialog once its data arrives.
				setTypeListViewContent(FIRST_TYPE_KEY);
			}
		});
		mPetLocation = (TextView) findViewById(R.id.pet_loc);
		// Only displayed; the location is never put into the submitted conditions.
		String address=getAsm().getUserInfo().getUserInfo("all");
		mPetLocation.setText(address);
		
		mPetYimiao=(TextView) findViewById(R.id.pet_yimiao);
		mPetYimiao1=(TextView) findViewById(R.id.pet_yimiao1);
		mPetYimiao2=(TextView) findViewById(R.id.pet_yimiao2);
		
		mPetJueyu=(TextView) findViewById(R.id.pet_jueyu);
		mPetJueyu1=(TextView) findViewById(R.id.pet_jueyu1);
		mPetJueyu2=(TextView) findViewById(R.id.pet_jueyu2);
		
		mPetHuifang1=(TextView) findViewById(R.id.pet_huifang1);
		mPetHuifang2=(TextView) findViewById(R.id.pet_huifang2);
		mPetHuifang3=(TextView) findViewById(R.id.pet_huifang3);
		
		mPetYaoqiu1=(TextView) findViewById(R.id.pet_yaoqiu1);
		mPetYaoqiu2=(TextView) findViewById(R.id.pet_yaoqiu2);
		mPetLaili=(EditText) findViewById(R.id.pet_laili);
		
		mPetPicList=(LinearLayout) findViewById(R.id.pet_pic_list);
		
		mPetPicAdd=(ImageView) findViewById(R.id.pet_pic_add);
		mPetPicAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isPetIconChange=false;
				// The name has one-second resolution, so two images taken in the same second get
				// the same file name.
				String userPhotoName = "image_"
						+ DateUtils.getNowTime("yyyyMMddHHmmss") + ".jpg";
				showGetImageDialog(userPhotoName);
			}
		});
		
		horizontalScrollView=(HorizontalScrollView) findViewById(R.id.pet_pic_list_area);
		// These defaults match the "0" starting values of the four code fields.
		mPetYimiao.setSelected(true);
		mPetYimiao1.setSelected(false);
		mPetYimiao2.setSelected(false);
		
		mPetJueyu.setSelected(true);
		mPetJueyu1.setSelected(false);
		mPetJueyu2.setSelected(false);
		
		mPetHuifang1.setSelected(true);
		mPetHuifang2.setSelected(false);
		mPetHuifang3.setSelected(false);
		
		mPetYaoqiu1.setSelected(true);
		mPetYaoqiu2.setSelected(false);
		mPetYimiao.setOnClickListener(this);
		mPetYimiao1.setOnClickListener(this);
		mPetYimiao2.setOnClickListener(this);
		mPetJueyu.setOnClickListener(this);
		mPetJueyu1.setOnClickListener(this);
		mPetJueyu2.setOnClickListener(this);
		mPetHuifang1.setOnClickListener(this);
		mPetHuifang2.setOnClickListener(this);
		mPetHuifang3.setOnClickListener(this);
		mPetYaoqiu1.setOnClickListener(this);
		mPetYaoqiu2.setOnClickListener(this);
		
		// Edit mode: with a pet id, the form is prefilled from the server.
		if (CommonUtil.isNotEmpty(mPetID)) {
			initPetInfo();
		}
	}
	
	private void initPetInfo() {
		
		Map<String, String> conditions=new HashMap<String, String>();
		conditions.put("pet_id", mPetID);
		
		// The error callback is empty, so if this request fails the form just stays blank.
		doServiceSync("300004", "5", conditions, new InteractiveInterFace() {
			
			@Override
			public void httpRequestError(String arg0, String arg1, String arg2) {
				
			}
			
			@Override
			public void getHttpInfo(String arg0, String arg1, HttpResult arg2) {
				
				// The item map holds the single pet record; the list read below holds its extra
				// images.
				Map<String, String> map = arg2.getDatas().getItem();
				mPetNameEditText.setText(map.get("name"));
				CommonTool.setUrl(AddMatchInfoActivity.this,
						mPetPicImageView,
						CommonUtil.toString(map.get("pic")), true);
				
				// The server portrait is downloaded and encoded now, so a resubmit without a new
				// portrait can still send pet_pic.
				petPicCode=returnBitMap(CommonUtil.toString(map.get("pic")));
				
				String sex=map.get("sex");
				
				// "0" means boy; any other value, including a missing one, checks girl.
				if("0".equals(sex)){
					mSexBoyCheckBox.setChecked(true);
					mSexGirlCheckBox.setChecked(false);
				}else{
					mSexBoyCheckBox.setChecked(false);
					mSexGirlCheckBox.setChecked(true);
				}
				
				String birthdayString=map.get("birthday");
				int birthday=0;
				
				if(CommonUtil.isNotEmpty(birthdayString)){
					// A birthday that is not numeric makes parseInt throw here.
					birthday=Integer.parseInt(birthdayString);
				}
				mPetTypeView.setText(map.get("typeName"));
				mPetTypeView.setTag(map.get("type"));
				
				mPetType=map.get("type");
				int progressMesure=birthday;
				
				// The seek position the submit turns back into these months: 0, 1, 2, then 3
				// (6 months), 4 (10 months), and from 5 on whole years + 4 (36 months gives 7).
				if(birthday>=12){
					// Worked values: 8 months maps to 3, which is submitted as 6 months; 30 months
					// maps to 30/12+4 = 6, shown as 2 years and submitted as 24 months.
					progressMesure=(birthday/12)+4;
				}else if(birthday>2){
					progressMesure=birthday<10?3:4;
				}
				showPetBirthday(progressMesure);
				mPetAgeSeek.setProgress(progressMesure);
				
				// Each server image is added with a null file path, which marks it as remote for
				// viewing, deleting and submitting.
				mPetImageList=  arg2.getDatas().getList();
				
				if(mPetImageList.size()>0){
					for (int i = 0; i < mPetImageList.size(); i++) {
						String imagePic=mPetImageList.get(i).get("pic");
						String imagePicID=mPetImageList.get(i).get("pic_id");
						picListRefresh(null, null, imagePic, imagePicID);
					}
				}
			}
		});
	}

	@Override
	public void onCaremaClose(BitmapDrawable drawable, String filePath) {
		LOG.info("onCaremaClose", "start", "drawable = " + drawable,
				"filePath = " + filePath);
		// Gallery and camera results share this path; isPetIconChange decides where the image
		// goes.
		picListRefresh(drawable, filePath, null, null);
	}

	@Override
	public void onGalleryClose(BitmapDrawable drawable, String filePath) {
		LOG.info("onGalleryClose", "start", "drawable = " + drawable,
				"filePath = " + filePath);
		picListRefresh(drawable, filePath, null, null);
	}

	private void picListRefresh(BitmapDrawable drawable, final String filePath,
			final String imagePath, final String picID) {
		// Strip branch: inflate one thumbnail with its own view and delete handlers.
		if (!isPetIconChange) {
			mPetImageView = inflater.inflate(
					R.layout.adapter_pet_list_image_item, null);
			AbstractAsyncImageView petImg = (AbstractAsyncImageView) mPetImageView
					.findViewById(R.id.pet_show_img);
			final ImageView deleteImg = (ImageView) mPetImageView
					.findViewById(R.id.delete_icon);
			// 自定义图片布局
			if (CommonUtil.isNotEmpty(filePath)) {
				// A local file is shown as a background bitmap, and its path is queued for upload.
				Bitmap bmp = CommonUtil.getImageFromSdcard(filePath);
				// 生成BitmapDrawable对象
				BitmapDrawable drawableTemp = new BitmapDrawable(bmp);
				petImg.setBackgroundDrawable(drawableTemp);
				petImg.setScaleType(ImageView.ScaleType.FIT_XY);

				mPetImagePathList.add(filePath);
			} else {
				// A server image is loaded by URL, and the URL itself is queued.
				petImg.setUrl(imagePath);
				mPetImagePathList.add(imagePath);
			}

			mPetPicList.addView(mPetImageView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

			// Uses the width declared in the item layout. Once the total passes 200, the scroll
			// area is fixed at 260 wide, so further thumbnails scroll instead of stretching the
			// row.
			listWight += petImg.getLayoutParams().width;
			Log.i("TT", "************listWight=" + listWight);
			if (listWight > 200) {
				ViewGroup.LayoutParams mLayoutParams = horizontalScrollView
						.getLayoutParams();
				mLayoutParams.width = 260;
				horizontalScrollView.setLayoutParams(mLayoutParams);
			}
			// 显示
			petImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Map<String, String> conditions = new HashMap<String, String>();
					// Exactly one of filePath or imagePath is set for a thumbnail; the viewer gets
					// both keys.
					conditions.put("filePath", filePath);
					conditions.put("imageUrl", imagePath);
					startActivity(AddMatchInfoActivity.this,
							ImageViewActivity.class, conditions);
				}
			});

			// 删除
			deleteImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The delete icon's grandparent is taken to be the inflated item root, so the
					// item layout must keep that nesting.
					mPetPicList.removeView((View) deleteImg.getParent()
							.getParent());

					// A local file is deleted from disk and dropped from the upload list. A server
					// image is recorded by id for petDeleteID, and its URL is dropped from
					// mPetImagePathList, so it is not sent again with petImage.
					if (CommonUtil.isNotEmpty(filePath)) {
						File petPic = new File(filePath);
						petPic.delete();
						mPetImagePathList.remove(filePath);
					} else {
						mPetImageDeleteList.add(picID);
						mPetImagePathList.remove(imagePath);
					}
				}
			});
		} else {
			// Portrait branch: shows the decoded file and records its path, which submit later
			// encodes as pet_pic.
			Bitmap bit = BitmapFactory.decodeFile(filePath);
			mPetPicImageView.setImageBitmap(bit);
			mPetPicImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			setPortraitPath(filePath);
		}
	}

	@Override
	public String getTitleName() {
		return getString(R.string.add_match_title);
	}

	@Override
	public boolean leftBtnVisible() {
		return true;
	}

	@Override
	public View.OnClickListener getLeftBtnListener() {
		return null;
	}

	@Override
	public boolean rightBtnVisible() {
		return true;
	}

	@Override
	public View.OnClickListener getRightBtnListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order: at least one strip image, then a portrait, then a name. All
				// strip images are encoded before the portrait and name checks.
				final Map<String, String> conditions = new HashMap<String, String>();

				String coventImageCode="";
				StringBuffer petImageCodeSB = new StringBuffer();

				if(mPetImagePathList.size()>0){
					
					for (int i = 0; i < mPetImagePathList.size(); i++) {
						String imagePath = mPetImagePathList.get(i);
						
						// Entries that are not http: URLs are read from local storage and encoded
						// with a size argument of 800. Remote ones are downloaded and re-encoded
						// through returnBitMap, which this thread waits for.
						if(!imagePath.contains("http:")){
							coventImageCode =CommonUtil.getBitmapStringCodeByPath(imagePath, 800);
						}else{
							coventImageCode=returnBitMap(imagePath);
						}
						
						// Every code is prefixed with a comma, so two images give ",A,B", with a
						// leading comma.
						petImageCodeSB.append(","+coventImageCode);
					}
					conditions.put("petImage", petImageCodeSB.toString());
				} else {
					// With no strip images, nothing is sent and focus moves to the add button.
					showToast(R.string.str_add_pet_info_no_pic_error);
					mPetPicAdd.requestFocus();
					return;
				}
				
				StringBuffer petDeletePath=new StringBuffer();
				
				if(mPetImageDeleteList.size()>0){
					
					for (int i = 0; i < mPetImageDeleteList.size(); i++) {
						// Built the same way, with a leading comma per id; the key is left out
						// when nothing was deleted.
						petDeletePath.append(","+mPetImageDeleteList.get(i));
					}
					conditions.put("petDeleteID", petDeletePath.toString());
				}
				// Either a newly chosen portrait path or the server portrait code must exist. A
				// new path wins and overwrites petPicCode.
				if (CommonUtil.isEmpty(getPortraitPath())&&CommonUtil.isEmpty(petPicCode)) {
					showToast(R.string.str_add_pet_info_no_pic_error);
					return;
				}else{
					if(!CommonUtil.isEmpty(getPortraitPath()))
						petPicCode = CommonUtil
							.getBitmapStringCodeByPath(getPortraitPath(), 800);
				}
					
				
				// The name is checked only after all images are encoded; an empty name shows an
				// inline error and stops.
				String petName = CommonUtil.toString(mPetNameEditText.getText());
				if (CommonUtil.isEmpty(petName)) {
					mPetNameEditText
							.setError(getString(R.string.str_add_pet_info_no_name_error));
					return;
				}

				conditions.put("pet_pic", petPicCode);
				conditions.put("pet_name", petName);
				// Sent as "0" unless the girl box is checked, so an untouched pair counts as boy.
				String sex="0";
				if(mSexGirlCheckBox.isChecked()){
					sex="1";
				}
				conditions.put("pet_sex", sex);
				conditions.put("pet_vaccine", mPetYimiaoStr);
				conditions.put("pet_sterilization", mPetJueyuStr);
				conditions.put("pet_visit", mPetHuifangStr);
				conditions.put("pet_require", mPetYaoqiuStr);
				conditions.put("contact", CommonUtil.toString(mPetLaili.getText()));
				conditions.put("pet_type", CommonUtil.toString(mPetTypeView.getTag()));
				// mPetID is null when the form was opened without a petId.
				conditions.put("pet_id", mPetID);
				int birthday=mPetAgeSeek.getProgress();
				
				String birthdayString="";
				// The age is always sent, in months.
				switch (birthday) {
				case 0:
				case 1:
				case 2:
					break;
				case 3:
					birthday=6;
					break;
				case 4:
					birthday=10;
					break;
				default:
					birthday=(birthday-4)*12;
					break;
				}
				birthdayString=CommonUtil.toString(birthday);
				
				conditions.put("pet_age", birthdayString);
				
				// A "false" result shows the failure toast and keeps the form open. Any other
				// value, even a missing one, shows success, sets RESULT_OK and calls exitApp.
				doServiceSync("100022", "1", conditions, new InteractiveInterFace() {
					
					@Override
					public void httpRequestError(String arg0, String arg1, String arg2) {
						
					}
					
					@Override
					public void getHttpInfo(String arg0, String arg1, HttpResult arg2) {
						String ret=arg2.getDatas().getItem().get("result");
						
						if("false".equals(ret)){
							showToast(R.string.str_add_match_result_exit);
						}else{
							showToast(R.string.str_add_match_result_success);
							setResult(RESULT_OK);
							exitApp();
						}
					}
				});
			}
		};
	}

	@Override
	protected boolean hideToastOnStop() {
		return false;
	}

	/**
	 * 设置宠物种类树形列表
	 */
	private void setTypeListViewContent(final int type) {
		// chooseId is the currently chosen type; it stays null until a type is loaded or picked.
		mConditionsMap.put("chooseId", mPetType);
		// 访问指令CD
		String cmdCode = "";
		// Any other level leaves cmdCode empty.
		switch (type) {
		case FIRST_TYPE_KEY:
			// 一级菜单
			cmdCode = "3";
			break;
		case SECOND_TYPE_KEY:
			// 二级菜单
			cmdCode = "4";
			break;
		case THIRD_TYPE_KEY:
			// 三级菜单
			cmdCode = "5";
			break;
		default:
			break;
		}
		doServiceSync(
				"300001", cmdCode,
				mConditionsMap, new InteractiveInterFace() {

					@Override
					public void httpRequestError(String arg0, String arg1,
							String arg2) {
					}

					/**
					 * 获取列表数据后处理
					 */
					@Override
					public void getHttpInfo(String arg0, String arg1,
							final HttpResult arg2) {
						LOG.info("getHttpInfo", "start");
						// 层数据
						final List<Map<String, String>> datas = arg2.getDatas()
								.getList();

						PetTypeListAdapter petTypeAdapter = new PetTypeListAdapter(
								AddMatchInfoActivity.this, datas);
						ListView dynamicListView = null;
						// 对"选择宠物种类"布局初始化
						switch (type) {
						case FIRST_TYPE_KEY:
							// 对全部布局初始化
							showDialog(new EngineDialogParam(R.layout.pet_type_choose_layout));
							// 展示一级标题
							findViewById(R.id.type_pet_all_id).setVisibility(View.GONE);
							mFirstTypeListView = (ListView) findViewById(R.id.pet_first_type_list);
							mSecondTypeListView = (ListView) findViewById(R.id.pet_second_type_list);
							mThirdTypeListView = (ListView) findViewById(R.id.pet_third_type_list);
							mTypeChooseBackLeftBtn = (ImageButton) findViewById(R.id.choose_type_btn_back);
							mTypeChooseCloseLeftBtn = (ImageButton) findViewById(R.id.choose_type_btn_close);
							mTypeChooseCloseLeftBtn.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									hideDialog(true);
								}
							});
							((TextView)findViewById(R.id.choose_type_title)).setText(R.string.str_choose_pet_type_title);
							dynamicListView = mFirstTypeListView;
							break;
							
						case SECOND_TYPE_KEY:
							// At level two, the back button replaces close and returns to the
							// level-one list.
							mTypeChooseBackLeftBtn.setVisibility(View.VISIBLE);
							mTypeChooseCloseLeftBtn.setVisibility(View.GONE);
							mTypeChooseBackLeftBtn.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									mTypeChooseBackLeftBtn.setVisibility(View.GONE);
									mTypeChooseCloseLeftBtn.setVisibility(View.VISIBLE);
									mFirstTypeListView.setVisibility(View.VISIBLE);
									mSecondTypeListView.setVisibility(View.GONE);
								}
							});
							mFirstTypeListView.setVisibility(View.GONE);
							dynamicListView = mSecondTypeListView;
							break;

						case THIRD_TYPE_KEY:
							mTypeChooseBackLeftBtn.setVisibility(View.VISIBLE);
							mTypeChooseCloseLeftBtn.setVisibility(View.GONE);
							// At level three, the first back press returns to level two and
							// rebinds the button to the level-two behaviour, so a second press
							// reaches level one.
							mTypeChooseBackLeftBtn.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									mSecondTypeListView.setVisibility(View.VISIBLE);
									mThirdTypeListView.setVisibility(View.GONE);
									mTypeChooseBackLeftBtn.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											mTypeChooseBackLeftBtn.setVisibility(View.GONE);
											mTypeChooseCloseLeftBtn.setVisibility(View.VISIBLE);
											mFirstTypeListView.setVisibility(View.VISIBLE);
											mSecondTypeListView.setVisibility(View.GONE);
										}
									});
								}
							});
							mSecondTypeListView.setVisibility(View.GONE);
							dynamicListView = mThirdTypeListView;
							break;

						default:
							break;
						}

						// dynamicListView stays null for any other level; only the three level
						// constants are ever passed in.
						dynamicListView.setVisibility(View.VISIBLE);
						dynamicListView.setAdapter(petTypeAdapter);
						dynamicListView
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									/**
									 * 对"选择宠物种类"每一层数据的操作
									 */
									@Override
									public void onItemClick(
											AdapterView<?> arg0, View arg1,
											int arg2, long arg3) {
										String typeIdString = datas.get(arg2)
												.get("type_id");
										String child = datas.get(arg2).get(
												"child");
										
										// Storing the tapped id here makes it the parent for the
										// next level request.
										mConditionsMap.put("typeId",
												typeIdString);
										switch (type) {
										case FIRST_TYPE_KEY:
											setTypeListViewContent(SECOND_TYPE_KEY);
											break;

										case SECOND_TYPE_KEY:
											// At level two, a child value of "0" marks a leaf that
											// ends the choice; any other value opens level three,
											// where every tap ends it.
											if ("0".equals(child)) {
												String name = datas.get(arg2)
														.get("name");
												mPetTypeView.setText(name);
												mPetTypeView
														.setTag(typeIdString);
												mPetType=typeIdString;
												hideDialog(true);
											} else
												setTypeListViewContent(THIRD_TYPE_KEY);
											break;

										case THIRD_TYPE_KEY:
											hideDialog(true);
											String name = datas.get(arg2)
													.get("name");
											mPetTypeView.setText(name);
											mPetTypeView.setTag(typeIdString);
											mPetType=typeIdString;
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
	 * Label for a seek position: 0 to 4 show fixed month labels, and from 5 the label is
	 * progress-4 followed by the age suffix, so 6 shows "2" with the suffix.
	 */
	private void showPetBirthday(int progress) {
		switch (progress) {
		case 0:
			mPetAgeTextView.setText(getString(R.string.str_label_age_baby));
			break;
		case 1:
			mPetAgeTextView.setText(getString(R.string.str_label_age_one_month));
			break;
		case 2:
			mPetAgeTextView.setText(getString(R.string.str_label_age_two_month));
			break;
		case 3:
			mPetAgeTextView.setText(getString(R.string.str_label_age_twel_month));
			break;
		case 4:
			mPetAgeTextView.setText(getString(R.string.str_label_age_ten_month));
			break;
		default:
			mPetAgeTextView.setText(new StringBuilder().append(progress - 4).append(getString(R.string.str_label_age)).toString());
			break;

		}
	}

	@Override
	public void onClick(View arg0) {

		// Each group acts as single choice: the tapped view is selected, its siblings are cleared,
		// and the group's code becomes the option's index.
		switch (arg0.getId()) {
		case R.id.pet_yimiao:
			mPetYimiao.setSelected(true);
			mPetYimiao1.setSelected(false);
			mPetYimiao2.setSelected(false);
			mPetYimiaoStr="0";
			break;
		case R.id.pet_yimiao1:
			mPetYimiao.setSelected(false);
			mPetYimiao1.setSelected(true);
			mPetYimiao2.setSelected(false);
			mPetYimiaoStr="1";
			break;
		case R.id.pet_yimiao2:
			mPetYimiao.setSelected(false);
			mPetYimiao1.setSelected(false);
			mPetYimiao2.setSelected(true);
			mPetYimiaoStr="2";
			break;

		case R.id.pet_jueyu:
			mPetJueyu.setSelected(true);
			mPetJueyu1.setSelected(false);
			mPetJueyu2.setSelected(false);
			mPetJueyuStr="0";
			break;
		case R.id.pet_jueyu1:
			mPetJueyu.setSelected(false);
			mPetJueyu1.setSelected(true);
			mPetJueyu2.setSelected(false);
			mPetJueyuStr="1";
			break;
		case R.id.pet_jueyu2:
			mPetJueyu.setSelected(false);
			mPetJueyu1.setSelected(false);
			mPetJueyu2.setSelected(true);
			mPetJueyuStr="2";
			break;
			
		case R.id.pet_huifang1:
			mPetHuifang1.setSelected(true);
			mPetHuifang2.setSelected(false);
			mPetHuifang3.setSelected(false);
			mPetHuifangStr="0";
			break;
		case R.id.pet_huifang2:
			mPetHuifang1.setSelected(false);
			mPetHuifang2.setSelected(true);
			mPetHuifang3.setSelected(false);
			mPetHuifangStr="1";
			break;
		case R.id.pet_huifang3:
			mPetHuifang1.setSelected(false);
			mPetHuifang2.setSelected(false);
			mPetHuifang3.setSelected(true);
			mPetHuifangStr="2";
			break;
		case R.id.pet_yaoqiu1:
			mPetYaoqiu1.setSelected(true);
			mPetYaoqiu2.setSelected(false);
			mPetYaoqiuStr="0";
			break;
		case R.id.pet_yaoqiu2:
			mPetYaoqiu1.setSelected(false);
			mPetYaoqiu2.setSelected(true);
			mPetYaoqiuStr="1";
			break;
		default:
			break;
		}

	}
	
	/**
	 * Fetches the image at the formatted URL on a thread of its own, as the platform refuses
	 * network access on the main thread, waits for it and returns it as JPEG at quality 40,
	 * encoded as Base64 with default flags. If the URL is malformed or the download or decode
	 * fails, the exception is only printed, and the later use of myFileUrl or bitmap then throws
	 * NullPointerException.
	 */
	private String returnBitMap(String url) {
		// The URL is passed through formatUrl before parsing.
		String s=CommonUtil.formatUrl(url);
		URL myFileUrl = null;
		final Bitmap[] bitmap = new Bitmap[1];
		try {
			myFileUrl = new URL(s);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		final URL fileUrl = myFileUrl;
		Thread download = new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) fileUrl
							.openConnection();
					conn.setDoInput(true);
					conn.connect();
					InputStream is = conn.getInputStream();
					bitmap[0] = BitmapFactory.decodeStream(is);
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		};
		download.start();
		try {
			// join makes the caller wait until the download finishes, so the method returns a
			// finished result.
			download.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bitmap[0].compress(Bitmap.CompressFormat.JPEG, 40, bos);
		// A flags value of 0 is Base64.DEFAULT, which inserts line breaks into the encoded text.
		return Base64.encodeToString(bos.toByteArray(), 0);
		
	}
}
