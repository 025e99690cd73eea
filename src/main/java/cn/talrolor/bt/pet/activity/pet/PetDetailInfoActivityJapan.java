/*
 * Shows one pet's profile screen for a pet id and owner id taken from the launching intent.
 * initActivity binds the views, wires the click handlers and at once requests the profile, whose
 * reply fills the name, age, size, address, counters, follow state and a row of thumbnails. The
 * two tab callbacks switch between the profile area and a photo area, and each re-queries its data
 * when chosen. Three icons load list content with type codes 1 to 3 into one shared list view. The
 * follow area swaps its own click listener between a follow and an unfollow action after each
 * reply.
 */
package cn.talrolor.bt.pet.activity.pet;

import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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
import cn.talrolor.bt.pet.activity.face.TwoTabHeaderInterface;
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
 * 宠物详细信息页面
 */
public class PetDetailInfoActivityJapan extends CustomCommonActivity implements TwoTabHeaderInterface {
	/**
	 * Thumbnail records from the profile reply; each map's "pic" entry is the image URL passed to
	 * picListRefresh.
	 */
	private List<Map<String,String>> mPetImageList = new ArrayList<Map<String,String>>();
	//用户id
	private String mUserId;
	private TextView mPetAddressEdit;
	//宠物id
	private String mPetId;
	//宠物名
	private TextView mPetNameEditText;
	//宠物年龄
	private TextView mPetAgeTextView;
	//宠物类别
	private TextView mPetTypeView;
	//宠物图片
	private AsyncImageView mPetPicImageView;
	//宠物昵称
	private String mPetNickName;
	//宠物性别男
	private ImageView mPetSexBoyImg;
	//宠物性别女
	private ImageView mPetSexGirlImg;
	//粉丝
	private TextView mFansNum;
	//留言
	private TextView mMessageNum;
	//关注按钮
	private EngineLoadingButton mAddAttentionButton;
	//宠物基本信息
	private Map<String,String> mPetInfoMap;
	//添加关注的PANNEL
	private RelativeLayout mAddAttentionArea;
	
	private ScrollView pet_info_area;
	private LinearLayout photo_area;
	private FrameLayout science_area;
	private LinearLayout mImgLayout;
	//添加照片
	private View mPetImageView;
	//添加照片布局
	private LinearLayout mPetPicList;
	//存放宠物所有照片的scrollview
	private HorizontalScrollView horizontalScrollView;
	/**
	 * Running sum of thumbnail widths for the current strip. It is reset to 0 before the strip is
	 * rebuilt, so a repeated profile query does not keep adding to an old total.
	 */
	private int listWight = 0;
	
	//照片
	private MyHorizontalScrollView mHorizontalScrollView;
	private LinearLayout mFansLayout;
	private TextView mAttText;
	
	private HorizontalScrollViewAdapter mAdapter;
	/**
	 * Photo records from the photo query. The gallery callbacks index this list by position, so it
	 * must hold the same items the adapter was built from.
	 */
	private List<Map<String,String>> mDatas = new ArrayList<Map<String,String>>();
	
	private ListView scienceListview;
	private TimelineAdapter timelineAdapter;
	/**
	 * Replaced wholesale by whichever of the vaccine, disease or knowledge queries answered last,
	 * and a fresh TimelineAdapter is built around it.
	 */
	private List<Map<String,String>> scienceDatas = new ArrayList<Map<String,String>>();
	/**
	 * Created lazily by the first picListRefresh call and reused for every later thumbnail.
	 */
	private LayoutInflater inflater; 
	//身高
	private TextView mPetHeightEdit;
	//体重
	private TextView mPetWeightEdit;
	//图片
	private ImageView mImg;
	//知識
	private ImageView mKnowledge;
	//病気
	private ImageView mDisease;
	//予防接種
	private ImageView mVaccine;
	
	private TextView mEmpty;
	
	//tolk
	private ImageView tolk;
	/**
	 * The layout is set before the base-class onCreate, so the views exist before any findViewById
	 * lookup runs.
	 */
	@Override
	public void onCreate(final EngineActivityData data)
			throws EngineCommonException {
		this.setContentView(R.layout.pet_detail_info_page_japan);
		
		super.onCreate(data);

	}

