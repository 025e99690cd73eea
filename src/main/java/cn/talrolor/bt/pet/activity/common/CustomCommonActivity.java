/*
 * Abstract base activity that builds shared screen chrome and hosts services that many screens
 * use. onCreate(EngineActivityData) picks a header style from the first interface the subclass
 * implements, then wires the left and right header buttons. For full tab pages it inflates the
 * subclass layout into the engine main page, fills the user bar and pet gallery, and lights the
 * bottom-menu item that matches the layout id through mHandler. A second handler logs in again
 * with stored credentials when userLogin is called, then refreshes the saved user record, push
 * alias, locale and chat login and replays the passed request. Camera and gallery picks share
 * request code 0, and flags that onActivityResult reads and clears tell them apart.
 */
package cn.talrolor.bt.pet.activity.common;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.adapter.PetImageListAdapter;
import cn.talrolor.bt.pet.activity.face.NoTabHeaderInterface;
import cn.talrolor.bt.pet.activity.face.SimpleHeaderInterface;
import cn.talrolor.bt.pet.activity.face.ThreeTabHeaderInterface;
import cn.talrolor.bt.pet.activity.face.TitleHeaderInterface;
import cn.talrolor.bt.pet.activity.face.TwoTabHeaderInterface;
import cn.talrolor.bt.pet.activity.login.LoginActivity;
import cn.talrolor.bt.pet.activity.main.AttentionListActivity;
import cn.talrolor.bt.pet.activity.main.MainPageActivity;
import cn.talrolor.bt.pet.activity.main.ShareActivity;
import cn.talrolor.bt.pet.activity.main.SystemSettingActivity;
import cn.talrolor.bt.pet.activity.pnpCamera.CameraPlayActivity;
import cn.talrolor.bt.pet.activity.tolk.ChatActivity;
import cn.talrolor.bt.pet.activity.tolk.MainActivity;
import cn.talrolor.bt.pet.activity.user.MsgDetailActivity;
import cn.talrolor.bt.pet.activity.user.UserActivity;
import cn.talrolor.bt.pet.activity.welcome.DownLoadActivity;
import cn.talrolor.bt.pet.activity.welcome.WelcomeActivity;
import cn.talrolor.bt.pet.application.CommonApplication;
import cn.talrolor.bt.pet.engine.AppActivityManager;
import cn.talrolor.bt.pet.engine.CommonUtil;
import cn.talrolor.bt.pet.engine.CrashExceptionHandler;
import cn.talrolor.bt.pet.util.AddPointUtil;
import cn.talrolor.bt.pet.util.AddressInfo;
import cn.talrolor.bt.pet.util.AppCommonUtil;
import cn.talrolor.bt.pet.util.Constants;
import cn.talrolor.bt.pet.util.GPSUtil;
import cn.talrolor.bt.pet.util.MLocationListener;
import cn.com.telteza.think.engine.activiy.CommonActivity;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.activiy.data.EngineDialogParam;
import cn.com.telteza.think.engine.activiy.face.CaremaActivityInterFace;
import cn.com.telteza.think.engine.activiy.face.CheckInteractiveInterFace;
import cn.com.telteza.think.engine.activiy.face.GalleryActivityInterFace;
import cn.com.telteza.think.engine.activiy.face.InteractiveInterFace;
import cn.com.telteza.think.engine.activiy.face.TabActivityInterFace;
import cn.com.telteza.think.engine.data.UserBean;
import cn.com.telteza.think.engine.exception.EngineCommonException;
import cn.com.telteza.think.engine.util.LogUtil;
import cn.com.telteza.think.engine.util.data.ImageBean;
import cn.com.telteza.think.engine.util.http.data.HttpResult;
import cn.com.telteza.think.engine.util.http.data.RequestParam;
import cn.com.telteza.think.engine.util.http.service.HttpResponseInfo;
import cn.com.telteza.think.engine.widget.AbstractAsyncImageView;
import cn.com.telteza.think.engine.widget.face.DialogListener;
import cn.jpush.android.api.JPushInterface;

import com.easemob.EMCallBack;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.easemob.chat.EMMessage.Type;
import com.easemob.chat.NotificationCompat;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;
import com.easemob.chatuidemo.utils.CommonUtils;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EMLog;
import com.easemob.util.EasyUtils;
import com.easemob.util.HanziToPinyin;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Subclasses must implement getLogTag and may implement one of the header interfaces; the
 * instanceof checks in onCreate decide which header and body setup runs.
 */
public abstract class CustomCommonActivity extends CommonActivity {
	private ImageButton mLeftSlidingBtnView;

	private ImageButton mLeftSimpleBtnView;

	private ImageButton mRightBtnView;

	/**
	 * Public so subclasses can reach the right tab directly; it is filled only when a two- or
	 * three-tab header is set up.
	 */
	public Button mRightTabView;
	private Button mLeftTabActiveView;

	private Button mMiddleTabView;

	private Button mMiddleTabActiveView;

	private Button mRightTabActiveView;

	private Button mLeftTabView;

	private TextView mTitleTextView;

	/**
	 * Right header text view; it is shown instead of mRightBtnView when getRightConfirmView
	 * returns it, and by default it does.
	 */
	private TextView mRightConfrim;

	private LinearLayout mMainPageLayout;

	/** 保存照片的目录 */
	private final static File PHOTO_DIR = new File(
			Environment.getExternalStorageDirectory()
					+ "/DCIM/BTPET/");

	/** 拍照保存的文件 */
	private File mCurrentPhotoFile;

	/** 判断是否打开手机摄像头 */
	private boolean mOpenCaremaFlg;

	/**
	 * Local path of the current portrait; showGetImageDialog enables the preview entry only when
	 * this is non-empty.
	 */
	private String mPortraitPath;

	/**
	 * Set by openGallery and cleared at the end of onActivityResult, mirroring mOpenCaremaFlg.
	 */
	private boolean mOpenGalleryFlg;

	/**
	 * Message codes for mHandler only; the login handler uses its own code space, so
	 * CONNECTION_COMPLETE sharing the value 1 does not clash.
	 */
	private static final int HANDLER_CHANGE_BOTTOM_MENU_BACKGROUND = 0;

	private static final int HANDLER_SHOW_BOTTOM_MENU_BAR_LAYOUT = 1;

	private static final int HANDLER_HIDE_BOTTOM_MENU_BAR_LAYOUT = 2;

	// Catch LogCat.
	protected LogUtil LOG = new LogUtil(getLogTag(), false);

	private TextView attentionLabelText;

	private TextView pageLabelText;

	private TextView shareLabelText;

	private TextView mineLabelText;

	private LayoutInflater inflater;

	private LinearLayout mMainUserInfoBarLayout;

	private ImageView attentionLabelImg;

	private ImageView pageLabelImg;

	private ImageView shareLabelTextImg;

	private ImageView mineLabelImg;

	private RelativeLayout mUserInfoBar;

	/**
	 * The Bundle passed to onCreate(Bundle), kept for getActivityBundle; null on a fresh start.
	 */
	private Bundle mActivityBundle;

	private RelativeLayout attentionLayout;

	private RelativeLayout pageLayout;

	private RelativeLayout shareLayout;

	private RelativeLayout mineLayout;

	private LinearLayout mBottomMenuBarLayout;

	private HorizontalScrollView bottomMenuBarLayoutScrollView;

	private LocationManager locationManager;

	private Context mContext;

	private RelativeLayout videoLayout;

	private TextView videoLabelText;

	private ImageView videoLabelImg;

	private RelativeLayout systemSettingLayout;

	private TextView systemSettingLabelText;

	private ImageView systemSettingLabelImg;
	
	/**
	 * Rebuilt by getAddressInfo from the location values stored in the user info; skipActivity
	 * reads it to send the position.
	 */
	public AddressInfo addressInfo;

	/**
	 * What value for the login handler; posted by userLogin.
	 */
	private static final int CONNECTION_COMPLETE = 1;

	/**
	 * Passed to changeLocationMsg only for logging whether it is null.
	 */
	private Location location;

	private GPSUtil gpsUtil;

	/**
	 * Once true, every onResume calls getAddressInfo(true) again; getAddressInfo(true) itself sets
	 * it.
	 */
	public boolean locationFlag = false;

