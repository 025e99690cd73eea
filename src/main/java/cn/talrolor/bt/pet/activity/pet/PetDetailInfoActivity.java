/*
 * Shows one pet's profile screen with three tabs: a profile panel filled from a server query, a
 * photo gallery, and a list of articles fetched by type. initActivity reads the pet and owner ids
 * from the launching intent, binds the views and wires the click handlers. queryPetInfo then fills
 * the profile fields, builds thumbnails through picListRefresh and installs the follow handler.
 * The follow area switches between two states: createAttentionView and createCancelAttentionView
 * each replace its click listener with one that sends the opposite request and, on success, moves
 * to the other state. Each tab callback shows one of three panels and reloads that panel's data.
 */
package cn.talrolor.bt.pet.activity.pet;

import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;
import cn.talrolor.bt.pet.activity.face.ThreeTabHeaderInterface;
import cn.talrolor.bt.pet.activity.image.ImageViewActivity;
import cn.talrolor.bt.pet.activity.tolk.ToTolkActivity;
import cn.talrolor.bt.pet.activity.user.FansListActivity;
import cn.talrolor.bt.pet.activity.user.PicListActivity;
import cn.talrolor.bt.pet.util.AddPointUtil;
import cn.talrolor.bt.pet.util.CommonTool;
import cn.talrolor.bt.pet.util.Constants;
import cn.talrolor.bt.pet.widget.AsyncImageView;
import cn.talrolor.bt.pet.widget.EngineLoadingButton;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.activiy.face.CheckInteractiveInterFace;
import cn.com.telteza.think.engine.activiy.face.InteractiveInterFace;
import cn.com.telteza.think.engine.exception.EngineCommonException;
import cn.com.telteza.think.engine.util.CommonUtil;
import cn.com.telteza.think.engine.util.http.data.HttpResult;
import cn.com.telteza.think.engine.widget.AbstractAsyncImageView;

import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 宠物详情 .
 * 
 */