	@Override
	public String getLogTag() {
		return "PetDetailInfoActivityJapan";
	}

	/**
	 * Reads "pet_id" and "user_id" from the intent before anything else, because the queries and
	 * click handlers below all send these two ids.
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
		// The photo and list areas start hidden, so the profile area is the only one shown until a
		// tab callback changes this.
		photo_area.setVisibility(View.GONE);
		
		science_area = (FrameLayout) findViewById(R.id.science_area);
		science_area.setVisibility(View.GONE);
		scienceListview = (ListView) findViewById(R.id.sListview);
		
		mKnowledge = (ImageView) findViewById(R.id.knowledge);
		mDisease = (ImageView) findViewById(R.id.disease);
		mVaccine = (ImageView) findViewById(R.id.vaccine);
		
		mEmpty = (TextView) findViewById(R.id.empty);
		tolk = (ImageView) findViewById(R.id.tolk);

		getAsm().readSharedPreference("language","");
		findViewById(R.id.tolk).setVisibility(View.VISIBLE);//打开气泡
		// The chat icon takes the login name from the intent's "user_login" extra and stores it,
		// with type "1", in static fields that outlive this activity. It then registers that name
		// as a chat account, using it as both user name and password. A failure is only printed,
		// and the chat activity is started either way.
		tolk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			
				Constants.TOLKNAME= data.getIntent().getStringExtra("user_login");
				Constants.TOLKTYPE="1";
			
					try {
						EMChatManager.getInstance().createAccountOnServer(Constants.TOLKNAME,Constants.TOLKNAME);
						
					} catch (EaseMobException e) {
						e.printStackTrace();
					}
					startActivity(PetDetailInfoActivityJapan.this,ToTolkActivity.class);

				
			}
		});
		
		mKnowledge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				queryKnowledge();
			}
		});
		
		mDisease.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				queryDisease();
			}
		});
		
		mVaccine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				queryVaccine();
			}
		});
		
		// One map is shared by the fans and photo-list listeners. Each click overwrites the same
		// three keys, so the map holds the current ids and nickname at the moment of the click.
		// Before the profile reply arrives, mPetNickName is still null.
		final Map<String,String> conditions = new HashMap<String, String>();
		mFansLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				conditions.put("petId", mPetId);
				conditions.put("queryUserId", mUserId);
				conditions.put("nickname", mPetNickName);
				startActivity(PetDetailInfoActivityJapan.this,FansListActivity.class,conditions);
			}
		});
		
		mImgLayout = (LinearLayout) findViewById(R.id.img_layout);
		mImgLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				conditions.put("petId", mPetId);
				conditions.put("queryUserId", mUserId);
				conditions.put("nickname", mPetNickName);
				startActivity(PetDetailInfoActivityJapan.this,PicListActivity.class,conditions);
			}
		});
		
		
		mPetPicList = (LinearLayout) findViewById(R.id.pet_pic_list);
		horizontalScrollView = (HorizontalScrollView) findViewById(R.id.pet_pic_list_area);
		mPetAddressEdit = (TextView) findViewById(R.id.pet_address_edit);
		mAddAttentionArea = (RelativeLayout) findViewById(R.id.attation_area);
		// 隐藏右侧按钮
		findViewById(R.id.right_btn).setVisibility(View.GONE);
		// 查询宠物基本信息
		queryPetInfo();
		initPhotoView();
		// Viewing one's own pet hides the whole follow area, so the follow and unfollow listeners
		// set later can't be triggered.
		if((getAsm().getUserInfo().getUserId()).equals(mUserId)){//判断是否为自己
			mAddAttentionArea.setVisibility(View.GONE);
		}
	}

	/**
	 * Fetches the profile with command "300004", dispatch "5" and the pet id. Only the success
	 * callback does any work; a request error leaves the screen as it was.
	 */
	private void queryPetInfo() {
		final Map<String, String> conditionMap = new HashMap<String, String>();
		conditionMap.put("pet_id", mPetId);
		doServiceSync("300004",
				              "5", conditionMap,
				              new InteractiveInterFace() {
				@Override
				public void httpRequestError(final String cmdCode,
						final String dispCode, final String resultCode) {
				}

				@Override
				public void getHttpInfo(final String cmdCode,
						final String dispCode, final HttpResult httpResult) {
					// The reply's item map is kept in mPetInfoMap, because the follow handlers
					// read "pet_id", "name" and "ifAttention" from it later.
					mPetInfoMap = httpResult.getDatas().getItem();
					mPetNameEditText.setText(
							mPetInfoMap.get("name"));
					mPetPicImageView.
					   setUrl(mPetInfoMap.get("pic"));
					mPetNickName = mPetInfoMap.get("name");
					String sex = mPetInfoMap.get("sex");
					// Sex "1" shows the girl icon and hides the boy icon. Any other value, or a
					// missing one, leaves both icons as the layout defines them.
					if ("1".equals(sex)) {
						mPetSexBoyImg.setVisibility(View.GONE);
						mPetSexGirlImg.setVisibility(View.VISIBLE);
					}
					String birthdayString = mPetInfoMap.get("birthday");
					// A missing or empty birthday stays 0, which showPetBirthday shows as the baby
					// label. Otherwise the text is parsed as an int, so a value such as "6" picks
					// the numbered age label.
					int birthday = 0;
					if(CommonUtil.isNotEmpty(birthdayString)){
						birthday = Integer.parseInt(birthdayString);
					}
					mPetTypeView.setText(
							mPetInfoMap.get("typeName"));
                    showPetBirthday(birthday);
					//身高信息
					mPetHeightEdit.setText(
							mPetInfoMap.get("height"));
					//体重信息
					mPetWeightEdit.setText(
							mPetInfoMap.get("weight"));
					// 粉丝数
					mFansNum.setText(
							mPetInfoMap.get("fansNum"));
					// 留言
					mMessageNum.setText(
							mPetInfoMap.get("messageNum"));
					
					//关注
					setRightBtnOnUserInfoTab();
					
					// The address is shown only when the "rovince" key is non-empty. City and
					// county are then joined to it with hyphens, for example "A-B-C".
					if(CommonUtil.isNotEmpty(mPetInfoMap.get("rovince"))){
						mPetAddressEdit.setText(mPetInfoMap.get("rovince")+"-"+
								mPetInfoMap.get("city")+"-"+
								mPetInfoMap.get("county"));
					}
					// The old thumbnails are cleared and the width total is reset before the list
					// is rebuilt, so a second call through leftTabClickListener does not duplicate
					// them.
					mPetPicList.removeAllViews();
					listWight = 0;
					mPetImageList = httpResult.getDatas().getList();
					if(mPetImageList.size() >0){
						for(int i = 0;i<mPetImageList.size();i++){
							String imagePic = mPetImageList.get(i).get("pic");
							picListRefresh(imagePic);
						}
					}
				}
		});
	}
	
