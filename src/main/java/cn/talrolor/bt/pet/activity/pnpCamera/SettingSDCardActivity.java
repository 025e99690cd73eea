/*
 * Shows the SD card state of the camera named by strDID, and sends format and auto-record requests
 * to the camera. initActivity registers this screen as BridgeService's SD card listener, then asks
 * for the card parameters. callBackSDCardParams fills the labels and is the only place the two
 * buttons get enabled. Each button disables itself before its request goes out.
 * callBackSetSystemParamsResult asks for the parameters again, so the buttons come back through
 * callBackSDCardParams. Both callbacks drop reports for other DIDs and move their view work onto
 * the main thread with runOnUiThread.
 */
package cn.talrolor.bt.pet.activity.pnpCamera;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;
import cn.talrolor.bt.pet.activity.face.SimpleHeaderInterface;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.exception.EngineCommonException;

import vstc2.nativecaller.BridgeService;
import vstc2.nativecaller.CameraCenter;
import vstc2.nativecaller.IPCamera;

/**
 * The SD card of the camera the play screen is connected to (extra strDID): its state and space,
 * formatting it, and having the camera record to it by itself. The camera answers through
 * BridgeService.SDCardInterface, off the main thread.
 */
public class SettingSDCardActivity extends CustomCommonActivity implements SimpleHeaderInterface,
		BridgeService.SDCardInterface {

	private static final String LOG_TAG = "SettingSDCardActivity";

	/**
	 * None of the calls made on it here pass strDID; only the callbacks are matched against it.
	 */
	private IPCamera mIPCamera;
	private String strDID;
	private TextView mStatus;
	private TextView mSize;
	private TextView mAutoRecord;
	private Button mFormatBtn;
	private Button mAutoRecordBtn;

	@Override
	public String getLogTag() {
		return LOG_TAG;
	}

	@Override
	public void onCreate(EngineActivityData activityData) throws EngineCommonException {
		setContentView(R.layout.setting_sd_card_layout);
		super.onCreate(activityData);
	}

	@Override
	public void initActivity(EngineActivityData activityData) {
		strDID = activityData.getIntent().getStringExtra("strDID");
		mIPCamera = CameraCenter.getInstance();
		mStatus = (TextView) findViewById(R.id.sd_card_status);
		mSize = (TextView) findViewById(R.id.sd_card_size);
		mAutoRecord = (TextView) findViewById(R.id.sd_card_auto_record);
		mFormatBtn = (Button) findViewById(R.id.sd_card_format_btn);
		mAutoRecordBtn = (Button) findViewById(R.id.sd_card_auto_record_btn);
		// Both actions stay off until the first report says a card is ready, so neither request
		// can go out before the card state is known.
		mFormatBtn.setEnabled(false);
		mAutoRecordBtn.setEnabled(false);

		mFormatBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(SettingSDCardActivity.this).setMessage(R.string.sd_card_format_confirm)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Both buttons stay off while formatting; the re-read started by
								// callBackSetSystemParamsResult decides whether they come back.
								mFormatBtn.setEnabled(false);
								mAutoRecordBtn.setEnabled(false);
								mStatus.setText(getString(R.string.sd_card_formatting));
								mIPCamera.formatSDCard();
							}
						}).setNegativeButton(android.R.string.cancel, null).show();
			}
		});
		mAutoRecordBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Turned off so a second tap sends no second request; if the re-read reports
				// autoRecord 1 it stays off.
				mAutoRecordBtn.setEnabled(false);
				mIPCamera.autoRecode(SettingSDCardActivity.this);
			}
		});

		// Registered before getSDCardPara is called, so the answer to that request has a listener;
		// onDestroy clears it.
		BridgeService.setSDCardInterface(this);
		mStatus.setText(getString(R.string.sd_card_reading));
		mIPCamera.getSDCardPara();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BridgeService.setSDCardInterface(null);
	}

	/**
	 * status 0 no card, 1 ready; sizes in MB.
	 */
	@Override
	public void callBackSDCardParams(String did, final int status, final int totalSize, final int freeSize,
			final int autoRecord) {
		// The comparison ignores case, so a report for "abc123" is taken when strDID is "ABC123".
		if (!did.equalsIgnoreCase(strDID)) {
			return;
		}
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Only status 1 counts as ready; any other value is shown as no card, with the
				// sizes cleared and formatting disabled.
				boolean ready = status == 1;
				mStatus.setText(getString(ready ? R.string.sd_card_ready : R.string.sd_card_none));
				// With totalSize 7600 and freeSize 3200, both numbers go into the sd_card_size
				// string as its format arguments.
				mSize.setText(ready ? getString(R.string.sd_card_size, totalSize, freeSize) : "");
				mAutoRecord.setText(getString(autoRecord == 1 ? R.string.sd_card_auto_record_on
						: R.string.sd_card_auto_record_off));
				mFormatBtn.setEnabled(ready);
				// For example, status 1 with autoRecord 1 enables format but leaves auto-record
				// off; status 0 turns both off.
				mAutoRecordBtn.setEnabled(ready && autoRecord != 1);
			}
		});
	}

	/**
	 * The result of a format or a record setting (1 done); the card is read again either way.
	 */
	@Override
	public void callBackSetSystemParamsResult(String did, int paramType, final int result) {
		if (!did.equalsIgnoreCase(strDID)) {
			return;
		}
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Only result 1 counts as success; every other value shows the failure toast.
				if (result == 1) {
					showToast(R.string.str_toast_set_success);
				} else {
					showToast(R.string.camera_setting_failed);
				}
				// The card is read again on success and on failure alike, which is how the buttons
				// disabled on click are turned back on.
				mIPCamera.getSDCardPara();
			}
		});
	}

	@Override
	public String getTitleName() {
		return getString(R.string.sd_card_title);
	}

	@Override
	public View.OnClickListener getLeftBtnListener() {
		return null;
	}

	@Override
	public boolean leftBtnVisible() {
		return true;
	}
}