public class PetDetailInfoActivity extends CustomCommonActivity implements
		ThreeTabHeaderInterface {

	/**
	 * 宠物头像 .
	 */
	private AsyncImageView mPetPicImageView;

	/**
	 * 性别标示图片 .
	 */
	private ImageView mPetSexBoyImg, mPetSexGirlImg;
	/**
	 * 宠物身高 .
	 */
	private TextView mPetHeightEdit;

	/**
	 * 宠物体重 .
	 */
	private TextView mPetWeightEdit;

	/**
	 * 宠物名字 .
	 */
	private TextView mPetNameEditText;

	/**
	 * 宠物出生日期 .
	 */
	private TextView mPetAgeTextView;

	/**
	 * 宠物种类 .
	 */
	private TextView mPetTypeView;

	/**
	 * 宠物Id .
	 */
	private String mPetId;

	/**
	 * 用户Id .
	 */
	private String mUserId;

	/**
	 * 当前宠物的信息 .
	 */
	private Map<String, String> mPetInfoMap;

	/**
	 * 宠物昵称
	 */
	private String mPetNickName;

	/**
	 * 粉丝数量
	 */
	private TextView mFansNum;

	/**
	 * 消息数量
	 */
	private TextView mMessageNum;

	/**
	 * Shows a loading indicator while a follow or unfollow request is pending.
	 */
	private EngineLoadingButton mAddAttentionButton;

	/**
	 * Clickable area whose listener is replaced on every follow-state change; it is hidden when
	 * the logged-in user owns the pet.
	 */
	private RelativeLayout mAddAttentionArea;

	/**
	 * 粉丝布局
	 */
	private LinearLayout mFansLayout;

	/**
	 * 图片布局
	 */
	private LinearLayout mImgLayout;

	/**
	 * 关注文字
	 */
	private TextView mAttText;
	/**
	 * 宠物图片列表
	 */
	private List<Map<String, String>> mPetImageList = new ArrayList<Map<String, String>>();

	/**
	 * 宠物列表 .
	 */
	private LinearLayout mPetPicList;

	/**
	 * Created on first use in picListRefresh and reused for every later thumbnail.
	 */
	private LayoutInflater inflater;

	/**
	 * Holds only the most recently inflated thumbnail; each picListRefresh call overwrites it.
	 */
	private View mPetImageView;

	/**
	 * 图片列表的总宽度 .
	 */
	private int listWight = 0;

	/**
	 * 滚动条 .
	 */
	private HorizontalScrollView horizontalScrollView;

	/**
	 * 宠物地址 .
	 */

	private TextView mPetAddressEdit;

	/**
	 * 用来显示宠物相册 .
	 */

	private LinearLayout photo_area;

	/**
	 * 用来显示宠物信息 .
	 */

	private ScrollView pet_info_area;

	/**
	 * Panel holding the article list; only the right tab makes it visible.
	 */
	private FrameLayout science_area;

	/**
	 * 显示科普文章的listview
	 */

	private ListView scienceListview;

	/**
	 * Loads article type 3 into the shared list.
	 */
	private ImageView mKnowledge;

	/**
	 * Loads article type 2 into the shared list.
	 */
	private ImageView mDisease;

	/**
	 * Loads article type 1, the same list the right tab loads.
	 */
	private ImageView mVaccine;
	/**
	 * tolk.
	 */

	private ImageView tolk;

	// 调用horizontalScrollView显示图片
	private List<Map<String, String>> mDatas = new ArrayList<Map<String, String>>();
	/**
	 * Rebuilt on every successful photo query.
	 */
	private HorizontalScrollViewAdapter mAdapter;
	/**
	 * Bound in initPhotoView; receives the adapter and both callbacks in queryPetPhotos.
	 */
	private MyHorizontalScrollView mHorizontalScrollView;
	/**
	 * Large image that shows the photo picked or scrolled to in the gallery.
	 */
	private ImageView mImg;
	/**
	 * Shown when the photo query returns no items; tapping it runs the query again.
	 */
	private TextView mEmpty;

	/**
	 * Sets the layout before delegating to the base class, so later findViewById calls resolve
	 * against this layout.
	 */
	@Override
	public void onCreate(final EngineActivityData data)
			throws EngineCommonException {
		setContentView(R.layout.pet_detail_info_page);
		super.onCreate(data);

	}

	@Override
	public String getLogTag() {
		return "PetDetailInfoActivity";
	}

	/**
	 * Reads "pet_id" and "user_id" from the intent, binds every view and attaches listeners, then
	 * starts the profile query.
	 */
	@Override
	public void initActivity(final EngineActivityData data) {
		mPetId = data.getIntent().getStringExtra("pet_id");
		mUserId = data.getIntent().getStringExtra("user_id");
		mPetHeightEdit = (TextView) findViewById(R.id.pet_height_edit);
		mPetWeightEdit = (TextView) findViewById(R.id.pet_weight_edit);
		mPetAgeTextView = (TextView) findViewById(R.id.pet_age_edit);
		mPetTypeView = (TextView) findViewById(R.id.pet_type_edit);
		mPetNameEditText = (TextView) findViewById(R.id.pet_name_edit);
		mPetPicImageView = (AsyncImageView) findViewById(R.id.pet_img);
		mPetSexBoyImg = (ImageView) findViewById(R.id.pet_sex_boy_img);
		mPetSexGirlImg = (ImageView) findViewById(R.id.pet_sex_girl_img);
		mFansNum = (TextView) findViewById(R.id.fans_num);
		mMessageNum = (TextView) findViewById(R.id.message_num);
		mAddAttentionButton = (EngineLoadingButton) findViewById(R.id.add_attention);
		mFansLayout = (LinearLayout) findViewById(R.id.fans_layout);
		mAttText = (TextView) findViewById(R.id.attText2);
		pet_info_area = (ScrollView) findViewById(R.id.pet_info_area);
		photo_area = (LinearLayout) findViewById(R.id.photo_area);
		// The photo and article panels start hidden, so only the profile panel shows until another
		// tab is chosen.
		photo_area.setVisibility(View.GONE);
		science_area = (FrameLayout) findViewById(R.id.science_area);
		science_area.setVisibility(View.GONE);
		scienceListview = (ListView) findViewById(R.id.sListview);
		mKnowledge = (ImageView) findViewById(R.id.knowledge);
		mDisease = (ImageView) findViewById(R.id.disease);
		mVaccine = (ImageView) findViewById(R.id.vaccine);
		mEmpty = (TextView) findViewById(R.id.empty);
		tolk = (ImageView) findViewById(R.id.tolk);
		findViewById(R.id.tolk).setVisibility(View.VISIBLE);
		// The chat button stores the owner's "user_login" extra in shared Constants fields, with
		// type "1" marking a pet chat, before opening the chat screen.
		tolk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Constants.TOLKNAME = data.getIntent().getStringExtra(
						"user_login");
				Constants.TOLKTYPE = "1";// 宠物
				// 环信用户注册
				try {
					// Registers the login as a chat account, with the login also used as the
					// password; an EaseMobException is only printed, so the chat screen opens
					// either way.
					EMChatManager.getInstance().createAccountOnServer(
							Constants.TOLKNAME, Constants.TOLKNAME);
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
				startActivity(PetDetailInfoActivity.this, ToTolkActivity.class);
			}
		});

		mKnowledge.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				queryKnowledge();
			}
		});
		mDisease.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				queryDisease();

			}
		});
		mVaccine.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				queryVaccine();
			}
		});
		// One map serves both listeners below and is refilled on each click, so it carries the
		// nickname that queryPetInfo sets after this method returns.
		final Map<String, String> conditions = new HashMap<String, String>();
		mFansLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				conditions.put("petId", mPetId);
				conditions.put("queryUserId", mUserId);
				conditions.put("nickname", mPetNickName);
				startActivity(PetDetailInfoActivity.this, FansListActivity.class,
						conditions);

			}
		});

		mImgLayout = (LinearLayout) findViewById(R.id.img_layout);

		mImgLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				conditions.put("petId", mPetId);
				conditions.put("queryUserId", mUserId);
				conditions.put("nickname", mPetNickName);
				startActivity(PetDetailInfoActivity.this, PicListActivity.class,
						conditions);

			}
		});
		// 宠物列表 .
		mPetPicList = (LinearLayout) findViewById(R.id.pet_pic_list);
		// 滚动条 .
		horizontalScrollView = (HorizontalScrollView) findViewById(R.id.pet_pic_list_area);
		// 宠物地址
		mPetAddressEdit = (TextView) findViewById(R.id.pet_address_edit);

		mAddAttentionArea = (RelativeLayout) findViewById(R.id.attation_area);
		// The title bar's right button is not used on this screen.
		findViewById(R.id.right_btn).setVisibility(View.GONE);
		// The photo views are bound here but only queried when the middle tab is chosen.
		queryPetInfo();
		initPhotoView();
		// Hides the follow area when the logged-in user's id equals the owner id; if the "user_id"
		// extra is null, equals returns false and the area stays visible.
		if (getAsm().getUserInfo().getUserId().equals(mUserId)) {
			mAddAttentionArea.setVisibility(View.GONE);
		}
	}

	/**
	 * 查询宠物信息 .
	 * 
	 */
	@SuppressWarnings("unchecked")
	private void queryPetInfo() {
		// Requests service "300004", command "5", for mPetId; request errors are ignored and leave
		// the fields as they were.
		final Map<String, String> conditions = new HashMap<String, String>();
		conditions.put("pet_id", mPetId);
		doServiceSync("300004", "5", conditions, new InteractiveInterFace() {

			@Override
			public void httpRequestError(final String dispCode,
					final String cmdCode, final String resultCode) {

			}

			@Override
			public void getHttpInfo(final String dispCode, final String cmdCode,
					final HttpResult result) {
				// Replaces the stored pet data; the follow handlers later read "pet_id" and "name"
				// from this map.
				mPetInfoMap = result.getDatas().getItem();
				// 宠物名称
				mPetNameEditText.setText(mPetInfoMap.get("name"));
				// 宠物图片
				mPetPicImageView.setUrl(mPetInfoMap.get("pic"));
				mPetNickName = mPetInfoMap.get("name");
				// 性别
				String sex = mPetInfoMap.get("sex");
				// Only the value "1" swaps to the girl icon; any other value, null included,
				// leaves both icons as they were.
				if ("1".equals(sex)) {
					mPetSexBoyImg.setVisibility(View.GONE);
					mPetSexGirlImg.setVisibility(View.VISIBLE);
				}

				// 宠物生日
				int birthday = 0;
				// A missing or empty value keeps 0, which shows the baby label; a non-numeric
				// value makes Integer.parseInt throw.
				String birthdayString = mPetInfoMap.get("birthday");
				if (CommonUtil.isNotEmpty(birthdayString)) {
					birthday = Integer.parseInt(birthdayString);
				}
				// 宠物种类名称
				mPetTypeView.setText(mPetInfoMap.get("typeName"));
				// 宠物生日
				showPetBirthday(birthday);
				// 身高
				mPetHeightEdit.setText(mPetInfoMap.get("height"));

				// 体重
				mPetWeightEdit.setText(mPetInfoMap.get("weight"));
				// 粉丝人数
				mFansNum.setText(mPetInfoMap.get("fansNum"));
				// 消息数量
				mMessageNum.setText(mPetInfoMap.get("messageNum"));
				// 布局关注按钮
				setRightBtnOnUserInfoTab();
				// 宠物和主人的地区
				if (CommonUtil.isNotEmpty(mPetInfoMap.get("rovince"))) {
					// Built only when "rovince" is non-empty; a missing city or county is
					// concatenated as the text "null", e.g. "A-null-null".
					mPetAddressEdit.setText(mPetInfoMap.get("rovince") + "-"
							+ mPetInfoMap.get("city") + "-"
							+ mPetInfoMap.get("county"));
				}
				// 宠物图片列表
				mPetImageList = result.getDatas().getList();

				if (mPetImageList.size() > 0) {
					for (int i = 0; i < mPetImageList.size(); i++) {
						String imagePic = mPetImageList.get(i).get("pic");
						picListRefresh(imagePic);
					}
				}
			}
		});
	}

	/**
	 * 刷新宠物列表
	 * 
	 * @param imagePath
	 *            .
	 */
	private void picListRefresh(final String imagePath) {

		// Inflates one thumbnail item with its delete icon hidden, loads the URL into it and
		// appends it to the horizontal list.
		if (inflater == null) {
			inflater = LayoutInflater.from(this);
		}
		mPetImageView = inflater.inflate(
				R.layout.adapter_pet_list_image_item, null);
		final AbstractAsyncImageView petImg = (AbstractAsyncImageView) mPetImageView
				.findViewById(R.id.pet_show_img);
		ImageView deleteIcon = (ImageView) mPetImageView
				.findViewById(R.id.delete_icon);
		deleteIcon.setVisibility(View.GONE);
		petImg.setUrl(imagePath);

		mPetPicList.addView(mPetImageView, new LinearLayout.LayoutParams(
				android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
				android.widget.LinearLayout.LayoutParams.WRAP_CONTENT));
		// Adds the image's declared layout width to the running total; with widths of 80, the
		// total reaches 240 on the third image, passes 200, and the scroll view's width is set to
		// 260.
		listWight += petImg.getLayoutParams().width;
		Log.i("TT", "************listWight=" + listWight);
		if (listWight > 200) {
			ViewGroup.LayoutParams mLayoutParams = horizontalScrollView
					.getLayoutParams();// 取滚动条当前的布局参数
			// The unary plus has no effect, so the width is 260; every later call past the
			// threshold applies the same value again.
			mLayoutParams.width = +260;// 滚动条的宽强制设成260
			horizontalScrollView.setLayoutParams(mLayoutParams);// 使设置好的布局参数应用到滚动条
		}

		// Each thumbnail keeps its own imagePath and opens it in ImageViewActivity under the key
		// "imageUrl".
		petImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Map<String, String> conditions = new HashMap<String, String>();
				conditions.put("imageUrl", imagePath);

				startActivity(PetDetailInfoActivity.this,
						ImageViewActivity.class, conditions);

			}
		});

	}

	/**
	 * 左侧按钮监听事件 .
	 * 
	 * @return .
	 */
	@Override
	public OnClickListener getLeftBtnListener() {
		return null;
	}

	/**
	 * 宠物生日 .
	 * 
	 * @param progress
	 *            .
	 */
	private void showPetBirthday(final int progress) {
		// Maps an age code to a label: codes 0 to 4 pick fixed strings, and any other value falls
		// to the default branch.
		switch (progress) {
		case 0:
			mPetAgeTextView.setText(getString(R.string.str_label_age_baby));
			break;
		case 1:
			mPetAgeTextView
					.setText(getString(R.string.str_label_age_one_month));
			break;
		case 2:
			mPetAgeTextView
					.setText(getString(R.string.str_label_age_two_month));
			break;
		case 3:
			mPetAgeTextView
					.setText(getString(R.string.str_label_age_twel_month));
			break;
		case 4:
			mPetAgeTextView
					.setText(getString(R.string.str_label_age_ten_month));
			break;
		default:
			// progress - 4 is evaluated as an int before concatenation, so a code of 7 gives "3"
			// followed by the age label, and -1 gives "-5".
			mPetAgeTextView.setText(progress - 4
					+ getString(R.string.str_label_age));
			break;
		}
	}

	@Override
	protected boolean hideToastOnStop() {
		return false;
	}

	/**
	 * 布局主页关注按钮
	 */
	private void setRightBtnOnUserInfoTab() {
		// Only the exact string "yes" counts as followed; null or any other value shows the follow
		// state.
		String ifAttention = mPetInfoMap.get("ifAttention");
		if ("yes".equals(ifAttention)) {
			createCancelAttentionView();
		} else {
			createAttentionView();
		}
	}

	/**
	 * 创建关注视图
	 */
	private void createAttentionView() {

		// Resets the button to its idle look and replaces the area's listener, so the area has
		// only one active click handler.
		mAddAttentionButton.hideLoading();
		mAddAttentionButton.hideLeftImage();
		mAddAttentionButton.showLeftImage();
		mAttText.setText(getString(R.string.str_detail_att));
		mAddAttentionArea.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mAddAttentionButton.showLoading();
				// The text changes to the followed wording before the response arrives; the
				// callbacks below then set the final state.
				mAttText.setText(getString(R.string.str_detail_attYet));
				Map<String, String> conditionMap = new HashMap<String, String>();
				// Follow uses command "1" with attention type "1"; unfollow uses command "2" with
				// no type.
				conditionMap.put("attention_id", mPetInfoMap.get("pet_id"));
				conditionMap.put("attention_type", "1");
				doService("400001", "1",
						conditionMap, new CheckInteractiveInterFace() {
							@Override
							public void getHttpInfo(final String dispCode,
									final String cmdCode,
									final HttpResult result) {
								// The count is taken from the displayed text, e.g. "12" becomes
								// "13"; text that isn't an integer makes parseInt throw.
								int num = Integer.parseInt(mFansNum.getText()
										.toString()) + 1;
								mFansNum.setText(num + "");

								createCancelAttentionView();

								new AddPointUtil(PetDetailInfoActivity.this, "0010");

							}

							@Override
							public void getHttpCheckErr(final String errorcode,
									final String cmdCode,
									final HttpResult result) {
								// A check error still shows a toast with the pet's name and
								// switches to the followed state.
								showToast(getString(R.string.str_toast_attation)
										+ mPetInfoMap.get("name"));
								createCancelAttentionView();
							}

							@Override
							public void httpRequestError(
									final String serviceCode,
									final String cmdCode,
									final String errorCode) {
								// A request error restores the follow text and listener by
								// rebuilding the follow view.
								createAttentionView();
							}
						});
			}
		});
	}

	/**
	 * 创建取消关注视图
	 */
	private void createCancelAttentionView() {
		// Shows the followed state and makes the next click send an unfollow request.
		mAddAttentionButton.hideLoading();
		mAddAttentionButton.hideLeftImage();
		mAttText.setText(getString(R.string.str_detail_attYet));

		mAddAttentionArea.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mAddAttentionButton.showLoading();
				// The text changes to the follow wording before the response arrives.
				mAttText.setText(getString(R.string.str_detail_att));

				Map<String, String> conditionMap = new HashMap<String, String>();
				conditionMap.put("attention_id", mPetInfoMap.get("pet_id"));

				doService("400001", "2",
						conditionMap, new CheckInteractiveInterFace() {

							@Override
							public void httpRequestError(
									final String serviceCode,
									final String cmdCode,
									final String errorCode) {
								// Only the loading indicator is hidden; the text set by the click
								// and the unfollow listener stay in place.
								mAddAttentionButton.hideLoading();
							}

							@Override
							public void getHttpInfo(final String dispCode,
									final String cmdCode,
									final HttpResult result) {
								// Decrements the displayed count, e.g. "13" becomes "12", then
								// switches back to the follow state.
								int num = Integer.parseInt(mFansNum.getText()
										.toString()) - 1;
								mFansNum.setText(num + "");
								createAttentionView();

							}

							@Override
							public void getHttpCheckErr(final String dispCode,
									final String cmdCode,
									final HttpResult result) {
								mAddAttentionButton.hideLoading();
							}
						});
			}
		});
	}

	/**
	 * 显示当前宠物相册
	 */
	private void queryPetPhotos() {
		// Requests service "300005", command "1", for mPetId; a non-empty list fills the gallery,
		// while an empty or null list shows mEmpty as a retry button.
		final Map<String, String> conditions = new HashMap<String, String>();
		conditions.put("pet_id", mPetId);
		doService("300005", "1", conditions, new InteractiveInterFace() {

			@Override
			public void httpRequestError(final String dispCode,
					final String cmdCode, final String resultCode) {

			}

			@Override
			public void getHttpInfo(final String dispCode, final String cmdCode,
					final HttpResult result) {
				// mDatas is replaced before the callbacks are set, and both callbacks read it by
				// position to find the photo to show.
				mDatas = result.getDatas().getList();

				if (mDatas != null && mDatas.size() > 0) {

					mEmpty.setVisibility(View.GONE);
					mAdapter = new HorizontalScrollViewAdapter(
							PetDetailInfoActivity.this,
							result.getDatas().getList());
					// 添加滚动回调
					mHorizontalScrollView
							.setCurrentImageChangeListener(new MyHorizontalScrollView.CurrentImageChangeListener() {

								@Override
								public void onCurrentImgChanged(
										final int position, final View viewIndicator) {

									// Loads the photo at the current position into mImg and
									// highlights the indicator view the gallery passes in.
									CommonTool.setUrl(
											PetDetailInfoActivity.this,
											mImg,
											CommonUtil.toString(mDatas.get(
													position).get("pic")), true);
									viewIndicator
											.setBackgroundColor(Color
													.parseColor("#AA024DA4"));
								}
							});
					// 添加点击回调
					mHorizontalScrollView
							.setOnItemClickListener(new MyHorizontalScrollView.OnItemClickListener() {
								@Override
								public void onClick(final View view,
										final int position) {
									// A tapped item loads its photo into mImg and gets the same
									// highlight color as the scroll callback uses.
									CommonTool.setUrl(
											PetDetailInfoActivity.this,
											mImg,
											CommonUtil.toString(mDatas.get(
													position).get("pic")), true);
									view.setBackgroundColor(Color
											.parseColor("#AA024DA4"));
								}
							});
					// 设置适配器
					mHorizontalScrollView.initDatas(mAdapter);

				} else {

					mEmpty.setVisibility(View.VISIBLE);
					// Tapping the empty message runs the photo query again.
					mEmpty.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							queryPetPhotos();
						}
					});
				}
			}

		});
	}

	/**
	 * Must run before queryPetPhotos, which uses both views without a null check.
	 */
	private void initPhotoView() {
		mImg = (ImageView) findViewById(R.id.id_content);
		mHorizontalScrollView = (MyHorizontalScrollView) findViewById(R.id.id_horizontalScrollView);
	}

	/**
	 * Clears the thumbnails and resets listWight before querying again, since picListRefresh only
	 * appends and adds widths.
	 */
	@Override
	public void leftTabClickListener() {

		pet_info_area.setVisibility(View.VISIBLE);
		science_area.setVisibility(View.GONE);
		photo_area.setVisibility(View.GONE);
		mPetPicList.removeAllViews();
		listWight = 0;
		queryPetInfo();
	}

	/**
	 * Photos are fetched again on every visit to this tab.
	 */
	@Override
	public void middleTabClickListener() {
		pet_info_area.setVisibility(View.GONE);
		science_area.setVisibility(View.GONE);
		photo_area.setVisibility(View.VISIBLE);
		queryPetPhotos();
	}

	/**
	 * The article panel opens on the type 1 list; the three buttons can switch it to types 3 and
	 * 2.
	 */
	@Override
	public void rightTabClickListener() {
		pet_info_area.setVisibility(View.GONE);
		science_area.setVisibility(View.VISIBLE);
		photo_area.setVisibility(View.GONE);
		queryVaccine();
	}

	/**
	 * Labels are in left, middle, right order, matching the three tab callbacks.
	 */
	@Override
	public String[] getTabsName() {
		return new String[] { getString(R.string.str_pet_detail_info_tab),
				getString(R.string.str_yimiao_info_tab),
				getString(R.string.main_more) };
	}

	@Override
	public OnClickListener getRightBtnListener() {

		return null;
	}

	/**
	 * Replaced by each article query and set on scienceListview.
	 */
	private TimelineAdapter timelineAdapter;

	/**
	 * Holds the list from the latest article query of any type.
	 */
	private List<Map<String, String>> scienceDatas = new ArrayList<Map<String, String>>();

	/**
	 * Requests service "300006", command "1", with type "1"; errors are ignored and leave the
	 * previous list in place.
	 */
	private void queryVaccine() {
		final Map<String, String> conditions = new HashMap<String, String>();
		conditions.put("type", "1");
		doService("300006", "1", conditions, new InteractiveInterFace() {

			@Override
			public void httpRequestError(final String dispCode,
					final String cmdCode, final String resultCode) {

			}

			@Override
			public void getHttpInfo(final String dispCode, final String cmdCode,
					final HttpResult result) {
				scienceDatas = result.getDatas().getList();
				// 设置每个item之间的间隔线不显示
				scienceListview.setDividerHeight(0);
				timelineAdapter = new TimelineAdapter(
						PetDetailInfoActivity.this, scienceDatas);
				scienceListview.setAdapter(timelineAdapter);

			}
		});

	}

	/**
	 * Same request as queryVaccine but with type "2"; its result replaces whatever list was shown.
	 */
	private void queryDisease() {
		final Map<String, String> conditions = new HashMap<String, String>();
		conditions.put("type", "2");
		doService("300006", "1", conditions, new InteractiveInterFace() {

			@Override
			public void httpRequestError(final String dispCode,
					final String cmdCode, final String resultCode) {
			}

			@Override
			public void getHttpInfo(final String dispCode, final String cmdCode,
					final HttpResult result) {
				scienceDatas = result.getDatas().getList();
				// 设置每个item之间的间隔线不显示
				scienceListview.setDividerHeight(0);
				timelineAdapter = new TimelineAdapter(
						PetDetailInfoActivity.this, scienceDatas);
				scienceListview.setAdapter(timelineAdapter);

			}
		});

	}

	/**
	 * Same request as queryVaccine but with type "3"; its result replaces whatever list was shown.
	 */
	private void queryKnowledge() {
		final Map<String, String> conditions = new HashMap<String, String>();
		conditions.put("type", "3");
		doService("300006", "1", conditions, new InteractiveInterFace() {

			@Override
			public void httpRequestError(final String dispCode,
					final String cmdCode, final String resultCode) {

			}

			@Override
			public void getHttpInfo(final String dispCode, final String cmdCode,
					final HttpResult result) {
				scienceDatas = result.getDatas().getList();
				// 设置每个item之间的间隔线不显示
				scienceListview.setDividerHeight(0);
				timelineAdapter = new TimelineAdapter(
						PetDetailInfoActivity.this, scienceDatas);
				scienceListview.setAdapter(timelineAdapter);

			}
		});

	}
}