	/**
	 * Inflates one thumbnail cell with its delete icon hidden, loads the image from the given URL
	 * and appends the cell to the strip. Tapping the cell opens the image viewer with that URL
	 * under "imageUrl".
	 */
	private void picListRefresh(final String imagePath){
		if(inflater == null){
			inflater = LayoutInflater.from(this);
		}
		// mPetImageView is overwritten for every thumbnail, so after a rebuild it refers only to
		// the last cell added.
		mPetImageView = inflater.inflate(
				R.layout.adapter_pet_list_image_item, null);
		AbstractAsyncImageView petImg = 
				(AbstractAsyncImageView) mPetImageView.findViewById(R.id.pet_show_img);
		((ImageView)mPetImageView.findViewById(R.id.delete_icon))
		                                            .setVisibility(View.GONE);
		petImg.setUrl(imagePath);
		mPetPicList.addView(mPetImageView, 
				new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
		// The image view's declared layout width is added to the total. Once the sum passes 200,
		// the scroll container is fixed at width 260. For example, with 80-wide images, the third
		// one brings the total to 240 and caps the container.
		listWight += petImg.getLayoutParams().width;
		Log.i("TT", "************listWight="+listWight);
		if(listWight > 200){
			ViewGroup.LayoutParams mLayoutParams = horizontalScrollView.getLayoutParams();
			mLayoutParams.width = 260; 
			horizontalScrollView.setLayoutParams(mLayoutParams);
		}
		petImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Map<String, String> conditions = new HashMap<String, String>();
				conditions.put("imageUrl", imagePath);
				startActivity(PetDetailInfoActivityJapan.this, 
						ImageViewActivity.class, conditions);
			}
		});
	}

	@Override
	public View.OnClickListener getLeftBtnListener() {
		return null;
	}
	
	/**
	 * 显示宠物生日
	 * @param progress 宠物生日对应的jindu
	 */
	private void showPetBirthday(final int progress) {
		// Codes 0 to 4 each pick a fixed age label. Any larger code shows (code - 4) followed by
		// the general age label, so code 7 displays "3" plus that label.
		switch(progress) {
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
			mPetAgeTextView.setText((progress - 4) + getString(R.string.str_label_age));
			break;
		}
	}

	@Override
	protected boolean hideToastOnStop() {
		return false;
	}
	
	/**
	 * 根据宠物信息中的关注状态显示关注或取消关注按钮
	 */
	private void setRightBtnOnUserInfoTab(){
		// Only the exact string "yes" counts as already following. A null or any other value shows
		// the follow action.
		String ifAttention = mPetInfoMap.get("ifAttention");
		if("yes".equals(ifAttention)){
			//取消关注
			createCancelAttentionView();
		}else{
			//关注
			createAttentionView();
		}
	}
	
	/**
	 * 显示关注按钮
	 */
	private void createAttentionView() {
		// Hiding and then showing the left image resets the icon whichever state the button was in
		// before.
		mAddAttentionButton.hideLoading();
		mAddAttentionButton.hideLeftImage();
		mAddAttentionButton.showLeftImage();
		mAttText.setText(getString(R.string.str_detail_att));
		mAddAttentionArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// The label is changed to the followed text and the loading indicator is shown
				// before the request is sent, ahead of any server reply.
				mAddAttentionButton.showLoading();
				mAttText.setText(getString(R.string.str_detail_attYet));
				final Map<String, String> conditionMap = new HashMap<String, String>();
				// Following sends command "400001" with dispatch "1", the pet id taken from the
				// profile reply, and attention type "1".
				conditionMap.put("attention_id", mPetInfoMap.get("pet_id"));
				conditionMap.put("attention_type", "1");
				doService("400001", 
						  "1",
						  conditionMap, new CheckInteractiveInterFace() {
					// On success, the fan counter is updated from its own displayed text plus one.
					// The screen then switches to the unfollow action, and AddPointUtil is created
					// with code "0010".
					@Override
					public void getHttpInfo(final String cmdCode,
							final String dispCode, final HttpResult httpResult) {
						// 在关注的界面，点击关注的图标就会变成已关注的图标
						int num = Integer.parseInt((String) mFansNum
								.getText()) + 1;
						mFansNum.setText(num + "");
						createCancelAttentionView();
						//添加积分
						new AddPointUtil(PetDetailInfoActivityJapan.this, "0010");
					}
					
					@Override
					public void getHttpCheckErr(final String cmdCode,
							final String dispCode, final HttpResult httpResult) {
						// A check error shows a toast with the pet's name and still switches to
						// the unfollow view.
						showToast(getString(R.string.str_toast_attation) + mPetInfoMap.get("name"));
						createCancelAttentionView();
					}
					
					@Override
					public void httpRequestError(final String cmdCode,
							final String dispCode, final String resultInfo) {
					}
				});
			}
		});
		
	}
	
	/**
	 * 关注成后显示
	 */
	private void createCancelAttentionView() {
		// Unlike createAttentionView, this leaves the left image hidden and shows the followed
		// label. It then installs the unfollow listener, replacing the follow listener.
		mAddAttentionButton.hideLoading();
		mAddAttentionButton.hideLeftImage();
		mAttText.setText(getString(R.string.str_detail_attYet));
		mAddAttentionArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				mAddAttentionButton.showLoading();
				mAttText.setText(getString(R.string.str_detail_att));
				final Map<String, String> conditionMap = new HashMap<String, String>();
				conditionMap.put(
						"attention_id",
						mPetInfoMap.get(
								"pet_id"));
				// Unfollowing uses the same command "400001" but dispatch "2", and sends only the
				// attention id.
				doService("400001",
						  "2",
						  conditionMap, new CheckInteractiveInterFace() {

					// On success, one is subtracted from the displayed fan count and the follow
					// action is restored.
					@Override
					public void getHttpInfo(final String cmdCode,
							final String dispCode, final HttpResult httpResult) {
						// 取消关注成功后，显示关注图标
						int num = Integer.parseInt(
								(String) mFansNum.getText()) - 1;
						mFansNum.setText(num + "");
						createAttentionView();
					}
					
					@Override
					public void getHttpCheckErr(final String cmdCode,
							final String dispCode, final HttpResult httpResult) {
						// Both failure paths only stop the loading indicator. The label set at
						// click time stays and the unfollow listener remains installed.
						mAddAttentionButton.hideLoading();
					}
					
					@Override
					public void httpRequestError(final String cmdCode,
							final String dispCode, final String resultInfo) {
						mAddAttentionButton.hideLoading();
					}
				});
			}
		});
		
	}

	/**
	 * Fetches the pet's photos with command "300005" and the pet id, then fills the gallery. An
	 * empty or null list shows the empty view instead, and tapping it repeats this query.
	 */
	private void queryPetPhotos() {
		final Map<String, String> conditions = new HashMap<String, String>();
		
		conditions.put("pet_id", mPetId);
		
		doService("300005", 
				 "1", 
				 conditions, new InteractiveInterFace() {
			
			@Override
			public void httpRequestError(final String cmdCode,
					final String dispCode, final String resultInfo) {
			}
			
			@Override
			public void getHttpInfo(final String cmdCode, final String dispCode,
					final HttpResult httpResult) {
				mDatas = httpResult.getDatas().getList();
				
				// A null list falls into the empty branch just like a list with no entries.
				if(mDatas != null && mDatas.size() > 0) {
					mEmpty.setVisibility(View.GONE);
					mAdapter = new HorizontalScrollViewAdapter(PetDetailInfoActivityJapan.this, 
							httpResult.getDatas().getList());
					// 添加滚动回调
					mHorizontalScrollView
							.setCurrentImageChangeListener(new MyHorizontalScrollView.CurrentImageChangeListener()
							{
								@Override
								public void onCurrentImgChanged(final int position,
										final View viewIndicator)
								{
									// The scroll callback and the click callback both load the
									// selected record's "pic" into the large image and tint the
									// given view with the same colour.
									CommonTool.setUrl(PetDetailInfoActivityJapan.this, 
											mImg, 
											CommonUtil.toString(
													mDatas.get(
															position).get(
																	"pic")),
													true);
									viewIndicator.setBackgroundColor(Color
											.parseColor("#AA024DA4"));
								}
							});
					
					// 添加点击回调
					mHorizontalScrollView
							.setOnItemClickListener(new MyHorizontalScrollView.OnItemClickListener()
							{
								@Override
								public void onClick(final View view,
										final int position)
								{
									CommonTool.setUrl(PetDetailInfoActivityJapan.this, 
											mImg, 
											CommonUtil.toString(
													mDatas.get(
															position).get(
																	"pic")), 
											true);
									view.setBackgroundColor(Color
											.parseColor("#AA024DA4"));
								}
							});
					
					// The data is handed over only after both listeners are attached to the
					// gallery.
					mHorizontalScrollView.initDatas(mAdapter);
				} else {
					//没有数据，显示点击刷新
					mEmpty.setVisibility(View.VISIBLE);
					// This listener calls the method again, so each tap on the empty view sends a
					// fresh photo request.
					mEmpty.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(final View arg0) {
							queryPetPhotos();
						}
					});
				}
			}
		});
	}
	
	/**
	 * Looks up the large image and the gallery views. It runs from initActivity, so
	 * queryPetPhotos, which uses both, finds them set.
	 */
	private void initPhotoView() {
		mImg = (ImageView) findViewById(R.id.id_content);
		mHorizontalScrollView = (MyHorizontalScrollView) 
				findViewById(R.id.id_horizontalScrollView);
		
	}

	@Override
	public void leftTabClickListener() {
		// Returning to the profile tab refetches the profile, which also rebuilds the thumbnails
		// and the follow state.
		pet_info_area.setVisibility(View.VISIBLE);
		science_area.setVisibility(View.GONE);
		photo_area.setVisibility(View.GONE);
		queryPetInfo();
	}

	@Override
	public void rightTabClickListener() {
		// Each switch to the photo tab sends a new photo request.
		pet_info_area.setVisibility(View.GONE);
		science_area.setVisibility(View.GONE);
		photo_area.setVisibility(View.VISIBLE);
		queryPetPhotos();
	}

	@Override
	public String[] getTabsName() {
		// Supplies three labels, built from string resources.
		return new String[] { getString(R.string.str_pet_detail_info_tab), 
				getString(R.string.str_yimiao_info_tab), getString(R.string.main_more) };
	}

	@Override
	public View.OnClickListener getRightBtnListener() {
		return null;
	}
	
	
	/**
	 * 加载疫苗接种
	 */
	private void queryVaccine() {
		final Map<String, String> conditions = new HashMap<String, String>();
		
		// Vaccination content is type "1" of command "300006". Disease and knowledge use types "2"
		// and "3" of the same command.
		conditions.put("type", "1");
		
		doService("300006", 
				 "1", 
				 conditions, new InteractiveInterFace() {
			
			@Override
			public void httpRequestError(final String cmdCode,
					final String dispCode, final String resultInfo) {
			}
			
			@Override
			public void getHttpInfo(final String cmdCode, final String dispCode,
					final HttpResult httpResult) {
				scienceDatas = httpResult.getDatas().getList();
				scienceListview.setDividerHeight(0);
				// Each reply replaces the list's adapter, and the divider height is set to zero
				// just before. A request error is ignored and the previous list stays.
				timelineAdapter = new TimelineAdapter(PetDetailInfoActivityJapan.this,scienceDatas);
				scienceListview.setAdapter(timelineAdapter);
			}
		});
	}
	/**
	 * 加载病気
	 */
	private void queryDisease() {
		final Map<String, String> conditions = new HashMap<String, String>();
		
		// Type "2" of command "300006"; the result handling is the same as in queryVaccine.
		conditions.put("type", "2");
		
		doService("300006", 
				 "1", 
				 conditions, new InteractiveInterFace() {
			
			@Override
			public void httpRequestError(final String cmdCode,
					final String dispCode, final String resultInfo) {
			}
			
			@Override
			public void getHttpInfo(final String cmdCode, final String dispCode,
					final HttpResult httpResult) {
				scienceDatas = httpResult.getDatas().getList();
				scienceListview.setDividerHeight(0);
				timelineAdapter = new TimelineAdapter(PetDetailInfoActivityJapan.this,scienceDatas);
				scienceListview.setAdapter(timelineAdapter);
			}
		});
	}
	/**
	 * 加载知識
	 */
	private void queryKnowledge() {
		final Map<String, String> conditions = new HashMap<String, String>();
		
		// Type "3" of command "300006"; the result handling is the same as in queryVaccine.
		conditions.put("type", "3");
		
		doService("300006", 
				 "1", 
				 conditions, new InteractiveInterFace() {
			
			@Override
			public void httpRequestError(final String cmdCode,
					final String dispCode, final String resultInfo) {
			}
			
			@Override
			public void getHttpInfo(final String cmdCode, final String dispCode,
					final HttpResult httpResult) {
				scienceDatas = httpResult.getDatas().getList();
				scienceListview.setDividerHeight(0);
				timelineAdapter = new TimelineAdapter(PetDetailInfoActivityJapan.this,scienceDatas);
				scienceListview.setAdapter(timelineAdapter);
			}
		});
	}
}
