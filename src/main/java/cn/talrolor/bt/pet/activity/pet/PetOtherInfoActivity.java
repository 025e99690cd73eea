/*
 * Shows the profile of a pet chosen by id, read-only, and lets the viewer follow or unfollow it.
 * initActivity reads the "pet_id" and "user_id" extras, binds the views and wires the fans and
 * album rows, then calls queryPetInfo. That query's callback fills mPetInfoMap, the text fields,
 * the sex icon, the age label and the address, adds album thumbnails, and sets the follow state.
 * Follow taps read "pet_id" and "name" from mPetInfoMap, so they work only after the query has
 * answered. The two follow-state methods hand control back and forth by replacing each other's
 * click listener.
 */
package cn.talrolor.bt.pet.activity.pet;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;
import cn.talrolor.bt.pet.activity.face.NoTabHeaderInterface;
import cn.talrolor.bt.pet.activity.image.ImageViewActivity;
import cn.talrolor.bt.pet.activity.user.FansListActivity;
import cn.talrolor.bt.pet.activity.user.PicListActivity;
import cn.talrolor.bt.pet.util.AddPointUtil;
import cn.talrolor.bt.pet.widget.AsyncImageView;
import cn.talrolor.bt.pet.widget.EngineLoadingButton;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.activiy.face.CheckInteractiveInterFace;
import cn.com.telteza.think.engine.activiy.face.InteractiveInterFace;
import cn.com.telteza.think.engine.exception.EngineCommonException;
import cn.com.telteza.think.engine.util.CommonUtil;
import cn.com.telteza.think.engine.util.http.data.HttpResult;
import cn.com.telteza.think.engine.widget.AbstractAsyncImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PetOtherInfoActivity extends CustomCommonActivity implements NoTabHeaderInterface{

	/**关注按钮**/
	private EngineLoadingButton mAddAttentionButton;
	/**性别**/
	private ImageView mPetSexBoyImg;
	private ImageView mPetSexGirlImg;
	/**地址**/
	private TextView mPetAddressEdit;
	/**身高**/
	private TextView mPetHeightEdit;
	/**体重**/
	private TextView mPetWeightEdit;
	/**年龄**/
	private TextView mPetAgeTextView;
	/**宠物类型**/
	private TextView mPetTypeView;
	/**宠物名字**/
	private TextView mPetNameEditText;
	/**宠物头像**/
	private AsyncImageView mPetPicImageView;
	/**粉丝数**/
	private TextView mFansNum;
	/**消息数**/
	private TextView mMessageNum;
	/**粉丝点击事件**/
	private LinearLayout mFansLayout;
	/**图片点击事件**/
	private LinearLayout mImgLayout;
	/**关注内容**/
	private TextView mAttText;
	/**页面传递的pet_id**/
	private String mPetId;
	/**页面传递的user_id**/
	private String mUserId;
	/**宠物详细信息**/
	private Map<String, String> mPetInfoMap;
	/**宠物相册信息**/
	private List<Map<String, String>> mPetImageList = new ArrayList<Map<String, String>>();
	/**宠物图片显示的列表**/
	private LinearLayout mPetPicList ;
	/**图片 转 容器 LayoutInflater**/
	private LayoutInflater inflater;
	/**图片容器**/
	private View mPetImageView;
	/**ScrollView 横向滚动条**/
	private HorizontalScrollView   horizontalScrollView ;
	/**列表宽度**/
	private int listWight = 0;
	/**宠物名称**/
	private String mPetNickName;
	
	@Override
	public void onCreate(EngineActivityData data) throws EngineCommonException {
		this.setContentView(R.layout.pet_detail_info_page);
		super.onCreate(data);
	}
	
	@Override
	protected boolean hideToastOnStop() {
		return false;
	}
	
	@Override
	public String getLogTag() {
		return "PetOtherInfoActivity";
	}
	
	@Override
	public void initActivity(EngineActivityData data) {
		// getStringExtra gives null when the extra is absent, so both ids can be null and are
		// passed on unchecked.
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
		mMessageNum= (TextView) findViewById(R.id.message_num);
		mAddAttentionButton = (EngineLoadingButton) findViewById(R.id.add_attention);
		mFansLayout = (LinearLayout) this.findViewById(R.id.fans_layout);
		mAttText = (TextView) this.findViewById(R.id.attText2);
		
		// Both click listeners share one map and overwrite the same three keys on each tap.
		// mPetNickName stays null until the pet query has filled it, so an earlier tap passes a
		// null nickname.
		final Map<String, String> conditions = new HashMap<String, String>();
		mFansLayout.setOnClickListener(new   View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				conditions.put("petId", mPetId);
				conditions.put("queryUserId", mUserId);
				conditions.put("nickname", mPetNickName);
				PetOtherInfoActivity.this.startActivity(PetOtherInfoActivity.this, FansListActivity.class,
						conditions);
			}
		});
		
		mImgLayout = (LinearLayout) this.findViewById(R.id.img_layout);
		mImgLayout.setOnClickListener(new   View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				conditions.put("petId", mPetId);
				conditions.put("queryUserId", mUserId);
				conditions.put("nickname",mPetNickName);
				PetOtherInfoActivity.this.startActivity(PetOtherInfoActivity.this, PicListActivity.class,
						conditions);
			}
		});
		mPetPicList = (LinearLayout) findViewById(R.id.pet_pic_list);
		horizontalScrollView = (HorizontalScrollView) findViewById(R.id.pet_pic_list_area);
		mPetAddressEdit = (TextView) this.findViewById(R.id.pet_address_edit);
		// The header's right button is hidden on this page.
		this.findViewById(R.id.right_btn).setVisibility(View.GONE);
		queryPetInfo();
	}
	
	
	/**
	 * Service "300004" with command "5" returns the pet's detail map through getDatas().getItem()
	 * and its album rows through getDatas().getList(). A request error is ignored, so the views
	 * keep their layout defaults.
	 */
	private void queryPetInfo() {
		Map<String, String> conditions = new HashMap<String, String>();
		conditions.put("pet_id", mPetId);

		this.doServiceSync("300004", "5", conditions, new InteractiveInterFace() {

			public void getHttpInfo(String arg0, String arg1,
					final HttpResult httpResult) {
				mPetInfoMap = httpResult.getDatas().getItem();
				mPetNameEditText.setText(mPetInfoMap.get("name"));
				mPetPicImageView.setUrl(mPetInfoMap.get("pic"));
				// The name is kept in its own field so the fans and album screens can receive it
				// as "nickname".
				mPetNickName=mPetInfoMap.get("name");
				String sex = mPetInfoMap.get("sex");
				// Only "1" shows the girl icon and hides the boy icon; any other value, null
				// included, leaves the layout's default icons.
				if("1".equals(sex)){
					mPetSexBoyImg.setVisibility(View.GONE);
					mPetSexGirlImg.setVisibility(View.VISIBLE);
				}
				String birthdayString = mPetInfoMap.get("birthday");
				// An empty or missing birthday stays 0 and so shows the baby label. A non-numeric
				// value makes parseInt throw NumberFormatException.
				int birthday = 0;
				if(CommonUtil.isNotEmpty(birthdayString)){
					birthday = Integer.parseInt(birthdayString);
				}
				mPetTypeView.setText(mPetInfoMap.get("typeName"));
				showPetBirthday(birthday);
				mPetHeightEdit.setText(mPetInfoMap.get("height"));
				mPetWeightEdit.setText(mPetInfoMap.get("weight"));
				mFansNum.setText(mPetInfoMap.get("fansNum"));
				mMessageNum.setText(mPetInfoMap.get("messageNum"));
				// The follow state is drawn here, after mPetInfoMap is set, because both follow
				// views read it.
				setRightBtnOnUserInfoTab();
				// The address is written only when the "rovince" key is non-empty. Joining with
				// "-" gives, for example, "A-B-C", and a null city or county appears as the text
				// "null".
				if(CommonUtil.isNotEmpty(mPetInfoMap.get("rovince"))){
					mPetAddressEdit.setText(mPetInfoMap.get("rovince")
							+ "-" + mPetInfoMap.get("city") + "-"
							+ mPetInfoMap.get("county"));
				}
				// This replaces the initial empty list. Each row's "pic" URL becomes one
				// thumbnail, in list order.
				mPetImageList = httpResult.getDatas().getList();
				if (mPetImageList.size() > 0) {
					for (int i = 0; i < mPetImageList.size(); i++) {
						final String imagePic = mPetImageList.get(i).get("pic");
						picListRefresh(imagePic);
					}
				}
			}

			public void httpRequestError(String arg0, String arg1,
					String arg2) {
			}
		});
	}

	
	
	/**
	 * Each call inflates one thumbnail item, hides its delete icon, loads the URL and appends it
	 * to the strip. It then adds the item's declared layout width to listWight. When the total
	 * passes 200, the scroll area is fixed at 260 wide. For example, with items 80 wide the third
	 * thumbnail brings the sum to 240, and the width is set then.
	 */
	private void picListRefresh(final String imagePath) {
		// The inflater is created on first use and reused for later thumbnails.
		if (inflater == null) {
			inflater = LayoutInflater.from(this);
		}
		// mPetImageView holds only the most recent item; earlier items live on only as children of
		// mPetPicList.
		mPetImageView = inflater.inflate(R.layout.adapter_pet_list_image_item,
				null);
		AbstractAsyncImageView petImg = (AbstractAsyncImageView) mPetImageView
				.findViewById(R.id.pet_show_img);
		ImageView deleteImg = (ImageView) mPetImageView
				.findViewById(R.id.delete_icon);
		deleteImg.setVisibility(View.GONE);
		petImg.setUrl(imagePath);
		mPetPicList.addView(mPetImageView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		listWight = listWight + petImg.getLayoutParams().width;
		Log.i("TT", "************listWight="+listWight);
		if (listWight > 200) {
			ViewGroup.LayoutParams mLayoutParams = horizontalScrollView
					.getLayoutParams();
			mLayoutParams.width = 260;
			horizontalScrollView.setLayoutParams(mLayoutParams);
		}
		
		// Each listener captures its own imagePath, so a tap opens ImageViewActivity with that
		// thumbnail's URL as "imageUrl".
		petImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Map<String,String> conditions = new HashMap<String,String>();
				conditions.put("imageUrl", imagePath);
				PetOtherInfoActivity.this.startActivity(PetOtherInfoActivity.this, ImageViewActivity.class, conditions);
			}
		});
	}
	
	
	//年龄显示
		private void showPetBirthday(int progress){
			// Codes 0 to 4 map to fixed labels. Any other code prints progress minus 4 followed by
			// the age suffix, so code 7 shows "3" plus the suffix.
			switch(progress){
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
				mPetAgeTextView.setText(""+(progress-4)+getString(R.string.str_label_age));
			break;
			}
		}
	
	@Override
	public boolean leftBtnVisible() {
		return false;
	}
	
	@Override
	public boolean rightBtnVisible() {
		return false;
	}
	
	@Override
	public View.OnClickListener getLeftBtnListener() {
		return null;
	}
	
	private void setRightBtnOnUserInfoTab() {

		// Only the exact string "yes" counts as followed; null or any other value shows the follow
		// action.
		String ifAttention = mPetInfoMap.get("ifAttention");
		// 已关注
		if ("yes".equals(ifAttention)) {
			createCancelAttentionView();
		}
		else {
			// 未关注
			createAttentionView();
		}
	}
	
	/**
	 * 创建未关注状态
	 */
	private void createAttentionView() {
		// Hiding and then showing the left image resets it to visible. setOnClickListener replaces
		// the unfollow listener that createCancelAttentionView set.
		mAddAttentionButton.hideLoading();
		mAddAttentionButton.hideLeftImage();
		mAddAttentionButton.showLeftImage();
		mAttText.setText(getString(R.string.str_detail_att));
		mAttText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// The label switches to the followed text before the request returns, while the
				// loading indicator shows.
				mAddAttentionButton.showLoading();
				mAttText.setText(getString(R.string.str_detail_attYet));
				Map<String, String> conditionMap = new HashMap<String, String>();
				conditionMap.put("attention_id", mPetInfoMap.get("pet_id"));
				// Command "1" follows, with attention type "1" sent alongside the pet id; the
				// unfollow call sends no type.
				conditionMap.put("attention_type", "1");
				doService("400001", "1", conditionMap, new CheckInteractiveInterFace() {
	  
					public void getHttpInfo(String dispCode, String cmdCode,
							HttpResult httpResult) {
						// The count is read back from the view, so the view must still hold a
						// plain integer such as "12", which becomes "13". Otherwise parseInt
						// throws.
						int num = Integer.parseInt((String) mFansNum.getText());
						mFansNum.setText((num+1)+"");
						createCancelAttentionView();
						// The AddPointUtil is created with the fixed code "0010" after a
						// successful follow.
						new AddPointUtil(PetOtherInfoActivity.this,"0010");
					}

					public void getHttpCheckErr(String dispCode,
							String cmdCode, HttpResult httpResult) {
						// A check error also ends in the followed state, after a toast that joins
						// a message with the pet's name.
						showToast(getString(R.string.str_toast_attation)+mPetInfoMap.get("name"));
						createCancelAttentionView();
					}

					public void httpRequestError(String dispCode,
							String cmdCode, String httpResultCode) {
					}
				});
			}

		});

	}

	/**
	 * 创建取消关注状态
	 */
	private void createCancelAttentionView() {
		// The left image is hidden here and stays hidden, unlike the follow state, which shows it
		// again.
		mAddAttentionButton.hideLoading();
		mAddAttentionButton.hideLeftImage();
		mAttText.setText(getString(R.string.str_detail_attYet));
		mAttText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				mAddAttentionButton.showLoading();
				// The label switches to the follow text before the unfollow request answers.
				mAttText.setText(getString(R.string.str_detail_att));
				Map<String, String> conditionMap = new HashMap<String, String>();
				conditionMap.put("attention_id", mPetInfoMap.get("pet_id"));
				doService("400001", "2", conditionMap,
						new CheckInteractiveInterFace() {

							public void getHttpInfo(String dispCode,
									String cmdCode, HttpResult httpResult) {
								// A successful unfollow lowers the displayed count by one, for
								// example "13" to "12", then restores the follow view and its
								// listener.
								int num = Integer.parseInt((String) mFansNum.getText());
								mFansNum.setText((num-1)+"");
								createAttentionView();
							}

							@Override
							public void getHttpCheckErr(String dispCode,
									String cmdCode, HttpResult httpResult) {
								// On a check error or a request error only the loading indicator
								// is cleared. The label keeps the follow text, and the unfollow
								// listener stays installed.
								mAddAttentionButton.hideLoading();
							}

							public void httpRequestError(String dispCode,
									String cmdCode, String httpResultCode) {
								mAddAttentionButton.hideLoading();
							}
						});
			}

		});

	}
	@Override
	public String getTitleName() {
		// No title name is supplied for the header.
		return null;
	}
	
	@Override
	public View.OnClickListener getRightBtnListener() {
		return null;
	}
	
	
}
