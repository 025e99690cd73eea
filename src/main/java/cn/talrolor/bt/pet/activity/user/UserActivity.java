/*
 * Shows the signed-in user's screen with three tabs: profile details and settings, a paged list of
 * pets, and a jump to the camera video list. On resume it rebuilds the pet list and asks the
 * server for the user's data, using mConditions, whose queryUserId is set once in initActivity and
 * whose currentpage is rewritten by paging. Binding a social account runs from a dialog through
 * ShareSDK authorization. onComplete packs the token into a Bundle and posts it to the handler,
 * which sends it to the server and shows the check mark on reply. Removing an account clears the
 * SDK's stored account, then asks the server and hides the mark.
 */
package cn.talrolor.bt.pet.activity.user;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.common.SlidingActivity;
import cn.talrolor.bt.pet.activity.face.ThreeTabHeaderInterface;
import cn.talrolor.bt.pet.activity.login.LoginActivity;
import cn.talrolor.bt.pet.activity.main.AttentionListActivity;
import cn.talrolor.bt.pet.activity.map.ShowOnMapActivity;
import cn.talrolor.bt.pet.activity.pet.AddPetInfoActivity;
import cn.talrolor.bt.pet.activity.pet.EditPetInfoActivity;
import cn.talrolor.bt.pet.activity.pnpCamera.VideoListActivity;
import cn.talrolor.bt.pet.application.CommonApplication;
import cn.talrolor.bt.pet.widget.UserLevelLabel;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.activiy.face.CheckInteractiveInterFace;
import cn.com.telteza.think.engine.activiy.face.InteractiveInterFace;
import cn.com.telteza.think.engine.exception.EngineCommonException;
import cn.com.telteza.think.engine.util.CommonUtil;
import cn.com.telteza.think.engine.util.http.data.HttpResult;
import cn.com.telteza.think.engine.widget.AbstractAsyncImageView;
import cn.com.telteza.think.engine.widget.face.CustomListViewLayoutListener;
import cn.com.telteza.think.engine.widget.list.CustomListViewLayout;
import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.line.Line;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.twitter.Twitter;

