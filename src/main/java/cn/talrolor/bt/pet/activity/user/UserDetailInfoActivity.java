/*
 * Shows another user's profile, chosen by the queryUserId intent extra, on two tabs: user info and
 * that user's pets. initActivity binds the views, sets up the pet list and requests the profile.
 * The reply fills mUserInfoMap, which every later click handler reads for user_id, user_login and
 * nickname. The follow button has two states, followed and not followed; each installs a listener
 * on the attention area that calls the service and, on success, changes the shown fans count and
 * switches to the other state. The pet tab loads page 1 the first time it is shown empty and loads
 * further pages through list callbacks. The video area opens a dialog listing the user's devices,
 * each of which can be applied for.
 */
package cn.talrolor.bt.pet.activity.user;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;
import cn.talrolor.bt.pet.activity.face.TwoTabHeaderInterface;
import cn.talrolor.bt.pet.activity.main.AttentionListActivity;
import cn.talrolor.bt.pet.activity.map.ShowOnMapActivity;
import cn.talrolor.bt.pet.activity.tolk.ToTolkActivity;
import cn.talrolor.bt.pet.util.AddPointUtil;
import cn.talrolor.bt.pet.util.Constants;
import cn.talrolor.bt.pet.widget.EngineLoadingButton;
import cn.talrolor.bt.pet.widget.UserLevelLabel;
import cn.talrolor.bt.pet.widget.holder.VideoViewApplyHolder;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.activiy.data.EngineDialogParam;
import cn.com.telteza.think.engine.activiy.face.CheckInteractiveInterFace;
import cn.com.telteza.think.engine.activiy.face.InteractiveInterFace;
import cn.com.telteza.think.engine.exception.EngineCommonException;
import cn.com.telteza.think.engine.util.CommonUtil;
import cn.com.telteza.think.engine.util.http.data.HttpResult;
import cn.com.telteza.think.engine.widget.AbstractAsyncImageView;
import cn.com.telteza.think.engine.widget.face.CustomListViewLayoutListener;
import cn.com.telteza.think.engine.widget.face.DialogListener;
import cn.com.telteza.think.engine.widget.list.CustomListViewLayout;

import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the two-tab header: getTabsName gives the labels left to right, and the tab click
 * methods switch between the scrolling info area and the pet list area.
 */
public class UserDetailInfoActivity extends CustomCommonActivity implements TwoTabHeaderInterface {

	private static final String LOG_TAG = "UserDetailInfoActivity";
	
	/**
	 * Shared request conditions: holds queryUserId for both the profile query and the pet-page
	 * queries, plus currentpage, which the pet paging overwrites; any key added here is sent by
	 * both queries.
	 */
	private Map<String, String> mConditions = new HashMap<String, String>();
	/**
	 * Field map from the profile reply; null until that reply arrives, and every handler wired in
	 * initUserDetailValue reads it.
	 */
	private Map<String, String> mUserInfoMap;
	
	private AbstractAsyncImageView mUserPro;
	private TextView mNickname;
	private TextView mMail;
	private TextView mQq;
	private TextView mTel;
	private TextView mDescription;
	
	private TextView mAttentionNum;
	private TextView mFansNum;
	private TextView mPicNum;
	
	private ScrollView mUserInfoArea;
	private LinearLayout mPetInfoArea;
	private LinearLayout imgLayout; 
	private LinearLayout attentionLayout;
	private LinearLayout fansLayout;
	private LinearLayout sharePathId;
	private ImageView tolk;
	private ImageView mIdentifycationImageView;
	private CustomListViewLayout mMyPetList;
	private RelativeLayout mUserVideoShow;
	private CustomListViewLayout mUserCameraList;
	
	/**
	 * Clickable container whose listener is replaced on each follow-state change; the button
	 * inside only shows the loading and icon state.
	 */
	private RelativeLayout mAddAttentionArea;
	private EngineLoadingButton mAddAttentionViewButton;
	private TextView attText;
	
	private UserLevelLabel mUserLevelLabel;
	
	@Override
	public void onCreate(EngineActivityData engineActivityData) throws EngineCommonException {
		setContentView(R.layout.user_detail_info_page);
		super.onCreate(engineActivityData);
	}
	
	@Override
	public String getLogTag() {
		return LOG_TAG;
	}