	/**
	 * resources, config and dm are filled by languageDetailSet on each call, not at construction.
	 */
	private Resources resources;

	private Configuration config;

	private DisplayMetrics dm;

	public TextView getTitleTextView() {
		return mTitleTextView;
	}

	public void setLocationFlag(boolean locationFlag) {
		this.locationFlag = locationFlag;
	}

	/**
	 * Listener with an empty callback; onPause hands it to removeUpdates when locationManager is
	 * set.
	 */
	private final MLocationListener locationListener = new MLocationListener() {
		@Override
		public void callBack() {

		}
	};

	public abstract String getLogTag();

	public void setPortraitPath(String portraitPath) {

		this.mPortraitPath = portraitPath;
	}

	public String getPortraitPath() {

		return this.mPortraitPath;
	}

	/**
	 * The bundle is stored before super.onCreate so getActivityBundle already returns it during
	 * anything the parent's onCreate triggers; registering with AppActivityManager is undone in
	 * onDestroy.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mActivityBundle = savedInstanceState;
		super.onCreate(savedInstanceState);
		AppActivityManager.add(this);
	}

	/**
	 * Location refresh runs after the parent's resume handling and only while locationFlag is set.
	 */
	@Override
	public void onResume(EngineActivityData param) throws EngineCommonException {
		super.onResume(param);

		if (locationFlag) {
			getAddressInfo(true);
		}
	}

	@Override
	public void onPause(EngineActivityData param) throws EngineCommonException {
		super.onPause(param);

		if (locationManager != null) {
			locationManager.removeUpdates(locationListener);
		}
	}

	/**
	 * Engine-level setup: it looks up the header views, installs the crash handler, then sets the
	 * header through the first matching interface in the chain, so a class that implements several
	 * interfaces gets only the first branch. Listeners the branch leaves null fall back to the
	 * defaults. Visibility follows the branch too: only NoTabHeaderInterface can hide a button,
	 * and every other branch keeps both visible.
	 */
	@Override
	public void onCreate(EngineActivityData opt) throws EngineCommonException {
		super.onCreate(opt);
		mContext = this;
		mLeftSlidingBtnView = (ImageButton) findViewById(R.id.left_btn_sliding);
		mLeftSimpleBtnView = (ImageButton) findViewById(R.id.left_btn_simple);
		mRightBtnView = (ImageButton) findViewById(R.id.right_btn);
		mRightConfrim = (TextView) findViewById(R.id.text_confrim);
		mTitleTextView = (TextView) findViewById(R.id.title);

		// CrashException
		CrashExceptionHandler crashHandler = CrashExceptionHandler.getInstance();
		crashHandler.init(this);

		// Both listeners start null and visibility starts true, so the TabActivityInterFace
		// branch, which sets neither, ends with both default listeners and both buttons shown.
		View.OnClickListener leftBtnListener = null;
		View.OnClickListener rightBtnListener = null;

		boolean isLeftBtnVisible = true;

		boolean isRightBtnVisible = true;

		/* 是否为多TAB头部 */
		if (this instanceof ThreeTabHeaderInterface) {
			ThreeTabHeaderInterface threeTabHeaderInterface = (ThreeTabHeaderInterface) this;

			initThreeTabHeaderInterface(threeTabHeaderInterface);

			leftBtnListener = threeTabHeaderInterface.getLeftBtnListener();

			rightBtnListener = threeTabHeaderInterface.getRightBtnListener();

		} else if (this instanceof TwoTabHeaderInterface) {

			TwoTabHeaderInterface twoTabHeaderInterface = (TwoTabHeaderInterface) this;

			initTwoTabHeaderInterface(twoTabHeaderInterface);
			leftBtnListener = twoTabHeaderInterface.getLeftBtnListener();
			rightBtnListener = twoTabHeaderInterface.getRightBtnListener();

		} else if (this instanceof NoTabHeaderInterface) {

			NoTabHeaderInterface tabHeaderInterface = (NoTabHeaderInterface) this;

			setTitleInfo(tabHeaderInterface);

			leftBtnListener = tabHeaderInterface.getLeftBtnListener();
			rightBtnListener = tabHeaderInterface.getRightBtnListener();
			
			isLeftBtnVisible = tabHeaderInterface.leftBtnVisible();
			isRightBtnVisible = tabHeaderInterface.rightBtnVisible();
			
		} else if (this instanceof TabActivityInterFace) {

			initTabActivityInterFace();

		}else if (this instanceof SimpleHeaderInterface) {

			SimpleHeaderInterface simpleHeaderInterface = (SimpleHeaderInterface) this;

			leftBtnListener = simpleHeaderInterface.getLeftBtnListener();

			setTitleInfo(simpleHeaderInterface);

		}

		if (leftBtnListener == null) {
			leftBtnListener = getDefaultLeftBtnListener();
		}

		if (rightBtnListener == null) {
			rightBtnListener = getDefaultRightBtnListener();
		}

		// With no left header view in the layout, nothing is wired or toggled. A hidden button
		// gets no listener but is still passed to toggleLeftBtn so that both left variants are set
		// to GONE.
		if (getDefaultLeftBtn() != null) {
			
			if (isLeftBtnVisible) {
				
				if (leftBtnListener != null) {
					
					getDefaultLeftBtn().setOnClickListener(leftBtnListener);
				}
			}
			
			toggleLeftBtn(isLeftBtnVisible);
			
		}

		// The same right listener goes on both the confirm text and the image button, so whichever
		// toggleRightBtn leaves visible responds the same way.
		if (getRightConfirmView() != null) {
			
			if (isRightBtnVisible) {
				
				if (rightBtnListener != null) {

					getRightConfirmView().setOnClickListener(rightBtnListener);
					getDefaultRightBtn().setOnClickListener(rightBtnListener);
				} 
				
			}
			
			toggleRightBtn(isRightBtnVisible);

		}
	}

	/**
	 * Only one left variant is shown at a time: the view returned by getDefaultLeftBtn becomes
	 * visible and the other is set to GONE. Subclasses switch to the sliding button by overriding
	 * getDefaultLeftBtn; when hidden, both variants are GONE.
	 */
	private void toggleLeftBtn(boolean isShow) {
		/* 左側按鈕是否顯示 */
		if (isShow) {
			/* 簡單按鈕顯示還是滑動按鈕顯示 */
			if (getDefaultLeftBtn().getId() == R.id.left_btn_simple) {

				if (mLeftSlidingBtnView != null) {
					mLeftSlidingBtnView.setVisibility(View.GONE);
				}

			} else {

				if (mLeftSimpleBtnView != null) {
					mLeftSimpleBtnView.setVisibility(View.GONE);
				}
			}
			getDefaultLeftBtn().setVisibility(View.VISIBLE);
		} else {
			
			
			if (mLeftSlidingBtnView != null) {
				mLeftSlidingBtnView.setVisibility(View.GONE);
			}

			if (mLeftSimpleBtnView != null) {
				mLeftSimpleBtnView.setVisibility(View.GONE);
			}
			
		}
	}
	/**
	 * Same scheme as toggleLeftBtn for the right side: when getRightConfirmView's id is the
	 * confirm text, the image button is hidden, otherwise the confirm text is hidden.
	 */
	private void toggleRightBtn(boolean isShow) {
		/* 右側按鈕是否顯示 */
		if (isShow) {
			
			/* 確認文字顯示還是右側按鈕顯示 */
			if (getRightConfirmView().getId() == R.id.text_confrim) {

				if (mRightBtnView != null) {
					mRightBtnView.setVisibility(View.GONE);
				}

			} else {

				if (mRightConfrim != null) {
					mRightConfrim.setVisibility(View.GONE);
				}
			}
			getRightConfirmView().setVisibility(View.VISIBLE);
		} else {
			
			
			if (mRightBtnView != null) {
				mRightBtnView.setVisibility(View.GONE);
			}
			
			if (mRightConfrim != null) {
				mRightConfrim.setVisibility(View.GONE);
			}
			
		}
	}

