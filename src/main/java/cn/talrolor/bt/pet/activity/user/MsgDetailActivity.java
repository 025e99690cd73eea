/*
 * Shows one message with its comment list and a bottom menu for sharing or deleting it. onCreate
 * adds the detail view and reads the message_id extra. initActivity takes the caller's data map,
 * or builds one from that id, then wires the buttons and builds the popup. Each onResume fetches
 * the detail from service 200002 command 1, replaces the map with the server's item and fills the
 * comment list. That map is the shared state read by the comment button, share, the delete check
 * and the back result. Back either exits or opens the welcome screen, depending on the push flag.
 */
package cn.talrolor.bt.pet.activity.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;
import cn.talrolor.bt.pet.activity.welcome.WelcomeActivity;
import cn.talrolor.bt.pet.engine.CommonUtil;
import cn.talrolor.bt.pet.util.ShareInfo;
import cn.talrolor.bt.pet.widget.holder.MessageViewHolder;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.activiy.face.InteractiveInterFace;
import cn.com.telteza.think.engine.data.UserBean;
import cn.com.telteza.think.engine.exception.EngineCommonException;
import cn.com.telteza.think.engine.util.http.data.HttpResult;
import cn.com.telteza.think.engine.widget.list.LinearListView;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @说明: 消息详情.
 **/
public class MsgDetailActivity extends CustomCommonActivity {

	private final static String LOG_TAG = "MsgDetailActivity";

	/**
	 * Key under which onBackKeyFinish returns the current detail map to the invoking screen.
	 */
	public final static String MSG_DETAIL_RESULT_DATA_KEY = "MSG_DETAIL_RESULT_DATA_KEY";

	/**
	 * Key for the mPosition value in that same result map.
	 */
	public static final String MSG_DETAIL_RESULT_POSITION_KEY = "MSG_DETAIL_RESULT_POSITION_KEY";

	private ImageButton imgView_forward, imgView_back;

	/**
	 * Taken from the map's "push" entry. A non-empty value hides the more button and makes back
	 * open WelcomeActivity instead of calling exitApp.
	 */
	private String isPush;
	private LinearListView mCommentListView;

	private View mConnectLayout;

	private Button mEnterButton;

	private LinearLayout mListContentLayout;

	private LinearLayout mLoadingLayout;

	/**
	 * Detail fields keyed by name. It starts as the caller's map, or a map holding only
	 * message_id, and is replaced by the server item after each detail response.
	 */
	private Map<String, String> mDetaiDataMap;

	private MessageViewHolder.ViewHodler viewHodler;
	
	
	
	/**
	 * 调用此界面的Activit
	 */
	private Class<? extends Context> mInvokingClass;

	/**
	 * 点击的索引
	 */
	private int mPosition;

	private PopupWindow pop = null;
	private LinearLayout ll_popup;
	/**
	 * Static, so one value is shared by every instance of this class. onCreate, initActivity and
	 * onResume each overwrite it, and the delete request sends it.
	 */
	private static String message_id = "";
	private CommentListAdapter adapter;
	private RelativeLayout rl_lingyang, rl_delete;
	private LayoutInflater inflater;
	/**
	 * Built from the str_share_url format and message_id; the share button formats its own local
	 * copy from the map instead.
	 */
	private String shareUrl;
	/**
	 * Poster's id from the detail response; it is null until the first response arrives.
	 */
	private String user_id;