	@Override
	public void initActivity(EngineActivityData param) {
		// May be null if the extra is absent; it is stored as given and also captured by the
		// map-share click handler below.
		final String queryUserId = param.getIntent().getStringExtra("queryUserId");
		mConditions.put("queryUserId", queryUserId);
		mUserInfoArea = (ScrollView) findViewById(R.id.user_info_area);
		mPetInfoArea = (LinearLayout) findViewById(R.id.pet_info_area);
		// Hides the header's right button and shows the chat icon that initUserDetailValue later
		// wires up.
		findViewById(R.id.right_btn).setVisibility(View.GONE);
		findViewById(R.id.tolk).setVisibility(View.VISIBLE);
		
		// Views are bound and the pet list is configured before the profile request, because the
		// reply handler writes into these fields.
		initUserDetailViewId();
		initMyPetList();
		queryUserDetailInfo();
		sharePathId = (LinearLayout) findViewById(R.id.share_path_id);
		sharePathId.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, String> data = new HashMap<String, String>();
				data.put("userId", queryUserId);
				startActivity(UserDetailInfoActivity.this, ShowOnMapActivity.class, data);
			}
		});
		
		// Bound here, this area gets its click listener only from createAttentionView or
		// createCancelAttentionView.
		mAddAttentionArea = (RelativeLayout) findViewById(R.id.attation_area);
	}

	/**
	 * Requests the profile with mConditions; only the success path acts, storing the item map and
	 * filling the views, while request and check errors are ignored, so the page keeps its layout
	 * defaults.
	 */
	private void queryUserDetailInfo() {
		doServiceSync("300003", "1", mConditions, new CheckInteractiveInterFace() {

			@Override
			public void httpRequestError(String dispCode, String cmdCode,
					String message) {
			}

			@Override
			public void getHttpInfo(String dispCode, String cmdCode, HttpResult result) {
				mUserInfoMap = result.getDatas().getItem();
				initUserDetailValue();
			}

			@Override
			public void getHttpCheckErr(String dispCode, String cmdCode, HttpResult result) {
			}
		});
	}
	
	/**
	 * Loads one page of pets into mMyPetList. A refresh resets currentpage to 1 and shows the
	 * loading header; a load-more relies on onMoreFresh having stored the page number first.
	 * isFresh is passed on to notifyData with the result.
	 */
	public void queryPetInfos(final boolean isFresh) {
		if(isFresh) {
			mConditions.put("currentpage", "1");
			mMyPetList.ShowLoading();
		}
		doService("300003", "2", mConditions, new InteractiveInterFace() {
			
			@Override
			public void httpRequestError(String dispCode, String cmdCode,
					String message) {
				// On a network error only the header is hidden; the rows already in the list stay.
				mMyPetList.hiddenListHeader();
			}
			@Override
			public void getHttpInfo(String dispCode, String cmdCode, HttpResult result) {
				mMyPetList.notifyData(result, isFresh);
			}
		});
	}
	
	public void initUserDetailViewId() {
		mUserPro = (AbstractAsyncImageView) findViewById(R.id.user_img);
		mNickname = (TextView) findViewById(R.id.user_extend_nickname_edit);
		mMail = (TextView) findViewById(R.id.user_extend_mail_edit);
		mQq = (TextView) findViewById(R.id.user_extend_qq_edit);
		mTel = (TextView) findViewById(R.id.user_extend_tel_edit);
		mDescription = (TextView) findViewById(R.id.user_extend_description_edit);
		mAttentionNum = (TextView) findViewById(R.id.attention_num);
		mFansNum = (TextView) findViewById(R.id.fans_num);
		mPicNum = (TextView) findViewById(R.id.pic_num);
		fansLayout = (LinearLayout) findViewById(R.id.fans_layout);
		attentionLayout = (LinearLayout) findViewById(R.id.attention_layout);
		imgLayout = (LinearLayout) findViewById(R.id.img_layout);
		mUserVideoShow = (RelativeLayout) findViewById(R.id.user_video_show);
		attText = (TextView) findViewById(R.id.attText);
		mAddAttentionViewButton = (EngineLoadingButton) findViewById(R.id.add_attention);
		mIdentifycationImageView = (ImageView) findViewById(R.id.identifycation_image);
		mUserLevelLabel = (UserLevelLabel) findViewById(R.id.user_level_label);
		tolk = (ImageView) findViewById(R.id.tolk);
	}

	/**
	 * Sets up the pet list with its row holder key and query type, and routes pull-to-refresh and
	 * load-more to queryPetInfos.
	 */
	private void initMyPetList() {
		mMyPetList = (CustomListViewLayout) findViewById(R.id.my_pet_list);
		mMyPetList.setHolderKey("PET_INFO_VIEW_HOLDER_KEY");
		mMyPetList.setQueryType("QUERY_TYPE_ROW");
		mMyPetList.setListViewListener(new CustomListViewLayoutListener() {

			@Override
			public void onReFresh() {
				queryPetInfos(true);
			}

			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position,
					long id, List<Map<String, String>> dataMaps) {
				
			}

			@Override
			public void onMoreFresh(Object... param) {
				// The list passes the page to load as its first argument; for example, 2 is stored
				// as currentpage "2" before the non-fresh query.
				mConditions.put("currentpage", CommonUtil.toString(param[0]));
				queryPetInfos(false);
			}

			@Override
			public void onLongClick(AdapterView<?> parent, View view,
					int position, long id, List<Map<String, String>> dataMaps) {
			}

			@Override
			public void initCustomListViewItem(Object holder, Map<String, String> dataMap, int position) {}

			@Override
			public void onFinish() {
				mMyPetList.hiddenListHeader();
			}
		});
	}
	
	/**
	 * Fills the info tab from mUserInfoMap and wires every click target that depends on the loaded
	 * user; it runs on each successful profile reply.
	 */
	private void initUserDetailValue() {
		mUserPro.setUrl(mUserInfoMap.get("portrait"));
		mNickname.setText(mUserInfoMap.get("nickname"));
		mMail.setText(mUserInfoMap.get("mail"));
		mQq.setText(mUserInfoMap.get("qq"));
		mTel.setText(mUserInfoMap.get("tel"));
		mDescription.setText(mUserInfoMap.get("description"));
		mAttentionNum.setText(mUserInfoMap.get("attentionCount"));
		mFansNum.setText(mUserInfoMap.get("fansNum"));
		mPicNum.setText(mUserInfoMap.get("picNum"));
		LOG.info("initUserDetailValue", "deviceNum = " + mUserInfoMap.get("deviceNum"));
		// Any deviceNum other than "0", including a missing one, makes the video area and the
		// identification badge visible; "0" gives the area the unavailable background and disables
		// it.
		if(!"0".equals(mUserInfoMap.get("deviceNum"))) {
			mUserVideoShow.setVisibility(View.VISIBLE);
			mIdentifycationImageView.setVisibility(View.VISIBLE);
		} else {
			mUserVideoShow.setBackgroundResource(R.drawable.video_application_unavailable);
			mUserVideoShow.setEnabled(false);
			mIdentifycationImageView.setVisibility(View.GONE);
		}
		/**=====当为自己信息时==需隐藏关注与添加=========*/
		if(getAsm().getUserInfo().getUserId().equals(mUserInfoMap.get("user_id"))){
			// When the shown user is the logged-in user, the video area is disabled the same way
			// and the follow button is hidden, overriding the deviceNum branch above.
			mUserVideoShow.setBackgroundResource(R.drawable.video_application_unavailable);
			mUserVideoShow.setEnabled(false);	
			mAddAttentionViewButton.setVisibility(View.GONE);
		}else{
			mAddAttentionViewButton.setVisibility(View.VISIBLE);
		}		
		
		// The user's login, nickname and id go into one map shared by the fans, attention and
		// picture list launches.
		final Map<String ,String> conditions= new HashMap<String, String>();
		conditions.put("loginName", mUserInfoMap.get("user_login"));
		conditions.put("nickname", mUserInfoMap.get("nickname"));
		conditions.put("queryUserId", mUserInfoMap.get("user_id"));
		
		fansLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(UserDetailInfoActivity.this, FansListActivity.class, conditions);
			}
		});
		
		attentionLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(UserDetailInfoActivity.this, AttentionListActivity.class, conditions);
			}
		});
		
		imgLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(UserDetailInfoActivity.this, PicListActivity.class, conditions);
			}
		});
		
		// Each click shows the camera-apply dialog, then binds the device list and queries it
		// afresh.
		mUserVideoShow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EngineDialogParam engineDialogParam = new EngineDialogParam(R.layout.dialog_user_camera_apply_layout);
				engineDialogParam.setListener(new DialogListener() {
					@Override
					public void onDialogFinish() {
					}
					
					@Override
					public void controlDialogElement(LinearLayout dialogView) {
						ImageButton closeBtn = (ImageButton) dialogView.findViewById(R.id.left_btn_simple);
						closeBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								hideDialog(true);
							}
						});
						TextView title = (TextView) dialogView.findViewById(R.id.title);
						title.setText(R.string.str_user_camera_apply_title);
					}
				});
				showDialog(engineDialogParam);
				initUserCameraList();
				queryUserVideoList();
			}
		});
		
		// Sets the follow button's text and listener from the ifAttention field.
		setRightBtnOnUserInfoTab();
		tolk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Stores the chat partner's login and type "1" in static fields on Constants
				// before the chat screen starts.
				Constants.TOLKNAME = mUserInfoMap.get("user_login");
				Constants.TOLKTYPE = "1";
				//注册IM账号
				try {
					// Registers the partner's login as a chat account, using it as both name and
					// password; a failure is only printed, and the chat screen still opens.
					EMChatManager.getInstance().createAccountOnServer(Constants.TOLKNAME,Constants.TOLKNAME);
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
				startActivity(UserDetailInfoActivity.this, ToTolkActivity.class);
			}
		});
	}
	
	/**
	 * Only the exact string "yes" counts as followed; null or any other value shows the follow
	 * action.
	 */
	private void setRightBtnOnUserInfoTab() {
		String ifAttention = mUserInfoMap.get("ifAttention");
		if("yes".equals(ifAttention)) {
			createCancelAttentionView();
		} else {
			createAttentionView();
		}
	}
	
	private void createAttentionView() {
		mAddAttentionViewButton.hideLoading();
		mAddAttentionViewButton.hideLeftImage();
		attText.setText(R.string.str_detail_att);
		// The left image is hidden and then shown again, so it ends up visible, unlike the
		// followed state, which leaves it hidden.
		mAddAttentionViewButton.showLeftImage();
		mAddAttentionArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAddAttentionViewButton.showLoading();
				Map<String, String> conditionMap = new HashMap<String, String>();
				conditionMap.put("attention_id", mUserInfoMap.get("user_id"));
				// attention_type "0" is sent only with the follow command; the unfollow request
				// sends just the id.
				conditionMap.put("attention_type", "0");
				doService("400001", "1", conditionMap, new CheckInteractiveInterFace() {
					
					@Override
					public void httpRequestError(String dispCode, String cmdCode,
							String message) {
					}
					
					@Override
					public void getHttpInfo(String dispCode, String cmdCode, HttpResult result) {
						// Adds one to the shown fans count, so text "12" becomes 13. It then
						// switches to the followed state and creates an AddPointUtil with code
						// "0010" for this action.
						int num = Integer.parseInt(mFansNum.getText()+"")+1 ;
						mFansNum.setText(num+"");
						createCancelAttentionView();
						new AddPointUtil(UserDetailInfoActivity.this, "0010");
					}
					
					@Override
					public void getHttpCheckErr(String dispCode, String cmdCode,HttpResult result) {
						// A check error shows a toast ending with the user's nickname, and the
						// view still switches to the followed state.
						showToast(getString(R.string.str_toast_attation) + mUserInfoMap.get("nickname"));
						createCancelAttentionView();
					}
				});
			}
		});
	}
	
	/**
	 * Puts the button in the followed state: left image hidden, the followed text shown, and a
	 * listener that sends the unfollow command.
	 */
	private void createCancelAttentionView() {
		mAddAttentionViewButton.hideLoading();
		mAddAttentionViewButton.hideLeftImage();
		attText.setText(R.string.str_detail_attYet);
		mAddAttentionArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAddAttentionViewButton.showLoading();
				Map<String, String> conditionMap = new HashMap<String, String>();
				conditionMap.put("attention_id", mUserInfoMap.get("user_id"));
				doService("400001", "2", conditionMap, new CheckInteractiveInterFace() {
					
					@Override
					public void httpRequestError(String dispCode, String cmdCode,
							String message) {
						// Both failure paths only stop the spinner and keep the followed state and
						// its listener.
						mAddAttentionViewButton.hideLoading();
					}
					
					@Override
					public void getHttpInfo(String dispCode, String cmdCode, HttpResult result) {
						// Subtracts one from the shown count, for example 13 becomes 12, and then
						// returns to the follow state.
						int num = Integer.parseInt((mFansNum.getText()+""))-1 ;
						mFansNum.setText(num+"");
						createAttentionView();
					}

					@Override
					public void getHttpCheckErr(String dispCode, String cmdCode, HttpResult result) {
						mAddAttentionViewButton.hideLoading();
					}
				});
			}
		});
	}

	@Override
	public View.OnClickListener getLeftBtnListener() {
		// No listener is supplied for the left header button.
		return null;
	}

	@Override
	public void leftTabClickListener() {
		mUserInfoArea.setVisibility(View.VISIBLE);
		mPetInfoArea.setVisibility(View.GONE);
		// Re-applies the follow state from the ifAttention value held in mUserInfoMap.
		setRightBtnOnUserInfoTab();
	}

	@Override
	public void rightTabClickListener() {
		mUserInfoArea.setVisibility(View.GONE);
		mPetInfoArea.setVisibility(View.VISIBLE);
		// Hides the header's right button while the pet tab is shown.
		getRightBtnView().setVisibility(View.GONE);
		// Only an empty list triggers a load, so returning to the tab keeps the rows already
		// loaded.
		if(mMyPetList.getDataMaps().size() == 0) {
			queryPetInfos(true);
		}
	}

	@Override
	public String[] getTabsName() {
		// Order matters: index 0 is the left tab (user info) and index 1 is the right tab (pets).
		return new String[] {getString(R.string.str_user_info_tab), getString(R.string.str_pet_info_tab)};
	}

	@Override
	public View.OnClickListener getRightBtnListener() {
		return null;
	}
	
	/**
	 * Loads the shown user's devices into the dialog list, keyed by applyUserId and always as a
	 * fresh set; errors are ignored.
	 */
	private void queryUserVideoList() {
		Map<String, String> conditionsMap = new HashMap<String, String>();
		conditionsMap.put("applyUserId", mUserInfoMap.get("user_id"));
		doServiceSync("300003", "3", conditionsMap, new InteractiveInterFace() {
			@Override
			public void httpRequestError(String dispCode, String cmdCode,
					String message) {
				
			}
			
			@Override
			public void getHttpInfo(String dispCode, String cmdCode, HttpResult result) {
				mUserCameraList.notifyData(result, true);
			}
		});
	}
	
	/**
	 * Sets up the dialog's device list; it is set up again with a new listener each time the
	 * dialog is opened.
	 */
	private void initUserCameraList() {
		mUserCameraList = (CustomListViewLayout) findViewById(R.id.video_bind_list_view);
		mUserCameraList.setQueryType("QUERY_TYPE_ROW");
		mUserCameraList.setHolderKey("VIDEO_VIEW_APPLY_HOLDER_KEY");
		mUserCameraList.setListViewListener(new CustomListViewLayoutListener() {
			@Override
			public void onReFresh() {
				queryUserVideoList();
			}

			@Override
			public void onItemSelected(AdapterView<?> parent, View v,
					int position, long id, List<Map<String, String>> dataMaps) {
				Map<String, String> data = dataMaps.get(position);
				String applied = data.get("applied");
				// Tapping a row whose applied flag is "1" only shows a toast; other rows do
				// nothing.
				if("1".equals(applied)) {
					Toast.makeText(UserDetailInfoActivity.this, getString(R.string.str_toast_apply_success), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onMoreFresh(Object... param) {
			}

			@Override
			public void onLongClick(AdapterView<?> parent, View view,
					int position, long id, List<Map<String, String>> dataMaps) {
			}

			@Override
			public void initCustomListViewItem(Object holder,
					final Map<String, String> data, int position) {
				// The cast requires the holder built for VIDEO_VIEW_APPLY_HOLDER_KEY to be a
				// ViewHodler.
				final VideoViewApplyHolder.ViewHodler viewHodler = (VideoViewApplyHolder.ViewHodler) holder;
				viewHodler.videoSettingButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Map<String, String> conditionsMap = new HashMap<String, String>();
						conditionsMap.put("device_id", data.get("device_id"));
						// Sends an apply request for this row's device_id with apply_flag "0"; on
						// success only this row's views change: the default image and button are
						// hidden and the applying label is shown, while the row data stays as it
						// was.
						conditionsMap.put("apply_flag", "0");
						doServiceSync("300003", "4", conditionsMap, new InteractiveInterFace() {
							
							@Override
							public void httpRequestError(String dispCode,
									String cmdCode, String message) {
							}
							
							@Override
							public void getHttpInfo(String dispCode, String cmdCode,
									HttpResult result) {
								viewHodler.videoDefault.setVisibility(View.GONE);
								viewHodler.videoSettingButton.setVisibility(View.GONE);
								viewHodler.videoApplyingTextView.setVisibility(View.VISIBLE);
							}
						});
					}
				});
			}

			@Override
			public void onFinish() {
				// Hides the list header once loading ends.
				mUserCameraList.hiddenListHeader();
			}
		});
	}
	
}
