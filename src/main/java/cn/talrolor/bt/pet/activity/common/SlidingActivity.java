package cn.talrolor.bt.pet.activity.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.checkMessage.CheckActivity;
import cn.talrolor.bt.pet.activity.checkMessage.DeleteActivity;
import cn.talrolor.bt.pet.activity.face.ThreeTabHeaderInterface;
import cn.talrolor.bt.pet.activity.face.TwoTabHeaderInterface;
import cn.talrolor.bt.pet.activity.laser.LaserListActivity;
import cn.talrolor.bt.pet.activity.laser.LaserPlayActivity;
import cn.talrolor.bt.pet.activity.main.AttentionListActivity;
import cn.talrolor.bt.pet.activity.main.DeviceManageActivity;
import cn.talrolor.bt.pet.activity.main.HelpActivity;
import cn.talrolor.bt.pet.activity.main.MainPageActivity;
import cn.talrolor.bt.pet.activity.main.PhotoListActivity;
import cn.talrolor.bt.pet.activity.main.SearchActivity;
import cn.talrolor.bt.pet.activity.main.SystemSettingActivity;
import cn.talrolor.bt.pet.activity.main.VideoDeleteActivity;
import cn.talrolor.bt.pet.activity.other.OtherServiceActivity;
import cn.talrolor.bt.pet.activity.other.OtherServiceActivityJapan;
import cn.talrolor.bt.pet.activity.pnpCamera.AutoAlarmActivity;
import cn.talrolor.bt.pet.activity.point.GoodsListActivity;
import cn.talrolor.bt.pet.activity.point.PointGetRuleActivity;
import cn.talrolor.bt.pet.activity.report.MiddleReportActivity;
import cn.talrolor.bt.pet.activity.tolk.ToTolkActivity;
import cn.talrolor.bt.pet.activity.user.ApplyActivity;
import cn.talrolor.bt.pet.activity.user.CollectActivity;
import cn.talrolor.bt.pet.activity.user.CollectActivityJapan;
import cn.talrolor.bt.pet.activity.user.MessageActivity;
import cn.talrolor.bt.pet.activity.user.UserActivity;
import cn.talrolor.bt.pet.util.Constants;
import cn.talrolor.bt.pet.widget.SlidingView;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.exception.EngineCommonException;

import com.easemob.chat.EMChatManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Base of the screens reached from the side menu. The screen is a {@link SlidingView}: the menu on
 * the left, and the header with the screen's own content layout ({@link #getContentLayoutId()})
 * on the right. The sliding button in the header opens and closes the menu; each menu row
 * switches to its screen.
 */
public abstract class SlidingActivity extends CustomCommonActivity implements SlidingInterface {

	/** The sliding screen in front; its menu shows the unread chat count. */
	private static SlidingActivity sFrontActivity;

	private SlidingView mSlidingView;

	private View mContentOverlay;

	private TextView mUnreadLabel;

	@Override
	public void onCreate(EngineActivityData data) throws EngineCommonException {
		// The shell and the content are in place before the base class looks up the header views
		// and initActivity looks up the content views.
		setContentView(R.layout.sliding_activity_shell);
		// These views are looked up first, because initContent and initMenu use the overlay and
		// the label.
		mSlidingView = (SlidingView) findViewById(R.id.sliding_view);
		mContentOverlay = findViewById(R.id.sliding_content_overlay);
		mUnreadLabel = (TextView) findViewById(R.id.sliding_menu_unread_label);
		initHeader();
		initContent();
		initMenu();
		super.onCreate(data);
	}

	@Override
	public void onResume(EngineActivityData data) throws EngineCommonException {
		super.onResume(data);
		// Set on every resume, so the sliding screen brought forward last receives
		// updateUnreadLabel.
		sFrontActivity = this;
		// The count may have changed while another screen was in front.
		showUnreadCount();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared only when this screen still holds the place; a newer sliding screen may already
		// have taken it.
		if (sFrontActivity == this) {
			sFrontActivity = null;
		}
	}

