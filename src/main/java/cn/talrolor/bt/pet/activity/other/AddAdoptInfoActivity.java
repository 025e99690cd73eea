/*
 * Runs a form for putting a pet up for adoption: portrait, name, sex, an age seek bar, a
 * three-level type chooser, four option groups, origin, address and a strip of extra images. When
 * started with a "petId" extra, it first loads the stored pet from the server and fills the form.
 * Camera and gallery results both go to picListRefresh, and the isPetIconChange flag, set by
 * whichever view opened the image dialog, decides whether the image becomes the portrait or a new
 * tile in the strip. The right header button checks the form, Base64-encodes every listed image,
 * gathers all fields into one condition map and sends it with doServiceSync, closing the screen on
 * success.
 */
package cn.talrolor.bt.pet.activity.other;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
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
 * 添加领养信息
 */
public class AddAdoptInfoActivity extends CustomCommonActivity implements
		CaremaActivityInterFace, GalleryActivityInterFace,
		OnClickListener, NoTabHeaderInterface {

	/**
	 * These keys mark the chooser levels. setTypeListViewContent maps them to command codes "3",
	 * "4" and "5" and to the first, second and third list in the dialog.
	 */
	private static final int FIRST_TYPE_KEY = 0;
	private static final int SECOND_TYPE_KEY = 1;
	private static final int THIRD_TYPE_KEY = 2;

	/**
	 * Asks the server for the pet whose id is mPetID and fills the form in the callback. The
	 * portrait is shown from its URL and also downloaded into petPicCode, so submit can resend it
	 * when no new portrait is picked. The error callback is empty, so a failed request leaves the
	 * form as initActivity set it.
	 */
	private void initPetInfo() {
		Map<String, String> conditions = new HashMap<String, String>();
		conditions.put("pet_id", mPetID);
		doServiceSync("300004", "5", conditions,
				new InteractiveInterFace() {
					@Override
					public void httpRequestError(String disp, String function,
							String why) {
					}

					@Override
					public void getHttpInfo(String disp, String function,
							HttpResult result) {
						// The item map holds this pet's single fields; the list part of the same
						// result holds its extra images.
						Map<String, String> map = result.getDatas().getItem();
						mPetNameEditText.setText(map.get("name"));
						CommonTool.setUrl(AddAdoptInfoActivity.this,
								mPetPicIconView, CommonUtil.toString(map
										.get("pic")), true);
						// returnBitMap waits until the download ends, so this callback does not
						// return before the portrait has been fetched and encoded.
						petPicCode = returnBitMap(CommonUtil.toString(map
								.get("pic")));
						String sex = map.get("sex");
						// Any value other than "0", including a missing sex, checks the girl box.
						if ("0".equals(sex)) {
							mSexBoyCheckBox.setChecked(true);
							mSexGirlCheckBox.setChecked(false);
						} else {
							mSexBoyCheckBox.setChecked(false);
							mSexGirlCheckBox.setChecked(true);
						}

						String birthdayString = map.get("birthday");

						// A missing or empty birthday stays 0 months, which is seek position 0. A
						// non-numeric value makes parseInt throw NumberFormatException.
						int birthday = 0;
						if (CommonUtil.isNotEmpty(birthdayString)) {
							birthday = Integer.parseInt(birthdayString);
						}

						mPetTypeView.setText(map.get("typeName"));
						// The type id is kept in the button's tag because submit reads "pet_type"
						// from the tag, not from mPetType.
						mPetTypeView.setTag(map.get("type"));
						mPetType = map.get("type");

						// The stored age in months is turned into the seek position the submit turns
						// back into it: 0, 1, 2, then 3 (6 months), 4 (10 months), and from 5 on
						// whole years + 4, so 24 gives 6.
						mPetBirthday = birthday;
						int progressMesure = birthday;
						// Ages between the fixed steps fall onto a step: 7 months gives position
						// 3, which submits as 6 months, and 15 months gives 15 / 12 + 4 = 5, which
						// submits as 12 months.
						if (birthday >= 12) {
							progressMesure = birthday / 12 + 4;
						} else if (birthday > 2) {
							progressMesure = birthday < 10 ? 3 : 4;
						}

						// The label is set here directly because setProgress calls the listener
						// only when the position actually changes, which it does not for position
						// 0.
						showPetBirthday(progressMesure);

						mPetAgeSeek.setProgress(progressMesure);

						// Each extra image carries a "pic" URL and a "pic_id". They are passed
						// with no file path, so each tile is drawn from its URL and its id is kept
						// for deletion. This relies on isPetIconChange being false, otherwise the
						// image would replace the portrait.
						mPetImageList = result.getDatas().getList();
						if (mPetImageList.size() > 0) {
							for (int i = 0; i < mPetImageList.size(); i++) {

								String imagePic = mPetImageList.get(i)
										.get("pic");
								String imagePicID = mPetImageList.get(
										i).get("pic_id");
								picListRefresh(null, null, imagePic, imagePicID);
							}
						}

					}
				});
	}

	/**
	 * Shared by all chooser levels: "chooseId" holds the current type and "typeId" the last tapped
	 * row, which the next level's request sends.
	 */
	private Map<String, String> mConditionsMap = new HashMap<String, String>();

	private ImageButton mTypeChooseBackLeftBtn;
	private ImageButton mTypeChooseCloseLeftBtn;
	private ListView mFirstTypeListView;
	private ListView mSecondTypeListView;
	private ListView mThirdTypeListView;
	/**
	 * Id of the chosen type. It is sent as "chooseId" whenever the chooser opens and is updated
	 * when a final level is picked.
	 */
	private String mPetType;
	private EditText mPetNameEditText;
	private String mPetID;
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
	private LinearLayout mPetPicList;
	private ImageView mPetPicAdd;

	/**
	 * Codes of the four option groups sent on submit. onClick sets them to "0", "1" or "2". "0"
	 * matches the first option of each group, which initActivity preselects.
	 */
	private String mPetYimiaoStr = "0";
	private String mPetJueyuStr = "0";
	private String mPetHuifangStr = "0";
	private String mPetYaoqiuStr = "0";

	private ImageView mPetPicIconView;
	/**
	 * Stored age in months from the server. Submit takes the age from the seek position instead.
	 */
	private int mPetBirthday;

	/**
	 * The layout, inflater and pet id are set before the base onCreate runs. Without a "petId"
	 * extra, mPetID is null and the screen starts as a new entry.
	 */
	@Override
	public void onCreate(EngineActivityData data) throws EngineCommonException {
		setContentView(R.layout.add_adopt_info_layout);
		inflater = LayoutInflater.from(this);
		mPetID = data.getIntent().getStringExtra("petId");
		super.onCreate(data);
	}

	@Override
	public String getLogTag() {
		return "AddAdoptInfoActivity";
	}

	/**
	 * Binds the views and wires their listeners, preselects the first option of every group, and
	 * loads stored data only when mPetID is non-empty.
	 */
	@Override
	public void initActivity(EngineActivityData data) {

		mPetNameEditText = (EditText) findViewById(R.id.pet_name);

		mPetPicIconView = (ImageView) findViewById(R.id.pet_pic_img);
		mPetPicIconView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Marks that the next camera or gallery result is the portrait; picListRefresh
				// reads this flag when the picker returns.
				isPetIconChange = true;
				String userPhotoName = "pet_portrait.jpg";
				showGetImageDialog(userPhotoName);

			}
		});

		mSexBoyArea = (LinearLayout) findViewById(R.id.sex_boy_area);
		mSexGirlArea = (LinearLayout) findViewById(R.id.sex_girl_area);

		mSexBoyCheckBox = (CheckBox) findViewById(R.id.sex_boy_check);
		mSexGirlCheckBox = (CheckBox) findViewById(R.id.sex_girl_check);

		mSexBoyArea.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mSexBoyCheckBox.setChecked(true);
				mSexGirlCheckBox.setChecked(false);
			}
		});

		mSexGirlArea.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mSexBoyCheckBox.setChecked(false);
				mSexGirlCheckBox.setChecked(true);
			}
		});

		mPetAgeSeek = (SeekBar) findViewById(R.id.pet_age_seek);
		// 21 positions: 0 to 4 are fixed month steps and 5 to 20 stand for 1 to 16 years (position
		// minus 4).
		mPetAgeSeek.setMax(20);

		mPetAgeSeek
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser) {
						showPetBirthday(progress);
					}
				});

		mPetAgeTextView = (TextView) findViewById(R.id.pet_age_text);

		mPetTypeView = (Button) findViewById(R.id.pet_type_view);
		mPetTypeView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setTypeListViewContent(FIRST_TYPE_KEY);
			}
		});

		mPetLocation = (TextView) findViewById(R.id.pet_loc);
		// The location is prefilled from the user info entry "all" and sent back as "pet_address"
		// on submit.
		String address = getAsm().getUserInfo().getUserInfo("all");
		mPetLocation.setText(address);
		mPetYimiao = (TextView) findViewById(R.id.pet_yimiao);
		mPetYimiao1 = (TextView) findViewById(R.id.pet_yimiao1);
		mPetYimiao2 = (TextView) findViewById(R.id.pet_yimiao2);

		mPetJueyu = (TextView) findViewById(R.id.pet_jueyu);
		mPetJueyu1 = (TextView) findViewById(R.id.pet_jueyu1);
		mPetJueyu2 = (TextView) findViewById(R.id.pet_jueyu2);

		mPetHuifang1 = (TextView) findViewById(R.id.pet_huifang1);
		mPetHuifang2 = (TextView) findViewById(R.id.pet_huifang2);
		mPetHuifang3 = (TextView) findViewById(R.id.pet_huifang3);

		mPetYaoqiu1 = (TextView) findViewById(R.id.pet_yaoqiu1);
		mPetYaoqiu2 = (TextView) findViewById(R.id.pet_yaoqiu2);

		mPetLaili = (EditText) findViewById(R.id.pet_laili);

		mPetPicList = (LinearLayout) findViewById(R.id.pet_pic_list);
		mPetPicAdd = (ImageView) findViewById(R.id.pet_pic_add);

		mPetPicAdd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Extra images go to the strip, each under a name stamped to the second, so two
				// picks within the same second get the same name.
				isPetIconChange = false;
				String userPhotoName = "image_"
						+ DateUtils.getNowTime("yyyyMMddHHmmss") + ".jpg";
				showGetImageDialog(userPhotoName);

			}
		});

		horizontalScrollView = (HorizontalScrollView) findViewById(R.id.pet_pic_list_area);

		// The first option in each group starts selected, matching the "0" defaults of the code
		// strings.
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

		// Only a non-empty id loads stored data. Otherwise the form stays blank, and submit sends
		// "pet_id" with whatever mPetID holds.
		if (CommonUtil.isNotEmpty(mPetID)) {
			initPetInfo();
		}

		llArea = (LinearLayout) this.findViewById(R.id.ll_area);
	}

	/**
	 * The camera and gallery results take the same path, and picListRefresh decides where the
	 * image goes.
	 */
	@Override
	public void onCaremaClose(BitmapDrawable drawable, String filePath) {
		LOG.info("onCaremaClose", "start", "drawable = " + drawable,
				"filePath = " + filePath);
		picListRefresh(drawable, filePath, null, null);
	}

	@Override
	public void onGalleryClose(BitmapDrawable drawable, String filePath) {
		LOG.info("onGalleryClose", "start", "drawable = " + drawable,
				"filePath = " + filePath);
		picListRefresh(drawable, filePath, null, null);
	}

	/**
	 * Base64 code of the portrait. It is filled from the server when editing and replaced on
	 * submit by the encoded new portrait if one was picked. Empty means there is no portrait yet.
	 */
	private String petPicCode = "";
	private boolean isPetIconChange = false;

	/**
	 * Either replaces the portrait or appends a tile. For the portrait, the file is decoded and
	 * its path stored with setPortraitPath for submit. A tile shows a local file when filePath is
	 * non-empty, or else loads imagePath as a URL. Each tile's path or URL is appended to
	 * mPetImagePathList, which submit encodes in order.
	 */
	private void picListRefresh(BitmapDrawable drawable, String filePath,
			String imagePath, String picID) {
		if (isPetIconChange) {
			Bitmap bit = BitmapFactory.decodeFile(filePath);
			mPetPicIconView.setImageBitmap(bit);
			mPetPicIconView.setScaleType(ScaleType.FIT_XY);
			setPortraitPath(filePath);
		}

		else {
			// A fresh item view is inflated for every tile. The mPetImageView field is overwritten
			// each time, so the listeners below work through their own local views.
			mPetImageView = inflater.inflate(
					R.layout.adapter_pet_list_image_item, null);

			AbstractAsyncImageView petImg = (AbstractAsyncImageView) mPetImageView
					.findViewById(R.id.pet_show_img);

			ImageView deleteImg = (ImageView) mPetImageView
					.findViewById(R.id.delete_icon);

			if (CommonUtil.isNotEmpty(filePath)) {
				Bitmap bmp = CommonUtil.getImageFromSdcard(filePath);
				BitmapDrawable drawableTemp = new BitmapDrawable(bmp);
				petImg.setBackgroundDrawable(drawableTemp);
				petImg.setScaleType(ScaleType.FIT_XY);
				mPetImagePathList.add(filePath);
			} else {
				petImg.setUrl(imagePath);
				mPetImagePathList.add(imagePath);
			}

			mPetPicList.addView(mPetImageView,
					new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

			// Adds up the layout width of every tile added here. Once the sum passes 200, the
			// scroll area is fixed at 260 wide so further tiles scroll; for example, three tiles
			// 80 wide give 240.
			listWight += petImg.getLayoutParams().width;
			Log.i("TT", "************listWight=" + listWight);

			if (listWight > 200) {
				ViewGroup.LayoutParams mLayoutParams = horizontalScrollView
						.getLayoutParams();
				mLayoutParams.width = 260;
				horizontalScrollView.setLayoutParams(mLayoutParams);
			}

			petImg.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// The viewer gets both keys; for each tile one of them is null, depending on
					// whether it came from a file or a URL.
					Map<String, String> conditions = new HashMap<String, String>();
					conditions.put("filePath", filePath);
					conditions.put("imageUrl", imagePath);

					startActivity(AddAdoptInfoActivity.this,
							ImageViewActivity.class, conditions);

				}
			});

			deleteImg.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					mPetPicList.removeView((View) deleteImg.getParent()
							.getParent());
					// A local image is deleted from disk and dropped from the upload list. A
					// server image is also dropped from the upload list and recorded by its picID
					// so that the server can remove it.
					if (CommonUtil.isNotEmpty(filePath)) {
						File petPic = new File(filePath);
						petPic.delete();
						mPetImagePathList.remove(filePath);
					} else {
						mPetImagePathList.remove(imagePath);
						mPetImageDeleteList.add(picID);
					}

				}
			});

		}

	}

	@Override
	public String getTitleName() {
		return getString(R.string.add_adopt_title);
	}

	@Override
	public boolean leftBtnVisible() {
		return true;
	}

	@Override
	public android.view.View.OnClickListener getLeftBtnListener() {
		return null;
	}

	@Override
	public boolean rightBtnVisible() {
		return true;
	};

	/**
	 * Submit. At least one strip image is needed, and without one the code falls through to the
	 * toast at the end and focuses the add button. A portrait is needed next, from a new pick or
	 * from the server, and then a non-empty name. Only then is the request sent.
	 */
	@Override
	public android.view.View.OnClickListener getRightBtnListener() {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {

				Map<String, String> conditions = new HashMap<String, String>();
				StringBuffer petImageCodeSB = new StringBuffer();
				if (mPetImagePathList.size() > 0) {
					for (int i = 0; i < mPetImagePathList.size(); i++) {

						String imagePath = mPetImagePathList.get(i);
						String coventImageCode;
						// Paths without "http:" are treated as local files and encoded from disk
						// with the argument 800. The others are downloaded and re-encoded by
						// returnBitMap.
						if (!imagePath.contains("http:")) {

							coventImageCode = CommonUtil
									.getBitmapStringCodeByPath(imagePath, 800);
						} else {
							coventImageCode = returnBitMap(imagePath);
						}

						// Every code gets a leading comma, so two images A and B give ",A,B", with
						// an empty first field.
						petImageCodeSB.append("," + coventImageCode);
					}

					conditions.put("petImage", petImageCodeSB.toString());

					StringBuffer petDeletePath = new StringBuffer();
					if (mPetImageDeleteList.size() > 0) {
						for (int i = 0; i < mPetImageDeleteList.size(); i++) {
							// Ids of removed server images are joined the same way, for example
							// ",a,b". The key is added only when at least one image was removed.
							petDeletePath.append("," + mPetImageDeleteList.get(i));

						}
						conditions.put("petDeleteID", petDeletePath.toString());

					}

					// Fails when neither a newly picked portrait path nor a loaded portrait code
					// exists.
					if (CommonUtil.isEmpty(getPortraitPath())
							&& CommonUtil.isEmpty(petPicCode)) {
						showToast(R.string.str_add_pet_info_no_pic_error);
						return;
					}

					// A newly picked portrait replaces the code loaded from the server.
					if (!CommonUtil.isEmpty(getPortraitPath())) {
						petPicCode = CommonUtil.getBitmapStringCodeByPath(
								getPortraitPath(), 800);
					}

					// The name is checked after the images and the portrait. An empty name shows
					// the error on the field itself instead of a toast.
					String petName = CommonUtil.toString(mPetNameEditText.getText());
					if (CommonUtil.isEmpty(petName)) {
						mPetNameEditText
								.setError(getString(R.string.str_add_pet_info_no_name_error));
						return;
					}

					conditions.put("pet_pic", petPicCode);
					conditions.put("pet_name", petName);

					// Sex is "0" unless the girl box is checked.
					String sex = "0";
					if (mSexGirlCheckBox.isChecked()) {
						sex = "1";
					}

					conditions.put("pet_sex", sex);
					conditions.put("pet_vaccine", mPetYimiaoStr);
					conditions.put("pet_sterilization", mPetJueyuStr);
					conditions.put("pet_visit", mPetHuifangStr);
					conditions.put("pet_require", mPetYaoqiuStr);
					conditions.put("pet_origin",
							CommonUtil.toString(mPetLaili.getText()));

					String type = CommonUtil.toString(mPetTypeView.getTag());
					conditions.put("pet_type", type);
					conditions.put("pet_id", mPetID);

					// Turns the seek position back into months: 0 to 2 stay as they are, 3 gives
					// 6, 4 gives 10, and from 5 on the result is (position - 4) * 12. So 5 gives
					// 12 and 6 gives 24.
					int birthday = mPetAgeSeek.getProgress();
					switch (birthday) {
					case 0:
						birthday = 0;
						break;
					case 1:
						birthday = 1;
						break;
					case 2:
						birthday = 2;
						break;
					case 3:
						birthday = 6;
						break;
					case 4:
						birthday = 10;
						break;
					default:
						birthday = (birthday - 4) * 12;
						break;
					}

					String birthdayString = CommonUtil.toString(birthday);

					conditions.put("pet_age", birthdayString);
					conditions.put("pet_address",
							CommonUtil.toString(mPetLocation.getText()));
					doServiceSync("100021", "1", conditions,
							new InteractiveInterFace() {
								@Override
								public void httpRequestError(String disp,
										String function, String why) {
								}

								@Override
								public void getHttpInfo(String disp,
										String function, HttpResult result) {

									// A "result" of "false" shows a failure toast and keeps the
									// form open. Any other value, including a missing one, counts
									// as success: it sets RESULT_OK and calls exitApp.
									String ret = result.getDatas()
											.getItem().get("result");

									if ("false".equals(ret)) {
										showToast(R.string.str_add_adopt_result_exit);
									} else {
										showToast(R.string.str_add_adopt_result_success);
										setResult(RESULT_OK);
										exitApp();
									}
								}

							});
					// This return skips the no-image toast below, which is reached only when the
					// image list is empty.
					return;
				}

				showToast(R.string.str_add_pet_info_no_pic_error);
				mPetPicAdd.requestFocus();
			}
		};
	}

	@Override
	protected boolean hideToastOnStop() {
		return false;
	}

	private int listWight = 0;
	private HorizontalScrollView horizontalScrollView;
	private List<String> mPetImagePathList = new ArrayList<String>();
	private List<Map<String, String>> mPetImageList = new ArrayList<Map<String, String>>();
	private List<String> mPetImageDeleteList = new ArrayList<String>();
	private LinearLayout mSexBoyArea;
	private LinearLayout mSexGirlArea;
	private View mPetImageView;
	private LayoutInflater inflater;
	private LinearLayout llArea;

	/**
	 * Loads one level of the type chooser and shows it in the dialog. The first level opens the
	 * dialog and looks up its lists and buttons. The deeper levels reuse those fields, so they
	 * must come after a first-level call. Tapping a row stores "typeId", then either loads the
	 * next level or sets the chosen type on the button.
	 */
	private void setTypeListViewContent(final int type) {
		// For a new pet with no type chosen yet, this puts the null mPetType under "chooseId".
		mConditionsMap.put("chooseId", mPetType);

		String cmdCode = "";
		switch (type) {

		case FIRST_TYPE_KEY:
			cmdCode = "3";
			break;

		case SECOND_TYPE_KEY:
			cmdCode = "4";
			break;

		case THIRD_TYPE_KEY:
			cmdCode = "5";
			break;

		default:
			break;
		}

		// A key outside the three levels sends an empty command code, and in the callback it
		// leaves dynamicListView null.
		doServiceSync("300001", cmdCode, mConditionsMap,
				new InteractiveInterFace() {
					@Override
					public void httpRequestError(String disp, String function,
							String why) {
					}

					@Override
					public void getHttpInfo(String disp, String function,
							HttpResult result) {
						LOG.info("getHttpInfo", "start");
						final List<Map<String, String>> datas = result
								.getDatas().getList();
						PetTypeListAdapter petTypeAdapter = new PetTypeListAdapter(
								AddAdoptInfoActivity.this, datas);

						ListView dynamicListView = null;
						switch (type) {
						case FIRST_TYPE_KEY:
							// The dialog's views are looked up only after showDialog, and the
							// "all" entry of the dialog is hidden.
							showDialog(new EngineDialogParam(
									R.layout.pet_type_choose_layout));
							findViewById(R.id.type_pet_all_id).setVisibility(
									View.GONE);
							mFirstTypeListView = (ListView) findViewById(R.id.pet_first_type_list);
							mSecondTypeListView = (ListView) findViewById(R.id.pet_second_type_list);
							mThirdTypeListView = (ListView) findViewById(R.id.pet_third_type_list);

							mTypeChooseBackLeftBtn = (ImageButton) findViewById(R.id.choose_type_btn_back);
							mTypeChooseCloseLeftBtn = (ImageButton) findViewById(R.id.choose_type_btn_close);

							mTypeChooseCloseLeftBtn
									.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											hideDialog(true);
										}
									});
							TextView chooseTypeTitleTextView = (TextView) findViewById(R.id.choose_type_title);
							chooseTypeTitleTextView
									.setText(R.string.str_choose_pet_type_title);
							dynamicListView = mFirstTypeListView;

							break;
						case SECOND_TYPE_KEY:
							// At level two, the close button gives way to a back button, which
							// hides the second list and shows the first list again.
							mTypeChooseBackLeftBtn.setVisibility(View.VISIBLE);
							mTypeChooseCloseLeftBtn.setVisibility(View.GONE);
							mTypeChooseBackLeftBtn
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											mTypeChooseBackLeftBtn
													.setVisibility(View.GONE);
											mTypeChooseCloseLeftBtn
													.setVisibility(View.VISIBLE);
											mFirstTypeListView
													.setVisibility(View.VISIBLE);
											mSecondTypeListView
													.setVisibility(View.GONE);
										}
									});

							mFirstTypeListView.setVisibility(View.GONE);
							dynamicListView = mSecondTypeListView;

							break;
						case THIRD_TYPE_KEY:
							mTypeChooseBackLeftBtn.setVisibility(View.VISIBLE);
							mTypeChooseCloseLeftBtn.setVisibility(View.GONE);
							// At level three, the first back press shows the second list and
							// rebinds the back button, so a second press returns to the first
							// list.
							mTypeChooseBackLeftBtn
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											mSecondTypeListView
													.setVisibility(View.VISIBLE);
											mThirdTypeListView
													.setVisibility(View.GONE);

											mTypeChooseBackLeftBtn
													.setOnClickListener(new OnClickListener() {

														@Override
														public void onClick(
																View v) {
															mTypeChooseBackLeftBtn
																	.setVisibility(View.GONE);
															mTypeChooseCloseLeftBtn
																	.setVisibility(View.VISIBLE);
															mFirstTypeListView
																	.setVisibility(View.VISIBLE);
															mSecondTypeListView
																	.setVisibility(View.GONE);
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

						// Each response gets its own adapter, and the final datas list is captured
						// so that clicks read the rows this level showed.
						dynamicListView.setVisibility(View.VISIBLE);
						dynamicListView.setAdapter(petTypeAdapter);
						// 定义一个简单的OnItemClick监听器
						dynamicListView
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {

										String typeIdString = datas
												.get(position).get("type_id");
										String child = datas.get(position).get(
												"child");

										mConditionsMap.put("typeId",
												typeIdString);

										// The type is captured from the call that built this list,
										// so each tap acts for the level it was tapped on.
										switch (type) {
										case FIRST_TYPE_KEY:
											// 人为联动控制
											setTypeListViewContent(SECOND_TYPE_KEY);
											break;

										case SECOND_TYPE_KEY:

											// A child value of "0" makes the tapped row the final
											// choice. Any other value loads a third level under
											// it.
											if ("0".equals(child)) {
												String name = datas
														.get(position)
														.get("name");
												mPetTypeView.setText(name);
												mPetTypeView
														.setTag(typeIdString);
												mPetType = typeIdString;
												hideDialog(true);
											} else {
												setTypeListViewContent(THIRD_TYPE_KEY);
											}

											break;
										case THIRD_TYPE_KEY:
											// A third-level row is always a final choice.
											hideDialog(true);
											String name = datas.get(position)
													.get("name");
											mPetTypeView.setText(name);
											mPetTypeView.setTag(typeIdString);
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
	 * Positions 0 to 4 show fixed labels. From 5 on, the label is position minus 4 followed by the
	 * age text, so position 7 shows "3" plus that text.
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
			mPetAgeTextView
					.setText(getString(R.string.str_label_age_twel_month));
			break;
		case 4:
			mPetAgeTextView.setText(getString(R.string.str_label_age_ten_month));
			break;

		default:
			mPetAgeTextView.setText(new StringBuilder(String
					.valueOf(progress - 4)).append(
					getString(R.string.str_label_age)).toString());
			break;
		}

	}

	/**
	 * Each group acts as a single choice: the tapped view is selected, its siblings are cleared,
	 * and the group's code string is set.
	 */
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.pet_yimiao:
			mPetYimiao.setSelected(true);
			mPetYimiao1.setSelected(false);
			mPetYimiao2.setSelected(false);
			mPetYimiaoStr = "0";
			break;

		case R.id.pet_yimiao1:
			mPetYimiao.setSelected(false);
			mPetYimiao1.setSelected(true);
			mPetYimiao2.setSelected(false);
			mPetYimiaoStr = "1";
			break;

		case R.id.pet_yimiao2:
			mPetYimiao.setSelected(false);
			mPetYimiao1.setSelected(false);
			mPetYimiao2.setSelected(true);
			mPetYimiaoStr = "2";
			break;

		case R.id.pet_jueyu:
			mPetJueyu.setSelected(true);
			mPetJueyu1.setSelected(false);
			mPetJueyu2.setSelected(false);
			mPetJueyuStr = "0";
			break;

		case R.id.pet_jueyu1:
			mPetJueyu.setSelected(false);
			mPetJueyu1.setSelected(true);
			mPetJueyu2.setSelected(false);
			mPetJueyuStr = "1";
			break;

		case R.id.pet_jueyu2:
			mPetJueyu.setSelected(false);
			mPetJueyu1.setSelected(false);
			mPetJueyu2.setSelected(true);
			mPetJueyuStr = "2";
			break;

		case R.id.pet_huifang1:
			mPetHuifang1.setSelected(true);
			mPetHuifang2.setSelected(false);
			mPetHuifang3.setSelected(false);
			mPetHuifangStr = "0";
			break;

		case R.id.pet_huifang2:
			mPetHuifang1.setSelected(false);
			mPetHuifang2.setSelected(true);
			mPetHuifang3.setSelected(false);
			mPetHuifangStr = "1";
			break;

		case R.id.pet_huifang3:
			mPetHuifang1.setSelected(false);
			mPetHuifang2.setSelected(false);
			mPetHuifang3.setSelected(true);
			mPetHuifangStr = "2";
			break;

		case R.id.pet_yaoqiu1:
			mPetYaoqiu1.setSelected(true);
			mPetYaoqiu2.setSelected(false);
			mPetYaoqiuStr = "0";
			break;

		case R.id.pet_yaoqiu2:
			mPetYaoqiu1.setSelected(false);
			mPetYaoqiu2.setSelected(true);
			mPetYaoqiuStr = "1";
			break;

		default:
			break;
		}
	}

	private String returnBitMap(String url) {
		url = CommonUtil.formatUrl(url);
		URL myFileUrl = null;
		// The one-element array lets the anonymous thread hand its bitmap back, because captured
		// locals must be final.
		final Bitmap[] bitmap = new Bitmap[1];
		// Downloads the image at the formatted URL on a thread of its own, as the platform refuses
		// network access on the main thread, and waits for it; then re-encodes it as JPEG at
		// quality 40 and returns it Base64 encoded with the DEFAULT flag, which inserts line
		// breaks. It is called both for the portrait when editing and for every remote image on
		// submit, so each such image costs a full download.
		try {
			myFileUrl = new URL(url);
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
					InputStream inputStream = conn.getInputStream();
					bitmap[0] = BitmapFactory.decodeStream(inputStream);
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		};
		download.start();
		try {
			// join makes the caller wait for the download thread to finish, so bitmap[0] is read
			// only after the thread has set it.
			download.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bitmap[0].compress(Bitmap.CompressFormat.JPEG, 40, bos);
		return Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
	}
}