	/**
	 * 初始化基本活動界面
	 */
	private void initTabActivityInterFace() {
		// This replaces the content view with the shared engine page, and the subclass's page
		// layout id is inflated into its page_space container. The same id later drives click
		// suppression and bottom-menu highlighting.
		setContentView(R.layout.engine_main_page);
		int id = ((TabActivityInterFace) this).getPageLayoutId();

		if (inflater == null) {
			inflater = LayoutInflater.from(this);
		}

		// On a repeat call the existing container is emptied first, so pages never stack.
		if (mMainPageLayout == null) {

			mMainPageLayout = (LinearLayout) findViewById(R.id.page_space);

		} else {

			mMainPageLayout.removeAllViews();
		}

		// mUserInfoBar must be found here, before initUserInfo sets its listener and
		// createCustomHeaderRight hides it.
		mMainUserInfoBarLayout = (LinearLayout) findViewById(R.id.main_include_user_info_top_bar_layout);
		mUserInfoBar = (RelativeLayout) findViewById(R.id.user_info_bar_layout);

		View v = inflater.inflate(id, null);

		// needScroll defaults to true, so pages are wrapped in a fill-viewport ScrollView unless a
		// subclass returns false.
		if (needScroll()) {
			ScrollView scroll = new ScrollView(this);
			scroll.setFillViewport(true);
			scroll.setScrollContainer(true);
			FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.FILL_PARENT,
					FrameLayout.LayoutParams.FILL_PARENT);
			flp.setMargins(0, 0, 0, 0);
			scroll.setLayoutParams(flp);
			scroll.addView(v);
			mMainPageLayout.addView(scroll);
		} else {
			mMainPageLayout.addView(v);
		}

		// Order matters: user bar, then pet gallery request, then bottom menu, which posts the
		// highlight message; the custom right header comes last and replaces the user bar.
		this.initUserInfo(id, this);
		this.initPetInfo(id, this);
		this.initBottomMenu(id, this);