import com.easemob.EMCallBack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserActivity extends SlidingActivity implements ThreeTabHeaderInterface,PlatformActionListener{
	private static final String LOG_TAG = "UserActivity";
	private RelativeLayout mEditUserInfoLayout;
	private RelativeLayout mEditUserPasswordLayout;
	private RelativeLayout renrenLayout;
	private RelativeLayout qqLayout;
	private RelativeLayout sinaLayout;
	private RelativeLayout twitterLayout;
	private RelativeLayout faceBookLayout;
	private RelativeLayout lineLayout;
	private ScrollView mUserInfoArea;
	private LinearLayout mPetInfoArea;
	private Button mExitSysBtn;
	private TextView mUserName;
	private AbstractAsyncImageView mUserPro;
	private ImageView mIdentifycationImageView;
	private UserLevelLabel mUserLevelLabel;
	private TextView mAttentionNum;
	private TextView mMessageNum;
	private TextView mFansNum;
	private LinearLayout fansLayout;
	private LinearLayout attentionLayout;
	private LinearLayout imgLayout;

	private ImageView qqCheckView;
	private ImageView sinaCheckView;
	
	/**
	 * Request parameters shared by the user query (300003/1) and the pet query (300003/2). Once
	 * paging has run, the user query also carries the last currentpage value.
	 */
	private Map<String,String> mConditions = new HashMap<String,String>();
	private CustomListViewLayout mMyPetList;
	private Map<String, String> mUserInfoMap;
	private static final int ADD_PET_INFO_FOR_RESULT = 100;
	public static final int UPDATE_PET_INFO_FOR_RESULT = 101;
	private static final int BIND_SINA_ACCOUNT = 0;
	private static final int BIND_QQ_ACCOUNT = 1;
	private static final int BIND_FACEBOOK_ACCOUNT = 2;
	private static final int BIND_TWITTER_ACCOUNT = 3;
	private static final int BIND_LINE_ACCOUNT = 4;
	
	/**
	 * Receives the Bundles built in onComplete, so the server call and view changes run on the
	 * looper of the thread that created this activity rather than on the thread that delivered the
	 * SDK callback.
	 */
	private Handler handler = new Handler(){
    	public void handleMessage(android.os.Message msg) {
    		Bundle b = msg.getData();
    		// The type key picks the branch. Only the sina and QQ values start a server call here;
    		// any other type passes both checks and does nothing.
    		int type = b.getInt("type");
    		if (type == BIND_SINA_ACCOUNT) {
        		String sinaToken = b.getString("sinaToken");
        		String expiresTime = b.getString("expiresTime");
				Log.i(LOG_TAG, "expiresTime = " + expiresTime);
        		
				Map<String,String>param = new HashMap<String,String>();
				param.put("sinaToken", sinaToken);
				param.put("expiresTime", expiresTime);
				// Sends the token and expiry under command "3". The sina check mark appears only
				// on a reply; on an error the callback is empty, so the mark keeps its current
				// state.
				doServiceSync("700002", "3", param,new InteractiveInterFace() {
					
					@Override
					public void httpRequestError(String dispCode, String cmdCode, String errCode) {
						
					}
					
					@Override
					public void getHttpInfo(String dispCode, String cmdCode, HttpResult httpResult) {
						sinaCheckView.setVisibility(View.VISIBLE);
					}
				});
			}
    		
    		if ( BIND_QQ_ACCOUNT == type) {
    			String tencentToken = b.getString("tencentToken");
    			String expires_in = b.getString("expires_in");
    			String openid = b.getString("openid");
				Log.i(LOG_TAG, "expires_in = " + expires_in);
        		
				Map<String,String>param = new HashMap<String,String>();
				param.put("tencentToken", tencentToken);
				// The Bundle key expires_in is renamed to tencentExpiresIn, and openid to
				// tencentOpenId, for the request map.
				param.put("tencentExpiresIn", expires_in);
				param.put("tencentOpenId",openid );
				doServiceSync("700002", "4", param,new InteractiveInterFace() {
					
					@Override
					public void httpRequestError(String dispCode, String cmdCode, String errCode) {
						
					}
					
					@Override
					public void getHttpInfo(String dispCode, String cmdCode, HttpResult httpResult) {
						qqCheckView.setVisibility(View.VISIBLE);
					}
				});
			}
    	};
    };
	
	@Override
	public int getContentLayoutId() {
		return R.layout.activity_user_setting;
	}

	@Override
	public void initActivity(EngineActivityData asc) {
		// The id comes from the cached session user. It must be in place before onResume starts
		// either query.
		mConditions.put("queryUserId", getAsm().getUserInfo().getUserId());
		mUserInfoArea = (ScrollView) findViewById(R.id.user_info_scrollView);
		mPetInfoArea = (LinearLayout) findViewById(R.id.pet_info_area);
		initUserInfoLayout();
	}

	@Override
	public void onCreate(EngineActivityData asc) throws EngineCommonException{
		setContentView(R.layout.activity_user_setting);
		super.onCreate(asc);
		// 初始化SDK
		ShareSDK.initSDK(this);
		// Both network timeouts for the sharing SDK are 20000 ms, that is, 20 seconds.
		ShareSDK.setConnTimeout(20000);
		ShareSDK.setReadTimeout(20000);
	}

	@Override
	public void onResume(EngineActivityData asc) throws EngineCommonException {
		super.onResume(asc);
		// Runs on every resume, so counts and pets are reloaded after returning from the edit, add
		// or list screens.
		initMyPetList();
		queryUserInfos();
	}

	private void queryUserInfos(){
		doService("300003", "1", mConditions, new CheckInteractiveInterFace() {
			
			@Override
			public void httpRequestError(String dispCode, String cmdCode, String errCode) {
				
			}
			
			@Override
			public void getHttpInfo(String dispCode, String cmdCode, HttpResult httpResult) {
				// The map is replaced on each reply. A missing key yields null, which the text
				// views and image URL receive as is.
				mUserInfoMap=httpResult.getDatas().getItem();
				mUserName.setText(mUserInfoMap.get("nickname"));
				mUserPro.setUrl(mUserInfoMap.get("portrait"));
				mAttentionNum.setText(mUserInfoMap.get("attentionCount"));
				mFansNum.setText(mUserInfoMap.get("fansNum"));
				mMessageNum.setText(mUserInfoMap.get("picNum"));
				
				// These checks only ever make the marks visible. Hiding them is left to
				// removeAccount.
				if (CommonUtil.isNotEmpty(mUserInfoMap.get("sinaAccount"))) {
					findViewById(R.id.sina_check).setVisibility(View.VISIBLE);
				}
				if (CommonUtil.isNotEmpty(mUserInfoMap.get("tencentAccount"))) {
					findViewById(R.id.qq_check).setVisibility(View.VISIBLE);
				}
				
				// Built from this reply so the three count tiles open lists for the user the
				// server returned. The tiles have no click listener until the first reply arrives,
				// and each new reply replaces them.
				final Map<String,String>conditions = new HashMap<String,String>();
				conditions.put("loginName", mUserInfoMap.get("user_login"));
				conditions.put("nickname", mUserInfoMap.get("nickname"));
				conditions.put("queryUserId",mUserInfoMap.get("user_id") );
				fansLayout.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {
						startActivity(UserActivity.this, FansListActivity.class,conditions);						
					}
				});
				attentionLayout.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {
						startActivity(UserActivity.this, AttentionListActivity.class,conditions);						
					}
				});
				imgLayout.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {
						startActivity(UserActivity.this, PicListActivity.class,conditions);						
					}
				});
				//如果已经绑定了摄像头，认证图标置为显示状态
				boolean ifUserCameraBind= "0".equals(mUserInfoMap.get("deviceNum"));			
				if (!ifUserCameraBind) {
					mIdentifycationImageView.setVisibility(View.VISIBLE);
				}else {
					mIdentifycationImageView.setVisibility(View.GONE);
				}
			}
			@Override
			public void getHttpCheckErr(String dispCode, String cmdCode, HttpResult httpResult) {
			}

		});
	}
	@Override
	public String getLogTag() {
		return LOG_TAG;
	}

	private void initUserInfoLayout(){
		mUserName = (TextView)findViewById(R.id.user_nickname_id);
		// The right header button belongs to the pet tab. middleTabClickListener shows it and
		// leftTabClickListener hides it again.
		getRightBtnView().setVisibility(View.GONE);
		mUserPro = (AbstractAsyncImageView) findViewById(R.id.user_img);
		mAttentionNum = (TextView) findViewById(R.id.attention_num);
		mMessageNum = (TextView) findViewById(R.id.pic_num);
		mFansNum = (TextView) findViewById(R.id.fans_num);
		fansLayout =(LinearLayout)findViewById(R.id.fans_layout);
		attentionLayout = (LinearLayout)findViewById(R.id.attention_area_layout);
		imgLayout = (LinearLayout)findViewById(R.id.img_layout);
		mIdentifycationImageView = (ImageView) findViewById(R.id.identifycation_image);
		mUserLevelLabel = (UserLevelLabel) findViewById(R.id.user_level_label);
		// The level comes from cached session info, not from the server reply, so it does not
		// change on resume.
		mUserLevelLabel.setLevel(getAsm().getUserInfo().getUserInfo("scoreLevel"));
		mEditUserInfoLayout = (RelativeLayout) findViewById(R.id.edit_user_info_layout);
		mEditUserInfoLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Map<String, String> conditionsMap = new HashMap<String, String>();
				// Opens the modify screen with position "0" as its only condition.
				conditionsMap.put("position", "0");
				UserActivity.this.startActivity(UserActivity.this,ModifyUserActivity.class, conditionsMap);
			}
		});
		
		mEditUserPasswordLayout = (RelativeLayout) findViewById(R.id.edit_user_password_layout);
		mEditUserPasswordLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UserActivity.this.startActivity(UserActivity.this,ModifyUserPasswordActivity.class);
			}
		});
		
		mExitSysBtn = (Button)findViewById(R.id.exit_sys_btn);
		mExitSysBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Sends no parameters. Only on a reply does it clear the cached session, exit the
				// app, log out of chat and open the login screen. On an error the empty callback
				// leaves the user signed in on this screen.
				UserActivity.this.doServiceSync("100001", "2", null,new InteractiveInterFace() {
					
					@Override
					public void httpRequestError(String dispCode, String cmdCode, String errCode) {
						
					}
					
					@Override
					public void getHttpInfo(String dispCode, String cmdCode, HttpResult httpResult) {						
						UserActivity.this.removeSessionInfo();
						UserActivity.this.exitWholeApp();
						logout();
						UserActivity.this.changeActivity(UserActivity.this, LoginActivity.class);
					}
				});
			}
		});
		
		renrenLayout = (RelativeLayout)findViewById(R.id.renrenLayout);
		
		renrenLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This row opens the map screen.
				UserActivity.this.startActivity(UserActivity.this, ShowOnMapActivity.class);
			}
		});
		qqLayout = (RelativeLayout)findViewById(R.id.qqLayout);
		sinaLayout = (RelativeLayout)findViewById(R.id.sinaLayout);
		qqCheckView = (ImageView)findViewById(R.id.qq_check);
		sinaCheckView = (ImageView)findViewById(R.id.sina_check);
		
		qqLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A visible check mark counts as bound, so tapping a bound account offers removal
				// and an unbound one offers binding.
				boolean bind = qqCheckView.getVisibility() != View.VISIBLE;
				showSetAccount(BIND_QQ_ACCOUNT,bind);
			}
		});
		sinaLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean bind = sinaCheckView.getVisibility() != View.VISIBLE;
				showSetAccount(BIND_SINA_ACCOUNT,bind);
			}
		});
		
		faceBookLayout = (RelativeLayout)findViewById(R.id.facebookLayout);
		twitterLayout = (RelativeLayout)findViewById(R.id.twitterLayout);
		lineLayout = (RelativeLayout)findViewById(R.id.lineLayout);
		
		faceBookLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean bind = sinaCheckView.getVisibility() != View.VISIBLE;
				showSetAccount(BIND_FACEBOOK_ACCOUNT,bind);
			}
		});
		twitterLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean bind = sinaCheckView.getVisibility() != View.VISIBLE;
				showSetAccount(BIND_TWITTER_ACCOUNT,bind);
			}
		});
		lineLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean bind = sinaCheckView.getVisibility() != View.VISIBLE;
				showSetAccount(BIND_LINE_ACCOUNT,bind);
			}
		});
		
		getAsm().readSharedPreference("language", "");
		// The jp share area is always hidden and the ch area always shown, whatever the stored
		// language.
		findViewById(R.id.share_area_jp).setVisibility(View.GONE);	
		findViewById(R.id.share_area_ch).setVisibility(View.VISIBLE);
	}
	
	/**
	 * Builds a new dialog on each call. Its action label reads bind or remove according to the
	 * bind flag, and both buttons close it with hide() before acting.
	 */
	private void showSetAccount(final int type,final boolean bind){
		final Dialog dialog = new Dialog(UserActivity.this,R.style.promptDialogStyle);
		dialog.setContentView(R.layout.bind_account_dialog_layout);
		TextView cancle = (TextView)dialog.findViewById(R.id.cancle_id);
		TextView bindText = (TextView)dialog.findViewById(R.id.bind_id);
		
		if(bind){
			bindText.setText(getResources().getString(R.string.str_bind_account_label));
		}else{
			bindText.setText(getResources().getString(R.string.str_remove_account_label));
		}
		
		cancle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.hide();
			}
		});
		
		bindText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.hide();
				String name = "";
				if(type == BIND_SINA_ACCOUNT){
					name = SinaWeibo.NAME;
				}else if(BIND_QQ_ACCOUNT == type){
					name = QQ.NAME;
				}else if(BIND_FACEBOOK_ACCOUNT == type){
					name = Facebook.NAME;
				}else if(BIND_TWITTER_ACCOUNT == type){
					name = Twitter.NAME;
				}else if(BIND_LINE_ACCOUNT == type){
					name = Line.NAME;
				}
				//授权
				Platform plat = ShareSDK.getPlatform(name);
				if(bind){
					plat.SSOSetting(false);
					// Sends the authorization result back to this activity's onComplete, onCancel
					// or onError.
					plat.setPlatformActionListener(UserActivity.this);//设置分享事件回调
					plat.authorize();
				}else{
					// Clears the SDK's local authorization first, then asks the server to unbind.
					plat.removeAccount(true);
					removeAccount(type);
				}
			}
		});
		
		dialog.show();
	}
	
	/**
	 * Only the QQ (command "2") and sina (command "1") types send a request. Any other type
	 * returns without a call. The check mark is hidden only after a reply.
	 */
	private void removeAccount(int type){
		if(BIND_QQ_ACCOUNT == type){
			doServiceSync("700002", "2", null,new InteractiveInterFace() {
				
				@Override
				public void httpRequestError(String dispCode, String cmdCode, String errCode) {
					
				}
				
				@Override
				public void getHttpInfo(String dispCode, String cmdCode, HttpResult httpResult) {
					qqCheckView.setVisibility(View.GONE);
				}
			});
		}
		if(type == BIND_SINA_ACCOUNT){
			doServiceSync("700002", "1", null,new InteractiveInterFace() {
				
				@Override
				public void httpRequestError(String dispCode, String cmdCode, String errCode) {
					
				}
				
				@Override
				public void getHttpInfo(String dispCode, String cmdCode, HttpResult httpResult) {
					sinaCheckView.setVisibility(View.GONE);
				}
			});
		}
	};

	/**
	 * @category  重写SlidingActivity方法,禁止ScrollerView滑动切换功能
	 */
	@Override
	public boolean needScroll() {
		return false;
	}
	
	/**
	 * 初始化宠物列表及其刷新、点击事件
	 **/	
	private void initMyPetList(){
		
		// Called again on every resume, so the holder key, query type and listener are set anew
		// each time.
		mMyPetList = (CustomListViewLayout) findViewById(R.id.my_pet_list);
		mMyPetList.setHolderKey("PET_INFO_VIEW_HOLDER_KEY");
		mMyPetList.setQueryType("QUERY_TYPE_ROW");
		mMyPetList.setListViewListener(new CustomListViewLayoutListener() {
			
			@Override
			public void onReFresh() {
				queryPetInfos(true);
			}
			
			@Override
			public void onMoreFresh(Object... params) {
				// The page number comes from the list in params[0]. For example, 3 becomes "3" in
				// mConditions before the next page is requested.
				mConditions.put("currentpage",CommonUtil.toString(params[0]));
				queryPetInfos(false);
				
			}
			
			@Override
			public void onLongClick(AdapterView<?> parent, View view,int position, long id, List<Map<String,String>> viewDataMaps) {
			}
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id, List<Map<String,String>> viewDataMaps) {
				// Passes the tapped row's data map to the edit screen. An OK result with request
				// code 101 reloads page 1 in onActivityResult.
				startActivityForResultWithString(UserActivity.this, EditPetInfoActivity.class, viewDataMaps.get(position), UPDATE_PET_INFO_FOR_RESULT);
			}
			
			@Override
			public void onFinish() {
				mMyPetList.hiddenListHeader();
			}

			@Override
			public void initCustomListViewItem(Object holder,Map<String, String> provider,int position) {
				
			}
		});
	}
	/**
	 * A refresh resets currentpage to "1" and shows the loading header. Otherwise the request uses
	 * whatever page onMoreFresh last stored in mConditions.
	 */
	public void queryPetInfos(final boolean isRefresh) {
		if(isRefresh){
			mConditions.put("currentpage","1");
			mMyPetList.ShowLoading();
		}
		doService("300003", "2", mConditions, new InteractiveInterFace() {
            @Override
            public void httpRequestError(String dispCode,String cmdCode, String errCode) {  
            	// Hides the header on failure so the loading indicator does not stay up.
            	mMyPetList.hiddenListHeader();
            }  
            @Override  
            public void getHttpInfo(String dispCode,String cmdCode, HttpResult httpResult) {
            	// Hands the reply and the refresh flag to the list, which fills its rows from
            	// them.
            	mMyPetList.notifyData(httpResult, isRefresh);
            }  
		});		
	}
	/**
	 * Drops the cached user info and session id, so later requests carry neither.
	 */
	private void removeSessionInfo(){
		getAsm().removeUserInfo();
		getAsm().removeSessionId();
	}
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Both the add and update screens lead to a reload of page 1, but only on RESULT_OK. A
        // cancelled screen leaves the list as it is.
        if (requestCode == ADD_PET_INFO_FOR_RESULT && resultCode == RESULT_OK) {
        	queryPetInfos(true);
        }else if (requestCode == UPDATE_PET_INFO_FOR_RESULT && resultCode == RESULT_OK) {
        	queryPetInfos(true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
	@Override
	public void leftTabClickListener() {
		// Switches to the profile area and hides the add button that the pet tab showed.
		getRightBtnView().setVisibility(View.GONE);
		mUserInfoArea.setVisibility(View.VISIBLE);	
		mPetInfoArea.setVisibility(View.GONE);
	}

	@Override
	public void middleTabClickListener() {
		mUserInfoArea.setVisibility(View.GONE);	
		mPetInfoArea.setVisibility(View.VISIBLE);
		getRightBtnView().setVisibility(View.VISIBLE);
		getRightBtnView().setBackgroundResource(R.drawable.add_pet_btn);
		// The listener is replaced on each visit to this tab. It starts the add screen with
		// request code 100, whose OK result reloads the list.
		getRightBtnView().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(UserActivity.this,AddPetInfoActivity.class, ADD_PET_INFO_FOR_RESULT);
			}
		});
		// Loads the pets only when the list is still empty, so switching tabs does not refetch
		// pages already shown.
		if (mMyPetList.getDataMaps().size() == 0) {
			queryPetInfos(true);
		}
	}

	@Override
	public OnClickListener getRightBtnListener() {
		return null;
	}

	@Override
	public void rightTabClickListener() {
		// The camera tab only launches the video list. The posted click below resets the header to
		// the profile tab.
		startActivity(UserActivity.this, VideoListActivity.class);
		// 跳转后切回左侧标签
		new Handler().postDelayed(new Runnable(){

			@Override
			public void run() {
				View view = UserActivity.this.findViewById(R.id.tab_left);
				view.performClick();
			}
			
		}, 1000);
	}

	@Override
	public String[] getTabsName() {
		// Three labels, one for each of the left, middle and right tab listeners.
		return new String[]{getString(R.string.str_user_info_tab),getString(R.string.str_pet_info_tab),getString(R.string.str_camera_info_tab)};
	}

	
	private void logout() {
		// Logs the user out of the chat client. The success, progress and error callbacks do no
		// work.
		CommonApplication.getInstance().logout(new EMCallBack() {

			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					public void run() {

					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, String message) {

			}
		});
	}

	@Override
	public OnClickListener getLeftBtnListener() {
		return null;
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// Shows which platform's authorization the user cancelled. Nothing is sent to the server.
		showToast(platform.getName() + " authorization canceled");
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		// Sina sends its expiry time, while QQ, Facebook, Twitter and Line send expiresIn plus the
		// platform user id as openid. Numbers become decimal strings through + "".
		Message msg = new Message();
		Bundle b = new Bundle();
		if (SinaWeibo.NAME.equals(platform.getName())) {
			b.putInt("type", BIND_SINA_ACCOUNT);
			b.putString("sinaToken",platform.getDb().getToken());
			b.putString("expiresTime", platform.getDb().getExpiresTime() + "");
		}else if(QQ.NAME.equals(platform.getName())){
			b.putInt("type", BIND_QQ_ACCOUNT);
			b.putString("tencentToken",platform.getDb().getToken());
			b.putString("expires_in", platform.getDb().getExpiresIn() + "");
			b.putString("openid", platform.getDb().getUserId());
		}else if(Facebook.NAME.equals(platform.getName())){
			b.putInt("type", BIND_FACEBOOK_ACCOUNT);
			b.putString("token",platform.getDb().getToken());
			b.putString("expires_in", platform.getDb().getExpiresIn() + "");
			b.putString("openid", platform.getDb().getUserId());
		}else if(Twitter.NAME.equals(platform.getName())){
			b.putInt("type", BIND_TWITTER_ACCOUNT);
			b.putString("token",platform.getDb().getToken());
			b.putString("expires_in", platform.getDb().getExpiresIn() + "");
			b.putString("openid", platform.getDb().getUserId());
		}else if(Line.NAME.equals(platform.getName())){
			b.putInt("type", BIND_LINE_ACCOUNT);
			b.putString("token",platform.getDb().getToken());
			b.putString("expires_in", platform.getDb().getExpiresIn() + "");
			b.putString("openid", platform.getDb().getUserId());
		}
		msg.setData(b);
		// Hands the Bundle to the handler, which reads the type key to decide whether to call the
		// server.
		handler.sendMessage(msg);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		// Only a toast is shown. The check mark stays unchanged and there is no retry.
		showToast(platform.getName() + " caught error");
	}
}