	@Override
	public String getLogTag() {
		return LOG_TAG;
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			msg.getData().getString("type");
		}

	};

	@Override
	public void onCreate(EngineActivityData data) throws EngineCommonException {
		super.onCreate(data);
		setContentView(R.layout.detail_main_page);
		if (null == inflater) {
			inflater = LayoutInflater.from(this);
		}
		LinearLayout detailContent = (LinearLayout) findViewById(R.id.detail_content_layout);
		View view = inflater.inflate(R.layout.msg_detail_info_layout, null);
		detailContent.addView(view);
		// The intent's "message_id" extra is read here; initActivity and onResume take
		// message_id from mDetaiDataMap, which holds it when the caller passed only the extra.
		message_id = data.getIntent().getStringExtra("message_id");
		shareUrl = String.format(getString(R.string.str_share_url), message_id);
	}

	@Override
	public void initActivity(EngineActivityData data) {
		// Both extras are optional here, and the unchecked casts assume the caller stored a
		// Map<String, String> and a Class.
		mDetaiDataMap = (Map<String, String>) data.getIntent().getSerializableExtra(
				"MESSAGE_DETAIL_DATA_KEY");
		mInvokingClass = (Class<? extends Context>) data.getIntent().getSerializableExtra(
				"MESSAGE_DETAIL_CLASS_KEY");
		// The lists that pass only the "message_id" extra (my messages, favourites, search, a
		// user's posts) get a map holding that id; the detail request fills in the rest.
		if (mDetaiDataMap == null) {
			mDetaiDataMap = new HashMap<String, String>();
			mDetaiDataMap.put("message_id", message_id);
		}
		// Re-read from the map so that a caller-supplied map's id takes precedence over the plain
		// extra; when the map was built just above, the value is unchanged.
		message_id = mDetaiDataMap.get("message_id");
		shareUrl = String.format(getString(R.string.str_share_url), message_id);
		isPush = mDetaiDataMap.get("push");
		imgView_back = (ImageButton) findViewById(R.id.left_btn_simple);
		imgView_back.setVisibility(View.VISIBLE);
		findViewById(R.id.left_btn_sliding).setVisibility(View.GONE);
		imgView_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty push flag leaves through exitApp; otherwise WelcomeActivity is started,
				// the same choice onKeyDown makes for the hardware back key.
				if (CommonUtil.isEmpty(isPush)) {
					exitApp();
				} else {
					startActivity(new Intent(MsgDetailActivity.this, WelcomeActivity.class));
				}
			}
		});
		((TextView) findViewById(R.id.title)).setText(R.string.str_msg_detail_label);

		mEnterButton = (Button) findViewById(R.id.enter);
		mLoadingLayout = (LinearLayout) findViewById(R.id.loading);
		mListContentLayout = (LinearLayout) findViewById(R.id.listContentLayout);
		mConnectLayout = (LinearLayout) findViewById(R.id.connectLayout);
		MessageViewHolder holder = new MessageViewHolder(this);
		// ViewHodler is an inner class, so it is created through the holder instance; it receives
		// the detail map later in initCommentListView.
		viewHodler = holder.new ViewHodler(mConnectLayout);
		mCommentListView = (LinearListView) findViewById(R.id.comment_list_view);
		// Starts with no rows; initCommentListView sets the list once the detail response arrives.
		adapter = new CommentListAdapter(this, null);
		mCommentListView.setAdapter(adapter);
		mEnterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Read at click time, so the id comes from the latest server item once one has
				// arrived.
				String messageId = mDetaiDataMap.get("message_id");
				Map<String, String> map = new HashMap<String, String>();
				map.put("message_id", messageId);
				startActivity(MsgDetailActivity.this, CommentActivity.class, map);
			}
		});
		imgView_forward = (ImageButton) findViewById(R.id.right_btn);
		imgView_forward.setBackgroundResource(R.drawable.icon_title_more);

		// A push-opened detail gets no more menu; otherwise the menu button shows and the
		// text_confrim view is hidden.
		if (CommonUtil.isNotEmpty(isPush)) {
			imgView_forward.setVisibility(View.GONE);
		} else {
			imgView_forward.setVisibility(View.VISIBLE);
			findViewById(R.id.text_confrim).setVisibility(View.GONE);
		}
		imgView_forward.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UserBean userBean = getAsm().getUserInfo();
				// The delete row is hidden unless the logged-in user's id equals the poster's
				// user_id. Before the detail response user_id is null, so equals is false and the
				// row is hidden. The rl_lingyang row is hidden in every case.
				if (!userBean.getUserId().equals(user_id)) {
					rl_delete.setVisibility(View.GONE);
				}
				rl_lingyang.setVisibility(View.GONE);
				ll_popup.startAnimation(AnimationUtils.loadAnimation(MsgDetailActivity.this,
						R.anim.activity_translate_in));
				// The tapped button is attached to the window, so it is passed as the anchor for
				// the popup.
				pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);

			}
		});
		// Creates pop, ll_popup and the menu rows that the more-button listener uses. This runs
		// before initActivity returns, so they exist before any click is handled.
		initINfo();
	}

	

	/**
	 * Asks for confirmation before deleting. OK sends service 200002 command 11 with messageId set
	 * to the static message_id, then calls exitApp at once without waiting for the reply. A
	 * request error also calls exitApp, and a success reply does nothing.
	 */
	void dialogShow() {
		final Dialog dialog = new Dialog(this, R.style.promptDialogStyle);
		dialog.setContentView(R.layout.dialog_alart_layout);
		TextView titleView = (TextView) dialog.findViewById(R.id.title);
		titleView.setText(getString(R.string.str_common_alert_dialog_title));
		TextView titlecontext = (TextView) dialog.findViewById(R.id.tip_text_id);
		titlecontext.setText(getString(R.string.str_check_delete));
		ImageButton back = (ImageButton) dialog.findViewById(R.id.left_btn_simple);
		back.setVisibility(View.GONE);
		Button okBtn = (Button) dialog.findViewById(R.id.video_delete_ok_id);
		Button cancel = (Button) dialog.findViewById(R.id.video_delete_cancel_id);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.hide();
				// 删除的操作
				Map<String, String> paramMap = new HashMap<String, String>();
				paramMap.put("messageId", message_id);
				doService("200002", "11",
						paramMap, new InteractiveInterFace() {

							@Override
							public void httpRequestError(String dispCode, String cmdCode,
									String resultCode) {
								exitApp();
							}

							@Override
							public void getHttpInfo(String dispCode, String cmdCode,
									HttpResult result) {
							}
						});
				exitApp();

			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.hide();
			}
		});
		dialog.show();
	}

	/**
	 * Builds the bottom menu on each initActivity as a full-width, content-height PopupWindow that
	 * takes focus and closes on outside touches.
	 */
	void initINfo() {
		pop = new PopupWindow(MsgDetailActivity.this);
		View view = getLayoutInflater().inflate(R.layout.item_popupwindows, null);
		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		rl_lingyang = (RelativeLayout) view.findViewById(R.id.rl_lingyang);
		rl_delete = (RelativeLayout) view.findViewById(R.id.rl_delete);
		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		// A PopupWindow only dismisses on an outside touch or back press when it has a background,
		// so an empty BitmapDrawable is set.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);
		// Tapping the surrounding parent area closes the menu, as does the cancel button.
		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_share);
		Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_delete);
		Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_lingyang);
		Button bt4 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
		parent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Also stops the slide-in animation that the more button started on ll_popup.
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		
		bt1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
				// Every share field is read from the detail map at click time, so once the server
				// item has arrived the content and pic match the loaded message. Missing entries
				// go through CommonUtil.toString before use.
				String shareUrl = String.format(getResources().getString(
						R.string.str_share_url), mDetaiDataMap.get("message_id"));
				String appName = getResources().getString(R.string.app_name);
				String imageUrlString = CommonUtil.toString(mDetaiDataMap.get("pic"));
				imageUrlString = CommonUtil.formatUrl(imageUrlString);
				String content = CommonUtil.toString(mDetaiDataMap.get("content"));
				ShareInfo shareInfo = new ShareInfo(content, imageUrlString, shareUrl, appName);
				showShare(shareInfo);
			}
		});
		bt2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
				dialogShow();

			}
		});
		bt4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();

			}
		});
	}

	private void showShare(ShareInfo shareInfo) {
		// ShareSDK is initialised on every call. The one-key panel then opens with SSO login off
		// and the share URL used for both the title link and the link.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		oks.setTitle(getString(R.string.share));
		
		oks.setTitleUrl(shareInfo.getShareUrl());
		oks.setText(shareInfo.getShareContent());
		oks.setUrl(shareInfo.getShareUrl());
		oks.setImageUrl(shareInfo.getSharePic());
		oks.show(this);
	}


	@Override
	public void onResume(EngineActivityData data) throws EngineCommonException {
		// Runs on each resume, including the return from CommentActivity, so the detail and
		// comments are reloaded every time.
		super.onResume(data);
		showListLoading();
		// After the first response this map is the server item, so that item has to carry
		// message_id for later reloads to work.
		message_id = mDetaiDataMap.get("message_id");
		shareUrl = String.format(getString(R.string.str_share_url), message_id);
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("message_id", message_id);
		doService("200002", "1", paramMap,
				new InteractiveInterFace() {
					@Override
					public void getHttpInfo(String dispCode, String cmdCode, HttpResult result) {
						List<Map<String, String>> list = result.getDatas().getListMap()
								.get("commentList");
						// The server item replaces the whole map, which drops caller-supplied
						// entries that the item lacks, such as push; isPush has already been read
						// by then.
						mDetaiDataMap = result.getDatas().getItem();
						user_id = mDetaiDataMap.get("user_id");
						initCommentListView(list);
						hideListLoading();
					}

					@Override
					public void httpRequestError(String dispCode, String cmdCode, String resultCode) {
						// A failed detail request leaves the screen through exitApp.
						exitApp();
					}
				});

	}

	private void showListLoading() {
		mLoadingLayout.setVisibility(View.VISIBLE);
		mListContentLayout.setVisibility(View.GONE);
	}

	private void hideListLoading() {
		mLoadingLayout.setVisibility(View.GONE);
		mListContentLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 不分页控件的处理
	 * 
	 * @param list
	 */
	private void initCommentListView(List<Map<String, String>> list) {
		// The holder gets the current detail map before the rows are set.
		viewHodler.createHodlerListener(mDetaiDataMap);
		adapter.setList(list);
		// The adapter is reattached only for a non-empty list; a null or empty list hides the
		// comment container here.
		if (list != null && list.size() > 0) {
			mCommentListView.setAdapter(adapter);
			mListContentLayout.setVisibility(View.VISIBLE);
		} else {
			mListContentLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBackKeyFinish() {
		// Returns the current detail map and mPosition to mInvokingClass with RESULT_OK.
		super.onBackKeyFinish();
		Map<String, Object> data = new HashMap<String, Object>();
		data.put(MSG_DETAIL_RESULT_DATA_KEY, mDetaiDataMap);
		data.put(MSG_DETAIL_RESULT_POSITION_KEY, mPosition);
		setResult(this, mInvokingClass, data, Activity.RESULT_OK);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// For the back key, the push flag chooses between exitApp and WelcomeActivity, and the
		// event still goes on to super.onKeyDown afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (CommonUtil.isEmpty(isPush)) {
				exitApp();
			} else {
				startActivity(new Intent(this, WelcomeActivity.class));
			}
		}

		return super.onKeyDown(keyCode, event);
	}

}
