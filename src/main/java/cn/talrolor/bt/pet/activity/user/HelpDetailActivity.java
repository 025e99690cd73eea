/*
 * Shows one help message with its comments, lets its author mark it confirmed, and opens the
 * comment writer. initActivity reads the message map passed in the intent, wires the header
 * buttons, and builds the view holder and an empty comment adapter. onResume then reloads the
 * message and its comment list from the server each time and rebinds both. Back handling differs
 * for screens reached from a push, and the back-key finish returns the latest message map and
 * position to the calling class, which MessageActivity reads in its onActivityResult.
 */
package cn.talrolor.bt.pet.activity.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;
import cn.talrolor.bt.pet.widget.holder.HelpMessageViewHolder;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.activiy.face.InteractiveInterFace;
import cn.com.telteza.think.engine.exception.EngineCommonException;
import cn.com.telteza.think.engine.util.CommonUtil;
import cn.com.telteza.think.engine.util.http.data.HttpResult;
import cn.com.telteza.think.engine.widget.list.LinearListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HelpDetailActivity extends CustomCommonActivity {
	private static final String LOG_TAG = "HelpDetailActivity";
	
	/**
	 * These result keys are shared with MessageActivity, which reads the returned map and position
	 * under these names.
	 */
	public static final String MSG_DETAIL_RESULT_DATA_KEY = "MSG_DETAIL_RESULT_DATA_KEY";
	public static final String MSG_DETAIL_RESULT_POSITION_KEY = "MSG_DETAIL_RESULT_POSITION_KEY";

	/**
	 * Starts empty, is replaced by the intent map in initActivity and by the server's item on each
	 * successful reload, so later reads see the latest copy.
	 */
	private Map<String, String> mDetaiDataMap = new HashMap<String, String>();

	private Button mEnterButton;

	private static String message_id = "";

	private LayoutInflater inflater;
	private LinearListView mCommentListView;
	private LinearLayout mLoadingLayout;
	private LinearLayout mListContentLayout;
	private CommentListAdapter adapter;
	private ImageButton imgView_back;
	private TextView imgViewConfirm;
	private ImageButton right_btn;
	private int mPosition;
	private View mConnectLayout;
	private HelpMessageViewHolder.ViewHodler viewHodler;
	private String isPush;
	/**
	 * Class taken from the intent; onBackKeyFinish sends its result to this class.
	 */
	private Class<? extends Context> mInvokingClass; 

	@Override
	public String getLogTag() {
		return LOG_TAG;
	}

	@Override
	public void onCreate(EngineActivityData data) throws EngineCommonException {
		super.onCreate(data);
		setContentView(R.layout.help_msg_detail_info_layout);
		if (inflater == null) {
			inflater = LayoutInflater.from(this);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void initActivity(EngineActivityData data) {
		
		// The intent's message_id is only a first value; it is overwritten below from the detail
		// map whenever that map exists.
		this.message_id = data.getIntent().getStringExtra("message_id");
		mDetaiDataMap = (Map<String, String>) data.getIntent().getSerializableExtra("HELP_MESSAGE_DETAIL_DATA_KEY");
		mInvokingClass = (Class<? extends Context>) data.getIntent().getSerializableExtra("HELP_MESSAGE_DETAIL_CLASS_KEY");
		// Without the detail map the screen cannot be built, so it closes at once.
		if(mDetaiDataMap == null){
			this.exitApp();
			return;
		}else{
			this.message_id = mDetaiDataMap.get("message_id");
			//是否是push跳转过程
			isPush = mDetaiDataMap.get("push");
		}
		imgView_back = (ImageButton) findViewById(R.id.left_btn_simple);
		imgView_back.setVisibility(View.VISIBLE);
		findViewById(R.id.left_btn_sliding).setVisibility(View.GONE);
		findViewById(R.id.video_device_img).setVisibility(View.GONE);
		imgView_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the push flag is empty the button just closes the screen; for a push the
				// app loads address info and goes through user login instead.
				if(CommonUtil.isEmpty(isPush)){
					exitApp();
				}else{
					getAddressInfo(true);
					userLogin(null);
				}
			}
		});
		//0表示未确认
		String helpStatusFlag = mDetaiDataMap.get("message_status");
		imgViewConfirm = (TextView) findViewById(R.id.text_confrim);
		right_btn = (ImageButton) findViewById(R.id.right_btn);
		right_btn.setVisibility(View.GONE);
		String userId = mDetaiDataMap.get("user_id");
		String userId1 = getAsm().getUserInfo().getUserId();
		// The confirm button shows only for an unconfirmed message ("0") whose user_id equals the
		// signed-in user's id; anyone else sees no button.
		if("0".equals(helpStatusFlag) && userId.equals(userId1)){
			imgViewConfirm.setVisibility(View.VISIBLE);
		}else{
			imgViewConfirm.setVisibility(View.GONE);
		}
		imgViewConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showHelpConfirmDiag();
			}
		});
		TextView titleTextView = (TextView) findViewById(R.id.title);
		titleTextView.setText(R.string.str_help_msg_detail_label);
		mEnterButton = (Button) findViewById(R.id.enter);
		mLoadingLayout = (LinearLayout) findViewById(R.id.loading_wait);
		mListContentLayout = (LinearLayout) findViewById(R.id.listContentLayout);
		mConnectLayout = (LinearLayout) findViewById(R.id.connectLayout);
		// The holder is an inner class, so it is created on a HelpMessageViewHolder instance and
		// bound to the connect layout; its listeners are set later in initCommentListView.
		viewHodler = new HelpMessageViewHolder(this).new ViewHodler(mConnectLayout);
		mCommentListView = (LinearListView) findViewById(R.id.comment_list_view);
		// Starts without data; setList fills it after each reload in onResume.
		adapter = new CommentListAdapter(this, null);
		mCommentListView.setAdapter(adapter);

		mEnterButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 进入评论界面
				String messageId = mDetaiDataMap.get("message_id");
				Map<String, String> map = new HashMap<String, String>();
				map.put("message_id", messageId);
				startActivity(HelpDetailActivity.this,
						HelpCommentActivity.class, map);
			}
		});
	}
	
	/**
	 * Asks for confirmation in a dialog. OK sends the confirm request and, on success, hides the
	 * dialog and closes the screen, while Cancel only hides the dialog.
	 */
	private void showHelpConfirmDiag() {
		final Dialog reportDialog = new Dialog(this, R.style.promptDialogStyle);
		reportDialog.setContentView(R.layout.dialog_alart_layout);
		TextView titleView = (TextView) reportDialog.findViewById(R.id.title);
		titleView.setText(getString(R.string.str_common_alert_dialog_title));
		TextView titlecontext = (TextView) reportDialog
				.findViewById(R.id.tip_text_id);
		titlecontext.setText(getString(R.string.str_help_confrim_context));
		ImageButton left_btn = (ImageButton) reportDialog
				.findViewById(R.id.left_btn_simple);
		left_btn.setVisibility(View.GONE);
		Button okBtn = (Button) reportDialog.findViewById(R.id.video_delete_ok_id);
		Button cancelBtn = (Button) reportDialog.findViewById(R.id.video_delete_cancel_id);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {			
				Map<String, String> conditionsConfrim = new HashMap<String, String>();
				// This request uses the key "messageId", unlike the "message_id" key used by the
				// other calls here.
				conditionsConfrim.put("messageId",mDetaiDataMap.get("message_id"));
		        doService("100012", "11", conditionsConfrim,new InteractiveInterFace(){
					@Override
					public void getHttpInfo(String dispCode, String cmdCode,HttpResult result) {
						reportDialog.hide();
						exitApp();
					}

					@Override
					public void httpRequestError(String dispCode,String cmdCode, String errorMsg) {
					}
		        });
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reportDialog.hide();
			}
		});
		reportDialog.show();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onResume(EngineActivityData data) throws EngineCommonException {
		super.onResume(data);
		// The loading view stays up until a successful answer; a failed request closes the screen
		// instead.
		showListLoading();
		message_id = mDetaiDataMap.get("message_id");
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("message_id", message_id);
		doService("100012", "1", paramMap,new InteractiveInterFace() {

			@Override
			public void getHttpInfo(String dispCode, String cmdCode,HttpResult result) {
				// The response gives both the comment list and a fresh message item, and that item
				// replaces the stored map before the holder is rebound.
				List<Map<String, String>> list = result.getDatas().getListMap().get("commentList");
				mDetaiDataMap = result.getDatas().getItem();
				initCommentListView(list);
				hideListLoading();
			}

			@Override
			public void httpRequestError(String dispCode, String cmdCode,String errorMes) {
				exitApp();
			}
		});

	}
	
	private void showListLoading(){
		mLoadingLayout.setVisibility(View.VISIBLE);
		mListContentLayout.setVisibility(View.GONE);
	}
	
	private void hideListLoading(){
		mLoadingLayout.setVisibility(View.GONE);
		mListContentLayout.setVisibility(View.VISIBLE);
	}

	private void initCommentListView(List<Map<String, String>> list) {
		// The holder's listeners are rebuilt with the fresh map before the list is rebound, so its
		// actions use the reloaded data.
		viewHodler.createHodlerListener(mDetaiDataMap);
		adapter.setList(list);
		mCommentListView.setAdapter(adapter);
	}

	/**
	 * Hands the latest message map and mPosition back to mInvokingClass as an OK result.
	 */
	@Override
	public void onBackKeyFinish() {
		super.onBackKeyFinish();
		Map<String, Object> data = new HashMap<String, Object>();
		data.put(MSG_DETAIL_RESULT_DATA_KEY, mDetaiDataMap);
		data.put(MSG_DETAIL_RESULT_POSITION_KEY, mPosition);
		setResult(this, mInvokingClass, data, Activity.RESULT_OK);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
			// The back key follows the same push rule as the back button and then still falls
			// through to the default handling.
			if(keyCode == KeyEvent.KEYCODE_BACK){
				if(CommonUtil.isEmpty(isPush)){
					exitApp();
				}else{
					getAddressInfo(true);
					userLogin(null);
				}
			}
		return super.onKeyDown(keyCode, event);
	}
}