		// 如果是需要自定義右側控件，創建自定義部分
		if (getHeaderRightLayout() != -1) {
			createCustomHeaderRight();
		}
	}

	public ImageButton getLeftSlidingBtnView() {
		return mLeftSlidingBtnView;
	}

	public ImageButton getLeftSimpleBtnView() {
		return mLeftSimpleBtnView;
	}

	public TextView getRightConfirmView() {
		return mRightConfrim;
	}

	/**
	 * Returns the right image button; subclasses may override it to return another view.
	 */
	protected ImageButton getDefaultRightBtn() {
		return this.getRightBtnView();
	}

	public ImageButton getRightBtnView() {
		return mRightBtnView;
	}

	/**
	 * tabNames must hold at least two entries, index 0 for the left tab and 1 for the right. Each
	 * tab has a plain and an active button; a click swaps which pair is visible before calling the
	 * subclass callback.
	 */
	private void initTwoTabHeaderInterface(
			final TwoTabHeaderInterface twoTabHeaderInterface) {
		String[] tabNames = twoTabHeaderInterface.getTabsName();

		mLeftTabView = (Button) findViewById(R.id.tab_left);
		mLeftTabActiveView = (Button) findViewById(R.id.tab_left_active);
		mRightTabView = (Button) findViewById(R.id.tab_right);
		mRightTabActiveView = (Button) findViewById(R.id.tab_right_active);

		mLeftTabView.setText(tabNames[0]);
		mLeftTabActiveView.setText(tabNames[0]);
		mRightTabView.setText(tabNames[1]);
		mRightTabActiveView.setText(tabNames[1]);

		mLeftTabView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// 左Tab点击监听
				mLeftTabView.setVisibility(View.GONE);
				mRightTabView.setVisibility(View.VISIBLE);
				mLeftTabActiveView.setVisibility(View.VISIBLE);
				mRightTabActiveView.setVisibility(View.GONE);

				twoTabHeaderInterface.leftTabClickListener();
			}
		});

		mRightTabView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 右Tab点击监听
				mLeftTabView.setVisibility(View.VISIBLE);
				mRightTabView.setVisibility(View.GONE);
				mLeftTabActiveView.setVisibility(View.GONE);
				mRightTabActiveView.setVisibility(View.VISIBLE);

				twoTabHeaderInterface.rightTabClickListener();
			}
		});
	}

	/**
	 * Three-tab variant of the same scheme: tabNames needs indices 0 to 2. Each click shows only
	 * the clicked tab's active button and the other two plain buttons.
	 */
	private void initThreeTabHeaderInterface(
			final ThreeTabHeaderInterface threeTabHeaderInterface) {
		String[] tabNames = threeTabHeaderInterface.getTabsName();

		mLeftTabView = (Button) findViewById(R.id.tab_left);
		mLeftTabActiveView = (Button) findViewById(R.id.tab_left_active);
		mMiddleTabView = (Button) findViewById(R.id.tab_center);
		mMiddleTabActiveView = (Button) findViewById(R.id.tab_center_active);
		mRightTabView = (Button) findViewById(R.id.tab_right);
		mRightTabActiveView = (Button) findViewById(R.id.tab_right_active);

		mLeftTabView.setText(tabNames[0]);
		mLeftTabActiveView.setText(tabNames[0]);
		mMiddleTabView.setText(tabNames[1]);
		mMiddleTabActiveView.setText(tabNames[1]);
		mRightTabView.setText(tabNames[2]);
		mRightTabActiveView.setText(tabNames[2]);

		mLeftTabView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// 左Tab点击监听
				mLeftTabView.setVisibility(View.GONE);
				mMiddleTabView.setVisibility(View.VISIBLE);
				mRightTabView.setVisibility(View.VISIBLE);
				mLeftTabActiveView.setVisibility(View.VISIBLE);
				mMiddleTabActiveView.setVisibility(View.GONE);
				mRightTabActiveView.setVisibility(View.GONE);

				threeTabHeaderInterface.leftTabClickListener();
			}
		});

		mMiddleTabView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// 中Tab点击监听
				mLeftTabView.setVisibility(View.VISIBLE);
				mMiddleTabView.setVisibility(View.GONE);
				mRightTabView.setVisibility(View.VISIBLE);
				mLeftTabActiveView.setVisibility(View.GONE);
				mMiddleTabActiveView.setVisibility(View.VISIBLE);
				mRightTabActiveView.setVisibility(View.GONE);

				threeTabHeaderInterface.middleTabClickListener();
			}
		});

		mRightTabView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 右Tab点击监听
				mLeftTabView.setVisibility(View.VISIBLE);
				mMiddleTabView.setVisibility(View.VISIBLE);
				mRightTabView.setVisibility(View.GONE);
				mLeftTabActiveView.setVisibility(View.GONE);
				mMiddleTabActiveView.setVisibility(View.GONE);
				mRightTabActiveView.setVisibility(View.VISIBLE);

				threeTabHeaderInterface.rightTabClickListener();
			}
		});
	}

	/**
	 * The default left action exits the app through exitApp rather than just finishing this
	 * screen.
	 */
	protected OnClickListener getDefaultLeftBtnListener() {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				exitApp();
			}
		};
	}

	protected OnClickListener getDefaultRightBtnListener() {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 啟動分享功能
				startActivity(CustomCommonActivity.this, ShareActivity.class);
			}
		};
	}

	/**
	 * The simple left button is the default; toggleLeftBtn compares against its id to decide which
	 * variant to hide.
	 */
	protected ImageButton getDefaultLeftBtn() {
		return getLeftSimpleBtnView();
	}

	/**
	 * 設定標題
	 */
	public void setTitleInfo(TitleHeaderInterface titleHeaderInterface) {
		if (mTitleTextView != null) {
			mTitleTextView.setText(titleHeaderInterface.getTitleName());
		}
	}

	/**
	 * -1 means no custom right header; override with a layout id to have initTabActivityInterFace
	 * inflate it in place of the user info bar.
	 */
	public int getHeaderRightLayout() {
		return -1;
	}

	/**
	 * 創建自定義的頭部右側區域
	 */
	private void createCustomHeaderRight() {
		// The inflater was created in initTabActivityInterFace, which is the only caller, so it is
		// non-null here.
		LinearLayout extendArea = (LinearLayout) findViewById(R.id.header_extend_area_layout);
		extendArea.removeAllViews();
		View v = inflater.inflate(this.getHeaderRightLayout(), null);
		extendArea.addView(v);
		extendArea.setVisibility(View.VISIBLE);
		mUserInfoBar.setVisibility(View.GONE);
	}

	/**
	 * 是否需要滚动
	 * 
	 * @return true:需要滚动 false:不需要滚动
	 */
	public boolean needScroll() {
		return true;
	}

	/**
	 * Only effective on full tab pages, because only they set mMainUserInfoBarLayout.
	 */
	protected void hideUserInfoBar() {
		if (this instanceof TabActivityInterFace) {
			if (mMainUserInfoBarLayout != null) {
				mMainUserInfoBarLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 初始化用戶信息內容
	 */
	private void initUserInfo(final int id, final Activity activity) {
		// Name, portrait URL and point count all come from the cached user info. Clicks on the
		// portrait or the bar open UserActivity unless the current page already is the user
		// settings layout, which keeps that screen from reopening itself.
		TextView userNameView = (TextView) findViewById(R.id.include_top_bar_user_name_text);
		userNameView.setText(getAsm().getUserInfo().getHeaderName());

		AbstractAsyncImageView imageView = (AbstractAsyncImageView) findViewById(R.id.top_logo_img);
		imageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (id != R.layout.activity_user_setting) {
					changeActivity(activity, UserActivity.class);
				}
			}
		});
		UserBean userBean = getAsm().getUserInfo();
		String iconString = userBean.getPortrait();
		LOG.info("initUserInfo", null, "iconString = " + iconString);
		imageView.setUrl(iconString);

		TextView textView = (TextView) findViewById(R.id.tv_coin_get);
		// Shows the pointNum entry that the login handler stores from point_total.
		textView.setText(getAsm().getUserInfo().getUserInfo("pointNum"));

		mUserInfoBar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (id != R.layout.activity_user_setting) {
					changeActivity(activity, UserActivity.class);
				}
			}
		});
	}

	/**
	 * 初始化寵物信息
	 */
	private void initPetInfo(final int id, final Activity activity) {
		// Asks service 300003 with command 2 for the current user's pets. A non-empty list feeds
		// the gallery; an empty list hides the pet header; request errors are ignored and leave
		// the section as it is.
		Map<String, String> conditions = new HashMap<String, String>();
		conditions.put("queryUserId", getAsm().getUserInfo().getUserId());

		doService("300003", "2",
				conditions, new InteractiveInterFace() {

					@Override
					public void httpRequestError(String dispCode,
							String cmdCode, String errMsg) {
					}

					@Override
					public void getHttpInfo(String dispCode, String cmdCode,
							HttpResult result) {

						Log.i("VideoListActivity", "*****************initPetInfo*****arg2="
								+ result.getDatas().getList().size());
						int listNum = result.getDatas().getList().size();
						if (listNum > 0) {
							PetImageListAdapter adapter = new PetImageListAdapter(
									activity, result.getDatas().getList());
							Gallery gallery = (Gallery) findViewById(R.id.gallery1);
							gallery.setAdapter(adapter);
						} else {
							// 隱藏 寵物圖像
							findViewById(R.id.menu_pet_info_header_id)
									.setVisibility(View.GONE);
						}
					}
				});
	}

	/**
	 * 初始化底部信息內容
	 */
	@SuppressWarnings("deprecation")
	private void initBottomMenu(final int id, final Activity activity) {

		// Each bottom item follows the same rule: a click opens its activity unless the page id
		// shows it is already on that screen. The video item has no such check, so tapping it on a
		// video page opens CameraPlayActivity again.
		bottomMenuBarLayoutScrollView = (HorizontalScrollView) findViewById(R.id.engine_main_page_footer);

		mBottomMenuBarLayout = (LinearLayout) findViewById(R.id.bottom_menu_bar);

		pageLayout = (RelativeLayout) findViewById(R.id.page_layout);
		pageLabelText = (TextView) findViewById(R.id.main_bottom_page_text);
		pageLabelImg = (ImageView) findViewById(R.id.main_bottom_page_img);

		pageLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (id != R.layout.main_page_layout) {
					changeActivity(activity, MainPageActivity.class);
				}
			}

		});

		attentionLayout = (RelativeLayout) findViewById(R.id.attention_layout);
		attentionLabelText = (TextView) findViewById(R.id.main_bottom_attention_text);
		attentionLabelImg = (ImageView) findViewById(R.id.main_bottom_attention_img);

		attentionLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (id != R.layout.attention_page_layout) {
					changeActivity(activity, AttentionListActivity.class);
				}
			}
		});

		shareLayout = (RelativeLayout) findViewById(R.id.share_layout);
		shareLabelText = (TextView) findViewById(R.id.main_bottom_share_text);
		shareLabelTextImg = (ImageView) findViewById(R.id.main_bottom_share_img);

		shareLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (id != R.layout.share_layout) {
					changeActivity(activity, ShareActivity.class);
				}
			}
		});

		mineLayout = (RelativeLayout) findViewById(R.id.mine_layout);
		mineLabelText = (TextView) findViewById(R.id.main_bottom_mine_text);
		mineLabelImg = (ImageView) findViewById(R.id.main_bottom_mine_img);

		mineLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (id != R.layout.activity_user_setting) {
					changeActivity(activity, UserActivity.class);
				}
			}
		});

		/***************** add video button *******************8 */
		
		videoLayout = (RelativeLayout) findViewById(R.id.video_layout);
		videoLabelText = (TextView) findViewById(R.id.main_bottom_video_text);
		videoLabelImg = (ImageView) findViewById(R.id.main_bottom_video_img);

		videoLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				changeActivity(activity, CameraPlayActivity.class);
			}
		});

		/***************** add video button - end *******************8 */
		
		systemSettingLayout = (RelativeLayout) findViewById(R.id.system_setting_layout);
		systemSettingLabelText = (TextView) findViewById(R.id.main_bottom_setting_text);
		systemSettingLabelImg = (ImageView) findViewById(R.id.main_bottom_setting_img);

		systemSettingLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (id != R.layout.system_setting_layout) {
					changeActivity(activity, SystemSettingActivity.class);
				}
			}
		});

		// change the menu color according to the layout
		Message msg = new Message();
		Bundle b = new Bundle();
		b.putInt("id", id);
		msg.what = HANDLER_CHANGE_BOTTOM_MENU_BACKGROUND;
		msg.setData(b);
		mHandler.sendMessage(msg);
	}

	/**
	 * 處理底部菜單的背景和顯示狀態
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case HANDLER_CHANGE_BOTTOM_MENU_BACKGROUND:
				Bundle b = msg.getData();
				bottomMenuBackground(b.getInt("id"));
				break;
			case HANDLER_SHOW_BOTTOM_MENU_BAR_LAYOUT:
				showBottomMenuBarLayout();
				break;
			case HANDLER_HIDE_BOTTOM_MENU_BAR_LAYOUT:
				hideBottomMenuBarLayout();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Show and hide change the bar only when its state differs, and do nothing before
	 * initBottomMenu has found it.
	 */
	private void hideBottomMenuBarLayout() {

		if (mBottomMenuBarLayout != null
				&& mBottomMenuBarLayout.getVisibility() == View.VISIBLE) {
			mBottomMenuBarLayout.setVisibility(View.GONE);
		}
	}

	private void showBottomMenuBarLayout() {
		if (mBottomMenuBarLayout != null
				&& mBottomMenuBarLayout.getVisibility() == View.GONE) {
			mBottomMenuBarLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Maps a page layout id to the menu item to highlight: black label, pressed icon and active
	 * background. Both video layouts light the video item, and the user settings page also scrolls
	 * the strip to x=50. Any other id leaves every item unchanged.
	 */
	private void bottomMenuBackground(int id) {
		switch (id) {
		case R.layout.main_page_layout:
			pageLabelText.setTextColor(Color.BLACK);
			pageLabelImg.setBackgroundResource(R.drawable.bottom_navtab_icon_p1);
			pageLayout.setBackgroundResource(R.drawable.bottom_navtab_active);
			break;

		case R.layout.attention_page_layout:
			attentionLabelText.setTextColor(Color.BLACK);
			attentionLabelImg
					.setBackgroundResource(R.drawable.bottom_navtab_icon_p2);
			attentionLayout.setBackgroundResource(R.drawable.bottom_navtab_active);
			break;
			
		case R.layout.video_layout: 
		case R.layout.video_settings_layout:
			videoLabelText.setTextColor(Color.BLACK);
			videoLabelImg
					.setBackgroundResource(R.drawable.bottom_navtab_icon_p2);
			videoLayout.setBackgroundResource(R.drawable.bottom_navtab_active);
			break;

		case R.layout.share_layout:
			shareLabelText.setTextColor(Color.BLACK);
			shareLabelTextImg
					.setBackgroundResource(R.drawable.bottom_navtab_icon_p3);
			shareLayout.setBackgroundResource(R.drawable.bottom_navtab_active);
			break;

		case R.layout.activity_user_setting:
			mineLabelText.setTextColor(Color.BLACK);
			mineLabelImg.setBackgroundResource(R.drawable.bottom_navtab_icon_p1);
			mineLayout.setBackgroundResource(R.drawable.bottom_navtab_active);
			if (bottomMenuBarLayoutScrollView != null) {
				bottomMenuBarLayoutScrollView.scrollTo(50, 0);
			}
			break;

		case R.layout.system_setting_layout:
			systemSettingLabelText.setTextColor(Color.BLACK);
			systemSettingLabelImg
					.setBackgroundResource(R.drawable.bottom_navtab_icon_p4);
			systemSettingLayout
					.setBackgroundResource(R.drawable.bottom_navtab_active);
			break;

		default:
			break;
		}
	}

	public void showGetImageDialog(String fileName) {
		showGetImageDialog(fileName, null);
	}

	/**
	 * 顯示獲取圖像對話框
	 * 
	 * @param fileName
	 */
	public void showGetImageDialog(final String fileName, DialogListener listener) {
		// The dialog's views are looked up with findViewById right after showDialog, so they must
		// be reachable from this activity once the dialog is shown.
		EngineDialogParam engineDialogParam = new EngineDialogParam(
				R.layout.engine_get_image_dialog);

		engineDialogParam.setListener(listener);

		showDialog(engineDialogParam);
		RelativeLayout checkBtn = (RelativeLayout) findViewById(R.id.photo_check_layout);
		RelativeLayout cameraBtn = (RelativeLayout) findViewById(R.id.photo_camera_layout);
		RelativeLayout galleryBtn = (RelativeLayout) findViewById(R.id.photo_gallery_layout);
		RelativeLayout cancelBtn = (RelativeLayout) findViewById(R.id.photo_cancel_layout);

		// Viewing the current portrait only makes sense when a local path was set through
		// setPortraitPath.
		if (CommonUtil.isEmpty(mPortraitPath)) {
			checkBtn.setEnabled(false);
		} else {
			checkBtn.setEnabled(true);
		}

		checkBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Loads the portrait from storage with the same 600 argument that onActivityResult
				// uses for camera shots.
				Bitmap bitmap = CommonUtil.getImageFromSdcard(mPortraitPath,
						600);
				BitmapDrawable drawable = new BitmapDrawable(bitmap);
				if (drawable != null) {
					showMagnifyImage(drawable);
				}
			}
		});

		cameraBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The camera shot is saved under fileName in PHOTO_DIR; the dialog closes once the
				// picker has been launched.
				openCarema(fileName);
				hideDialog(false);
			}
		});

		galleryBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				openGallery();
				hideDialog(false);
			}
		});

		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideDialog(false);
			}
		});
	}

	/**
	 * 顯示放大的圖片
	 * 
	 * @param drawable
	 */
	@SuppressWarnings("deprecation")
	public void showMagnifyImage(BitmapDrawable drawable) {
		// Full-screen dialog that shows the drawable as the image view's background; only its
		// close button dismisses it, with hideDialog(true) where the picker dialog uses false.
		EngineDialogParam param = new EngineDialogParam(
				R.layout.engine_show_magnify_image_dialog);
		param.setFullScreen(true);
		showDialog(param);

		ImageView magnifyImg = (ImageView) findViewById(R.id.magnify_image);
		Button magnifyCloseBtn = (Button) findViewById(R.id.magnify_image_close_btn);

		magnifyImg.setBackgroundDrawable(drawable);

		magnifyCloseBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				hideDialog(true);
			}
		});
	}

	/**
	 * 設置推送別名
	 * 
	 * @param user_login
	 */
	public void pushAliasSet(String user_login) {
		
		// firstAlias holds the last alias sent to JPush. A new alias is registered and stored only
		// when it differs: with "" saved and "abc" given, "abc" is set and saved; with "abc" saved
		// and given, nothing happens.
		String userLoginEd = getAsm().readSharedPreference("firstAlias", "");
		
		if ((CommonUtil.isEmpty(userLoginEd) && CommonUtil.isNotEmpty(user_login))
				|| !user_login.equals(userLoginEd)) {
			
			JPushInterface.setAliasAndTags(getApplicationContext(), user_login,
					null, null);
			getAsm().writeSharedPreference("firstAlias", user_login);
		}
	}

	/**
	 * Sends the cached position to service 100001 with command 6 and copies it into the user info.
	 * A failure still moves on to MainPageActivity, while success only starts AddPointUtil with
	 * code "0001" and 2.
	 */
	private void skipActivity() {

		// getAddressInfo always assigns addressInfo, so the map below can be filled even on first
		// use.
		if (addressInfo == null) {
			getAddressInfo(true);
		}
		Map<String, String> conditions = new HashMap<String, String>();
		conditions.put("latitude", addressInfo.getLatitude());
		conditions.put("longitude", addressInfo.getLongitude());
		conditions.put("province", addressInfo.getProvince());
		conditions.put("city", addressInfo.getCity());
		conditions.put("area", addressInfo.getArea());
		conditions.put("road", addressInfo.getRoad());
		conditions.put("system", "android");

		UserBean userBean = getAsm().getUserInfo();

		// set the location information to the current application
		userBean.setUserInfo("latitude", addressInfo.getLatitude());
		userBean.setUserInfo("longitude", addressInfo.getLongitude());
		userBean.setUserInfo("province", addressInfo.getProvince());
		userBean.setUserInfo("city", addressInfo.getCity());
		userBean.setUserInfo("area", addressInfo.getArea());
		userBean.setUserInfo("road", addressInfo.getRoad());

		doService(
				"100001",
				"6",
				conditions,
				new InteractiveInterFace() {
					@Override
					public void httpRequestError(String arg0, String arg1,
							String arg2) {
						changeActivity(mContext, MainPageActivity.class);
					}

					@Override
					public void getHttpInfo(String arg0, String arg1,
							HttpResult arg2) {
						// 啟動獲取積分類
						new AddPointUtil(CustomCommonActivity.this, "0001", 2);
					}
				});
	}

	@Override
	public void userLogin(final HttpResponseInfo info) {
		if (getAsm().isNetWorkAvailable()) {
			android.os.Message msg = new android.os.Message();
			Bundle bund = new Bundle();
			bund.putParcelable("httpResponseInfo", info);
			msg.what = CONNECTION_COMPLETE;
			msg.setData(bund);
			handler.sendMessage(msg);
		}
	}

	/**
	 * Reports a point code to service 100009 with command 1; both outcomes are ignored.
	 */
	public void addPoint(String point_code) {
		Map<String, String> conditions = new HashMap<String, String>();
		conditions.put("point_code", point_code);

		doService("100009",
				"1", conditions, new InteractiveInterFace() {

					@Override
					public void httpRequestError(String arg0, String arg1,
							String arg2) {

					}

					@Override
					public void getHttpInfo(String arg0, String arg1,
							HttpResult arg2) {
					}
				});
	}

	/**
	 * 處理自動重新登陸邏輯
	 */
	private Handler handler = new Handler(new Callback() {
		@Override
		public boolean handleMessage(android.os.Message msg) {
			int what = msg.what;
			Bundle b = msg.getData();
			final HttpResponseInfo httpResponseInfo = (HttpResponseInfo) b
					.getParcelable("httpResponseInfo");

			switch (what) {
			case CONNECTION_COMPLETE:

				UserBean userBean = getAsm().getUserInfo();

				// Both a user record and a user id are needed before stored credentials are tried.
				if (userBean != null && userBean.getUserId() != null) {
					String userIdsString = userBean.getLoginName();
					String password = userBean.getPassword();

					// 登陸類型
					String loginType = userBean
							.getUserInfo("loginType");
					String runCmdCode = "1";

					if ("1".equals(loginType)) {
						runCmdCode = "4";
					} else if ("2"
							.equals(loginType)) {
						runCmdCode = "5";
					}

					if (CommonUtil.isEmpty(userIdsString)) {
						startLoginActivity();
					} else if (CommonUtil.isNotEmpty(userIdsString)) {

						Map<String, String> conditions = new HashMap<String, String>();
						String imsiString = AppCommonUtil
								.getDeviceIdentification(CustomCommonActivity.this);

						conditions.put("userName", userIdsString);
						conditions.put("passWord", password);
						conditions.put("system", "android");
						conditions.put("deviceIdentification", imsiString);

						RequestParam requestParam = new RequestParam();
						requestParam
								.setDispCode("100001");
						requestParam.setCmdCode(runCmdCode);
						requestParam.setConditions(conditions);
						requestParam
								.setLoadingLabel(getString(R.string.str_label_login));
						requestParam.setCloseLoading(false);

						requestParam.setCallback(new CheckInteractiveInterFace() {

							@Override
							public void httpRequestError(String dispCode,
									String cmdCode, String resultCode) {
							}

							// A server-side check error means the stored credentials were refused,
							// so the user is sent to log in by hand; transport errors are ignored.
							@Override
							public void getHttpCheckErr(String msg,
									String cmdCode, HttpResult result) {
								startLoginActivity();
							}

							@Override
							public void getHttpInfo(String dispCode,
									String cmdCode, HttpResult result) {
								// Profile fields such as nickname, tel and portrait overwrite the
								// bean only when non-empty, while the setUserInfo entries are
								// written even when the response lacks them.
								Map<String, String> dataMap = result.getDatas()
										.getItem();
								String nicknameString = dataMap.get("nickname");
								String telString = dataMap.get("tel");
								String mailString = dataMap.get("mail");
								String qqString = dataMap.get("qq");
								String descriptionString = dataMap
										.get("description");
								String portraitString = dataMap.get("portrait");
								String videoUrl = dataMap.get("video_url");
								String videoIp = dataMap.get("video_ip");
								String videoPort = dataMap.get("video_port");
								String videoHardwareNo = dataMap
										.get("video_hardware_no");

								UserBean userBean = getAsm().getUserInfo();
								userBean.setUserInfo("videoUserId",
										dataMap.get("videoUserId"));

								userBean.setUserInfo("videoUserPwd",
										dataMap.get("videoUserPwd"));

								userBean.setUserId(dataMap.get("user_id"));
								userBean.setUserInfo("scoreLevel",
										dataMap.get("score_level"));

								if (CommonUtil.isNotEmpty(nicknameString)) {
									userBean.setNickname(nicknameString);
								}
								if (CommonUtil.isNotEmpty(telString)) {
									userBean.setTel(telString);
								}
								if (CommonUtil.isNotEmpty(mailString)) {
									userBean.setMail(mailString);
								}
								if (CommonUtil.isNotEmpty(qqString)) {
									userBean.setQq(qqString);
								}
								if (CommonUtil.isNotEmpty(descriptionString)) {
									userBean.setDescription(descriptionString);
								}
								if (CommonUtil.isNotEmpty(portraitString)) {
									userBean.setPortrait(portraitString);
								}

								userBean.setUserInfo("videoUrl", videoUrl);
								userBean.setUserInfo("videoIp", videoIp);
								userBean.setUserInfo("videoPort", videoPort);
								userBean.setUserInfo("videoHardwareNo",
										videoHardwareNo);

								userBean.setUserInfo("videoDeviceId",
										dataMap.get("videoDeviceId"));
								userBean.setUserInfo("address",
										dataMap.get("address"));
								userBean.setUserInfo("tel", dataMap.get("tel"));
								userBean.setUserInfo("pointNum",
										dataMap.get("point_total"));
								userBean.setUserInfo("live_id",dataMap.get("live_id"));
								userBean.setUserInfo("laser_id",dataMap.get("laser_id"));
								userBean.setUserInfo("modeStr",dataMap.get("model"));
								userBean.setUserInfo("videoDeviceId",dataMap.get("videoDeviceId"));
								userBean.setUserInfo("videoName",dataMap.get("videoName"));
								userBean.setUserInfo("videoId",dataMap.get("videoId"));
								
								userBean.setUserInfo("videoUserId",dataMap.get("videoUserId"));
								userBean.setUserInfo("videoUserPwd",dataMap.get("videoUserPwd"));
								userBean.setUserInfo("videoUrl",dataMap.get("video_url"));
								userBean.setUserInfo("videoIp",dataMap.get("video_ip"));
								userBean.setUserInfo("videoPort",dataMap.get("video_port"));
								userBean.setUserInfo("videoHardwareNo",dataMap.get("video_hardware_no"));
								userBean.setUserInfo("scoreLevel",dataMap.get("score_level"));
								
								userBean.setUserInfo("video_feed_most",dataMap.get("video_feed_most"));
								userBean.setUserInfo("video_feed_middle",dataMap.get("video_feed_middle"));
								userBean.setUserInfo("video_feed_least",dataMap.get("video_feed_least"));
								userBean.setUserInfo("device_type",dataMap.get("device_type"));
								userBean.setUserInfo("pointNum",dataMap.get("point_total"));
								userBean.setUserInfo("address",dataMap.get("address"));
								userBean.setUserInfo("tel",dataMap.get("tel"));
								userBean.setUserInfo("petName", dataMap.get("petName"));
								userBean.setUserInfo("petPic", dataMap.get("petPic"));
								userBean.setUserInfo("pet_id", dataMap.get("petId"));
								userBean.setUserInfo("has_pet",dataMap.get("has_pet"));

								userBean.setUserInfo("live_id",dataMap.get("live_id"));
								userBean.setUserInfo("laser_id",dataMap.get("laser_id"));
								userBean.setUserInfo("modeStr",dataMap.get("model"));
								
								userBean.setUserInfo("device_control_up_down",dataMap.get("device_control_up_down"));
								userBean.setUserInfo("device_control_left_right",dataMap.get("device_control_left_right"));
								userBean.setUserInfo("device_voice_speak",dataMap.get("device_voice_speak"));
								userBean.setUserInfo("device_voice_listen",dataMap.get("device_voice_listen"));
								
								userBean.setUserInfo("device_control_up_down_point",dataMap.get("device_control_up_down_point"));
								userBean.setUserInfo("device_control_left_right_point",dataMap.get("device_control_left_right_point"));
								userBean.setUserInfo("device_voice_speak_point",dataMap.get("device_voice_speak_point"));
								userBean.setUserInfo("device_voice_listen_point",dataMap.get("device_voice_listen_point"));
								
								// Persisted before the follow-up steps so later screens read the
								// refreshed record.
								getAsm().saveUserInfo(userBean);

								// On ordinary screens the request handed to userLogin is replayed.
								// On the welcome, download and message-detail screens the location
								// report in skipActivity runs instead.
								if (mContext.getClass() != WelcomeActivity.class
										&& mContext.getClass() != DownLoadActivity.class
										&& mContext.getClass() != MsgDetailActivity.class) {
									if (httpResponseInfo != null) {
										doServiceSync(httpResponseInfo
												.getHttpParam());
									}
								} else {
									skipActivity();
								}

								// 設置推送別名
								pushAliasSet(dataMap.get("user_login"));

								// 動態語言設置
								languageSet();

								// 理賽曼註冊登陸
								tolkRegist(mContext, dataMap.get("user_login"),
										dataMap.get("nickname"));

								//獲取地址信息
								new GPSUtil(mContext);

							}
						});
						doServiceSync(requestParam);
					}
				} else {

					startLoginActivity();
				}

				break;
			default:
				break;
			}

			// Returning false lets the Handler's own handleMessage run as well; the base Handler's
			// version does nothing.
			return false;
		}
	});

	/**
	 * Always aborts the ordered broadcast. A message is marked acked unless a one-to-one chat with
	 * that same sender is open, and a message that cannot be found is skipped.
	 */
	private BroadcastReceiver ackMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			abortBroadcast();
			String msgid = intent.getStringExtra("msgid");
			String from = intent.getStringExtra("from");
			EMConversation conversation = EMChatManager.getInstance().getConversation(from);
			if (conversation != null) {
				// 把message设为已读
				EMMessage msg = conversation.getMessage(msgid);
				if (msg != null && (ChatActivity.activityInstance == null
						|| msg.getChatType() != ChatType.Chat
						|| !from.equals(ChatActivity.activityInstance.getToChatUsername()))) {
					msg.isAcked = true;
				}
			}
		}
	};

	/**
	 * Aborts the broadcast and reads the command action from the message body; nothing else is
	 * done with it.
	 */
	private BroadcastReceiver cmdMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			abortBroadcast();
			String msgId = intent.getStringExtra("msgid");
			EMMessage message = (EMMessage) intent.getParcelableExtra("message");
			CmdMessageBody cmdMsgBody = (CmdMessageBody) message.getBody();
			String action = cmdMsgBody.action;
		}
	};

	/**
	 * Overrides the engine hook so every forced re-login lands on LoginActivity.
	 */
	@Override
	public void startLoginActivity() {
		changeActivity(this, LoginActivity.class);
	}

	/**
	 * Logs whether a location was passed, then asks gpsUtil for its location client; gpsUtil must
	 * already be set, which getAddressInfo(true) does just before calling this.
	 */
	private void changeLocationMsg(Location loc) {
		Log.i(getLogTag(),
				"changeLocationMsg  and loc == null --> " + (loc == null));
		gpsUtil.getLocationClient();
	}

	/**
	 * The address always comes from cached user info, so the values may be stale or null. With
	 * falg true a new GPSUtil is created, its location client is requested and locationFlag is
	 * set, so later resumes repeat the refresh.
	 */
	public void getAddressInfo(boolean falg) {
		addressInfo = new AddressInfo();
		// the last fix, as GPSUtil's location listener saved it into the user info
		UserBean userBean = getAsm().getUserInfo();
		addressInfo.setLatitude(userBean.getUserInfo("latitude"));
		addressInfo.setLongitude(userBean.getUserInfo("longitude"));
		addressInfo.setProvince(userBean.getUserInfo("province"));
		addressInfo.setCity(userBean.getUserInfo("city"));
		addressInfo.setArea(userBean.getUserInfo("area"));
		addressInfo.setRoad(userBean.getUserInfo("road"));
		 if(falg){
			 gpsUtil = new GPSUtil();
			 changeLocationMsg(location);
			 locationFlag = true;
		 }
	}

	/**
	 * 動態語言設置方法，根據保存的語言設置或系統語言來設置界面的語言
	 */
	public void languageSet() {
		
		// A saved code takes priority over the device language; an empty saved value falls back to
		// the system locale. With "3" saved the UI switches to Locale.KOREA; with nothing saved on
		// a French device, Locale.FRANCE. Unmatched codes leave the locale unchanged.
		String language = getAsm().readSharedPreference("language", "");

		Locale myLocale = getResources().getConfiguration().locale;
		String lang = myLocale.getLanguage();
		if ("".equals(language)) {
			if ("zh".equals(lang)) {// Chinese
				languageDetailSet(Locale.CHINESE);
			} else if ("en".equals(lang)) {
				languageDetailSet(Locale.US);
			} else if ("ko".equals(lang)) {
				languageDetailSet(Locale.KOREA);
			} else if ("fr".equals(lang)) {
				languageDetailSet(Locale.FRANCE);
			} else if ("jp".equals(lang)) {
				languageDetailSet(Locale.JAPANESE);
			}
		}else{
			// The saved value must be numeric, since Integer.parseInt throws on any other text.
			if (Integer.parseInt(language) == 0) {// Chinese
				languageDetailSet(Locale.CHINESE);
			} else if (Integer.parseInt(language) == 1) {
				languageDetailSet(Locale.US);
			} else if (Integer.parseInt(language) == 3) {
				languageDetailSet(Locale.KOREA);
			} else if (Integer.parseInt(language) == 4) {
				languageDetailSet(Locale.FRANCE);
			}else if (Integer.parseInt(language) == 2) {	
				languageDetailSet(Locale.JAPAN);
			}
		}
	}

	
	/**
	 * 
	 * @param l
	 */
	public void languageDetailSet(Locale l){
		// Changes the locale of this activity's Resources in place; views already on screen keep
		// their current text until they are loaded again.
		resources = getResources();
		config = resources.getConfiguration();
		dm = resources.getDisplayMetrics();
		config.locale = l;
		resources.updateConfiguration(config, dm);
	}
	
	
	/**
	 * 連接理賽曼
	 * 
	 * @param context
	 * @param userName
	 * @param nickname
	 */
	public void tolkRegist(final Context context,final String userName,final String nickname) {
		// Does nothing when the chat SDK already has a session. Otherwise it creates an account
		// whose password equals the user name and logs in. When creation fails with -1015 it logs
		// in with the same credentials; any other error ends the flow without login.
		if (!DemoHXSDKHelper.getInstance().isLogined()) {
			try {
				EMChatManager.getInstance().createAccountOnServer(userName,userName);
				runOnUiThread(new Runnable() {
					public void run() {
						CommonApplication.getInstance().setUserName(userName);
						autoTolkLogin(userName,context,nickname);
					}
				});
			} catch (final EaseMobException e) {
				runOnUiThread(new Runnable() {
					public void run() {
						// 用戶已存在時直接登陸
						if (e.getErrorCode() == -1015) {
							autoTolkLogin(userName,context,nickname);
						}
					}
				});
			}
		}
	}

	/***
	 * 理賽曼登陸自動登陸
	 */
	public void autoTolkLogin(final String userName,final Context context,final String nickname){
		 // The user name doubles as the chat password, matching the account created in tolkRegist.
		 // On success the app stores the credentials, loads local groups and conversations, sets
		 // the nickname and rebuilds the contact list in memory and in the database. Any exception
		 // there is only printed, and login errors are ignored.
		 EMChatManager.getInstance().login(userName,userName,new EMCallBack() {//回调
             @Override
             public void onSuccess() {
             	CommonApplication.getInstance().setUserName(userName);
                 CommonApplication.getInstance().setPassword(userName);
                 try {
                     // ** 第一次登录或者之前logout后再登录，加载所有本地群和回话
                     EMGroupManager.getInstance().loadAllGroups();
                     EMChatManager.getInstance().loadAllConversations();

                     //更新當前用戶的nickname
                     EMChatManager.getInstance().updateCurrentUserNick(nickname);
                     // 處理好友和群組
                     List<String> usernames = EMContactManager.getInstance().getContactUserNames();
                     EMLog.d("roster", "contacts size: " + usernames.size());
                     Map<String, User> userlist = new HashMap<String, User>();
                     for (String username : usernames) {
                         User user = new User();
                         user.setUsername(username);
                         setUserHearder(username, user);
                         userlist.put(username, user);
                     }
                     // 添加user"申请与通知"
                     User newFriends = new User();
                     newFriends.setUsername("item_new_friends");
                     String strChat = "申请与通知";
                     newFriends.setNick(strChat);
                     newFriends.setHeader("");
                     userlist.put("item_new_friends", newFriends);
                     // 添加"群聊"
                     User groupUser = new User();
                     String strGroup = "群聊";
                     groupUser.setUsername("item_groups");
                     groupUser.setNick(strGroup);
                     groupUser.setHeader("");
                     userlist.put("item_groups", groupUser);

                     // 存入內存
                     CommonApplication.getInstance().setContactList(userlist);
                     // 存入db
                     UserDao dao = new UserDao(context);
                     List<User> users = new ArrayList<User>(userlist.values());
                     dao.saveContactList(users);

                     // 獲取群聊列表
                     EMGroupManager.getInstance().getGroupsFromServer();

                 } catch (Exception e) {
                     e.printStackTrace();
                 }

             }

             @Override
             public void onProgress(int progress, String status) {

             }

             @Override
             public void onError(int code, String message) {

             }
         });
	}
	
	
	/**
	 * HX 設置用戶的頭像和Username
	 * 
	 * @param username
	 * @param user
	 */
	protected void setUserHearder(String username, User user) {
		// The header is the index letter for contact sorting. The nick wins over the user name, a
		// leading digit gives "#", and anything else uses the upper-cased first letter of the
		// first character's pinyin. A result outside a to z becomes "#", so "alice" gets "A" and
		// "9lives" gets "#". headerName must be non-empty, since charAt(0) is read directly.
		String headerName = null;
		if (!TextUtils.isEmpty(user.getNick())) {
			headerName = user.getNick();
		} else {
			headerName = user.getUsername();
		}
		if (username.equals("item_new_friends")) {
			user.setHeader("");
		} else if (Character.isDigit(headerName.charAt(0))) {
			user.setHeader("#");
		} else {
			user.setHeader(HanziToPinyin.getInstance()
					.get(headerName.substring(0, 1)).get(0).target.substring(0,
					1).toUpperCase());
			char header = user.getHeader().toLowerCase().charAt(0);
			if (header < 'a' || header > 'z') {
				user.setHeader("#");
			}
		}
	}

	/**
	 * Static, so the last instance that calls registerReceiverByTolk replaces the receiver held
	 * for all instances.
	 */
	public static NewMessageBroadcastReceiver msgReceiver;

	/**
	 * 注冊理賽曼監聽
	 */
	protected void registerReceiverByTolk() {

        // 注册消息广播接收者
        msgReceiver = new NewMessageBroadcastReceiver();
        // Priority 3 puts this receiver ahead of lower-priority receivers of the new-message
        // broadcast; it aborts the broadcast only when it notifies, so messages for the open chat
        // still reach later receivers.
        IntentFilter intentFilter = new IntentFilter(EMChatManager
                .getInstance().getNewMessageBroadcastAction());
        intentFilter.setPriority(3);
        registerReceiver(msgReceiver, intentFilter);

        // 透传消息的过滤器
        IntentFilter cmdMessageIntentFilter = new IntentFilter(EMChatManager
                .getInstance().getCmdMessageBroadcastAction());
        cmdMessageIntentFilter.setPriority(3);

        // Marks the chat SDK's app as initialised once the receiver is registered.
        EMChat.getInstance().setAppInited();
    }
	
	
	/**
	 * 理賽曼監聽器
	 * 
	 */
	private  class NewMessageBroadcastReceiver extends BroadcastReceiver {
		/**
		 * A message is notified only when no chat screen is open or it belongs to another
		 * conversation. Group messages are compared by target group, one-to-one messages by
		 * sender. The message is looked up by id, so it must exist in the chat manager.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String from = intent.getStringExtra("from");
			// 消息id
			String msgId = intent.getStringExtra("msgid");
			EMMessage message = EMChatManager.getInstance().getMessage(msgId);
			if (ChatActivity.activityInstance == null
					|| (message.getChatType() == ChatType.GroupChat ? !message
							.getTo().equals(
									ChatActivity.activityInstance
											.getToChatUsername()) : !from
							.equals(ChatActivity.activityInstance
									.getToChatUsername()))) {
				notifyNewMessage(message);
				abortBroadcast();
				// 刷新bottom bar消息未读数
				SlidingActivity.updateUnreadLabel();
				if (MainActivity.activityInstance != null) {
					if (MainActivity.chatHistoryFragment != null) {
						MainActivity.chatHistoryFragment.refresh();
					}
				}
			}
		}
	}

	/**
	 * 提示消息
	 * 
	 * @param message
	 */
	protected void notifyNewMessage(EMMessage message) {

		// 获取系统的通知管理器
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// 判断app是否在前台运行
		if (EasyUtils.isAppRunningForeground(this)) {
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
					this).setSmallIcon(getApplicationInfo().icon)
					.setWhen(System.currentTimeMillis()).setAutoCancel(true);

			String ticker = CommonUtils.getMessageDigest(message, this);
			if (message.getType() == Type.TXT)
				ticker = ticker.replaceAll("\\[.{2,3}\\]", "[表情]");
			// By precedence, the ternary covers the whole expression: without a nickname the
			// ticker is just the sender id, and with one it is "nick: digest".
			mBuilder.setTicker(Constants.nicksMap.get(message.getFrom()) == null ? message
					.getFrom() : Constants.nicksMap.get(message.getFrom())
					+ ": " + ticker);
			Notification notification = mBuilder.build();
			notificationManager.notify(11, notification);
			notificationManager.cancel(11);
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Only the first back press finishes the screen; repeats from a held key and every other
		// key go to the parent.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			flag = true;
		}else{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	@Override
	public void initActivity(EngineActivityData opt) {

	}

	@Override
	protected void openCarema(String fileName) {
		System.out.println(fileName);
		mOpenCaremaFlg = true;
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra("return-data", true);

		if (!PHOTO_DIR.exists()) {
			PHOTO_DIR.mkdirs();
		}

		mCurrentPhotoFile = new File(PHOTO_DIR, fileName);

		if (mCurrentPhotoFile.exists()) {
			mCurrentPhotoFile.delete();
		}

		Uri imageUri = Uri.fromFile(mCurrentPhotoFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(intent, 0);
	}

	@Override
	protected void openGallery() {
		// Opens the system content picker for images with the same request code 0 as the camera.
		mOpenGalleryFlg = true;
		
		Intent intent = new Intent("android.intent.action.GET_CONTENT");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent imageIntent) {
		// The branch depends only on the flags set by openCarema or openGallery, since both use
		// request code 0. The subclass must implement the matching callback interface. Camera
		// images are read back from mCurrentPhotoFile, while gallery images come from the returned
		// URI; both flags are cleared at the end whatever the outcome.
		super.onActivityResult(requestCode, resultCode, imageIntent);
		
		Bitmap bitmap = null;
		
		if (mOpenCaremaFlg && this instanceof CaremaActivityInterFace) {

			bitmap = CommonUtil.getImageFromSdcard(
					mCurrentPhotoFile.getAbsolutePath(), 600);

			BitmapDrawable drawable = null;
			if (bitmap != null) {
				drawable = new BitmapDrawable(bitmap);
				if (drawable != null) {
					((CaremaActivityInterFace) this).onCaremaClose(drawable,
							mCurrentPhotoFile.getAbsolutePath());
				}
			}

		} else if (mOpenGalleryFlg && this instanceof GalleryActivityInterFace) {
			
			
			if(imageIntent != null){
				
			Uri uri = imageIntent.getData();
			
			System.out.println("ssssssssssssssssss" + uri);
			
			// getImageFromGallery resolves the URI to a bitmap and a file path; the path goes to
			// onGalleryClose with the drawable.
			ImageBean imageBean = CommonUtil.getImageFromGallery(this, uri,
					bitmap);
			bitmap = imageBean.getBitmap();
			
			
			if (bitmap != null) {
				BitmapDrawable drawable = new BitmapDrawable(bitmap);
				if (drawable != null) {
					((GalleryActivityInterFace) this).onGalleryClose(drawable,
							imageBean.getImagePath());
				}
			}
		  }
		}

		mOpenCaremaFlg = false;
		mOpenGalleryFlg = false;
	}

	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with AppActivityManager.add in onCreate(Bundle), so the manager only tracks live
		// activities.
		AppActivityManager.remove(this);
	}

	/**
	 * Receiver for raw video frames, set through setVideoRecord; nothing here calls it.
	 */
	public VideoRecorder videoRecorder;

	public Bundle getActivityBundle() {
		return mActivityBundle;
	}

	public void setVideoRecord(VideoRecorder videoRecorder) {
		this.videoRecorder = videoRecorder;
	}

	/**
	 * Callback for video data: type, buffer, the valid slice given by offset and length, and a
	 * frame counter.
	 */
	public static interface VideoRecorder {
		public void VideoRecordData(int type, byte[] buf, int offset,
				int length, int AVPisrameNo);
	}
}