	/**
	 * Shows the tabs of a tab header or the title of a title header.
	 */
	private void initHeader() {
		boolean threeTabs = this instanceof ThreeTabHeaderInterface;
		boolean twoTabs = this instanceof TwoTabHeaderInterface;
		// A screen with both interfaces gets two tabs, since the two-tab check hides the center
		// tab regardless.
		if (threeTabs || twoTabs) {
			findViewById(R.id.title).setVisibility(View.GONE);
			if (twoTabs) {
				findViewById(R.id.tab_center).setVisibility(View.GONE);
				findViewById(R.id.tab_center_active).setVisibility(View.GONE);
			}
		} else {
			findViewById(R.id.sliding_header_tabs).setVisibility(View.GONE);
		}
	}

	/**
	 * Puts the screen's layout into the content area, in a scroll view when the screen asks for
	 * scrolling.
	 */
	private void initContent() {
		FrameLayout contentArea = (FrameLayout) findViewById(R.id.sliding_content_area);
		// The parent supplies layout params, but the view is not attached here; it is added below,
		// either directly or inside a scroll view.
		View v = LayoutInflater.from(this).inflate(getContentLayoutId(), contentArea, false);

		if (needScroll()) {
			ScrollView scroll = new ScrollView(this);
			// Fill viewport stretches short content to the full height, so a match_parent layout
			// still fills the screen.
			scroll.setFillViewport(true);
			scroll.setScrollContainer(true);
			scroll.setLayoutParams(new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
			scroll.addView(v);
			contentArea.addView(scroll);
		} else {
			contentArea.addView(v);
		}

		// While the menu is open, the overlay takes every tap on the content.
		mContentOverlay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				toggleMenu();
			}
		});
	}

	/**
	 * One row for each screen of the menu; the Japanese variants stand in for their screens when
	 * the app runs in Japanese.
	 */
	private void initMenu() {
		// Only the language is compared, so Japanese with any region picks the Japanese screens.
		boolean japanese = Locale.JAPANESE.getLanguage().equals(
				getResources().getConfiguration().locale.getLanguage());

		LinearLayout items = (LinearLayout) findViewById(R.id.sliding_menu_items);
		addMenuItem(items, getString(R.string.str_sliding_menu_home), MainPageActivity.class);
		addMenuItem(items, getString(R.string.str_sliding_menu_attention), AttentionListActivity.class);
		addMenuItem(items, getString(R.string.str_sliding_menu_mine), UserActivity.class);
		addMenuItem(items, getString(R.string.str_sliding_menu_message), MessageActivity.class);
		// The favourites screen keeps the last msgType it was given, so each of its rows names one.
		Class<?> collect = japanese ? CollectActivityJapan.class : CollectActivity.class;
		addMenuItem(items, getString(R.string.str_sliding_menu_collect), collect, msgType(CollectActivity.MY_COLLECT_TYPE));
		addMenuItem(items, getString(R.string.str_my_comment_label), collect, msgType(CollectActivity.MY_COMMENT_TYPE));
		addMenuItem(items, getString(R.string.str_my_message_label), collect, msgType(CollectActivity.MY_MESSAGE_TYPE));
		addMenuItem(items, getString(R.string.str_docter_title), HelpActivity.class);
		addMenuItem(items, getString(R.string.str_search_title), SearchActivity.class);
		addMenuItem(items, getString(R.string.str_sliding_menu_other_service),
				japanese ? OtherServiceActivityJapan.class : OtherServiceActivity.class);
		addMenuItem(items, getString(R.string.str_my_apply_label), ApplyActivity.class);
		addMenuItem(items, getString(R.string.coin_get_title), PointGetRuleActivity.class);
		addMenuItem(items, getString(R.string.buy_title), GoodsListActivity.class);
		addMenuItem(items, getString(R.string.str_sliding_menu_photo), PhotoListActivity.class);
		addMenuItem(items, getString(R.string.str_sliding_menu_auto_feed), AutoAlarmActivity.class);
		addMenuItem(items, getString(R.string.str_laser_set_list_title), LaserListActivity.class);
		addMenuItem(items, getString(R.string.str_sliding_menu_laser_play), LaserPlayActivity.class);
		addMenuItem(items, getString(R.string.str_sliding_menu_report), MiddleReportActivity.class);
		addMenuItem(items, getString(R.string.str_sliding_menu_video_delete), VideoDeleteActivity.class);
		addMenuItem(items, getString(R.string.str_main_bottom_check), CheckActivity.class);
		addMenuItem(items, getString(R.string.str_sliding_menu_post_delete), DeleteActivity.class);
		addMenuItem(items, getString(R.string.str_sliding_menu_device_manage), DeviceManageActivity.class);
		addMenuItem(items, getString(R.string.str_common_set), SystemSettingActivity.class);

		// The unread count opens the conversation list, not the conversation of the last talk button.
		mUnreadLabel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// TOLKNAME is static and outlives the screen that set it, so it is cleared before
				// the chat screen opens.
				Constants.TOLKNAME = null;
				startActivity(SlidingActivity.this, ToTolkActivity.class);
			}
		});
	}

	/**
	 * Each row gets its own map, kept by its listener. The type goes in as decimal text: type 2
	 * gives "2".
	 */
	private static Map<String, String> msgType(int type) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("msgType", String.valueOf(type));
		return params;
	}

	private void addMenuItem(LinearLayout items, String label, final Class<?> screen) {
		addMenuItem(items, label, screen, null);
	}

	/**
	 * Rows appear in the order they are added.
	 */
	private void addMenuItem(LinearLayout items, String label, final Class<?> screen, final Map<String, String> params) {
		TextView item = (TextView) LayoutInflater.from(this).inflate(
				R.layout.sliding_menu_item, items, false);
		item.setText(label);
		item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row of the screen already showing only closes the menu; a screen without a
				// side menu opens above this one, so that Back returns here.
				if (SlidingActivity.this.getClass() == screen && params == null) {
					toggleMenu();
				} else if (SlidingActivity.class.isAssignableFrom(screen)) {
					changeActivity(SlidingActivity.this, screen, params);
				} else {
					startActivity(SlidingActivity.this, screen, params);
				}
			}
		});
		items.addView(item);
	}

	/**
	 * Opens the menu when it is closed and closes it when it is open.
	 */
	public void toggleMenu() {
		// Every toggle ends in the callback, so the menu always shows the latest unread total.
		mSlidingView.toggleMenu(new CallBackInterface() {
			@Override
			public void callBack() {
				showUnreadCount();
			}
		});
	}

	@Override
	protected ImageButton getDefaultLeftBtn() {
		// On sliding screens, the header's left button is the sliding button, which toggles the
		// menu instead of going back.
		return getLeftSlidingBtnView();
	}

	@Override
	protected OnClickListener getDefaultLeftBtnListener() {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleMenu();
			}
		};
	}

	/**
	 * Menu open: the overlay covers the content, so a tap on the content closes the menu.
	 */
	@Override
	public void changeOverlayFillParent() {
		mContentOverlay.setVisibility(View.VISIBLE);
	}

	/**
	 * Menu closed: the overlay is gone and the content takes touches again.
	 */
	@Override
	public void changeOverlayStraitness() {
		mContentOverlay.setVisibility(View.GONE);
	}

	/**
	 * Refreshes the unread chat count in the menu of the sliding screen in front.
	 */
	public static void updateUnreadLabel() {
		if (sFrontActivity != null) {
			sFrontActivity.showUnreadCount();
		}
	}

	private void showUnreadCount() {
		int count = EMChatManager.getInstance().getUnreadMsgsCount();
		// Zero unread hides the label rather than showing a zero.
		if (count > 0) {
			// The count fills the string's placeholder; with 3 unread, the label carries 3.
			mUnreadLabel.setText(getString(R.string.str_sliding_menu_unread, count));
			mUnreadLabel.setVisibility(View.VISIBLE);
		} else {
			mUnreadLabel.setVisibility(View.GONE);
		}
	}
}
