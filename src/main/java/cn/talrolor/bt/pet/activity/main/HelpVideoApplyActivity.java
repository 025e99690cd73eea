/*
 * Shows a waiting screen for a video request, with the caller's picture and nickname taken from
 * the launching intent. initActivity copies the video address, user, password and nickname extras
 * into fields and then calls doSocket. doSocket starts a background thread that hands those fields
 * to a SocketClient, and the cancel button exits through exitApp.
 */
package cn.talrolor.bt.pet.activity.main;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;
import cn.talrolor.bt.pet.activity.face.SimpleHeaderInterface;
import cn.talrolor.bt.pet.util.CommonTool;
import cn.talrolor.bt.pet.util.SocketClient;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.exception.EngineCommonException;
import cn.com.telteza.think.engine.util.CommonUtil;

public class HelpVideoApplyActivity extends CustomCommonActivity implements
		SimpleHeaderInterface {

	private static final String LOG_TAG = "HelpVideoApplyActivity";
	private ImageView mUserImage;
	private TextView mUserName;
	private Button mCancelBtn;
	/**
	 * Set in initActivity from intent extras; doSocket's thread reads these fields when it runs,
	 * so they must be assigned before doSocket is called.
	 */
	private String mVideoUID;
	private String mVideoUser;
	private String mVideoPWD;
	private String mVideoOwner;

	@Override
	public String getLogTag() {
		return LOG_TAG;
	}

	@Override
	public void onCreate(EngineActivityData data)
			throws EngineCommonException {
		setContentView(R.layout.video_apply_waitting_layout);
		super.onCreate(data);
	}

	void doSocket() {
		final String serviceUrl = getString(R.string.str_socket_url);
		// The client is created and started off the main thread, and the thread's reference is not
		// kept, so nothing here can stop it later.
		new Thread(new Runnable() {

			@Override
			public void run() {
				new SocketClient("doservice", serviceUrl, HelpVideoApplyActivity.this,
						mVideoUID, mVideoUser, mVideoPWD, mVideoOwner).start();
			}
		}).start();
	};

	@Override
	@SuppressLint("NewApi")
	public void initActivity(EngineActivityData data) {
		findViewById(R.id.text_confrim).setVisibility(View.GONE);
		mUserImage = (ImageView) findViewById(R.id.user_img);
		mUserName = (TextView) findViewById(R.id.user_name);
		mCancelBtn = (Button) findViewById(R.id.cancel_btn);
		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitApp();
			}
		});
		String nikeName = data.getIntent().getStringExtra("nickname");
		String pic = data.getIntent().getStringExtra("pic");
		CommonTool.setUrl(this,mUserImage, CommonUtil.toString(pic),true);
		mUserName.setText(CommonUtil.toString(nikeName));
		mVideoUID = data.getIntent().getStringExtra("video_url");
		mVideoUser = data.getIntent().getStringExtra("video_user");
		mVideoPWD = data.getIntent().getStringExtra("video_pwd");
		// The owner passed to the socket client is the same nickname extra that is shown on
		// screen.
		mVideoOwner = data.getIntent().getStringExtra("nickname");
		doSocket();
	}

	@Override
	public String getTitleName() {
		return getResources().getString(R.string.str_video_apply);
	}

	@Override
	public boolean leftBtnVisible() {
		// The header's left button is hidden on this waiting screen, so the cancel button is the
		// only exit control set up here.
		return false;
	}

	@Override
	public View.OnClickListener getLeftBtnListener() {
		return null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
