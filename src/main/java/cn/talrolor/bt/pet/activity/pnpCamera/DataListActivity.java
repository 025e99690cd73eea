package cn.talrolor.bt.pet.activity.pnpCamera;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.main.PhotoListActivity;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;

import java.io.File;

/**
 * The camera's pictures and recordings, opened from the camera and share screens: the album of
 * PhotoListActivity with a back button instead of the side menu. Videos played from here come back
 * here (isShare "1"), and a screen returning with share "1" shows the recordings tab.
 */
public class DataListActivity extends PhotoListActivity {

	private static final String LOG_TAG = "DataListActivity";

	@Override
	public String getLogTag() {
		return LOG_TAG;
	}

	@Override
	public void initActivity(EngineActivityData activityData) {
		super.initActivity(activityData);
		// No right button here, as in the album
		if (getRightConfirmView() != null) {
			getRightConfirmView().setVisibility(View.GONE);
		}
		// Back from a shared or played video: the recordings
		if ("1".equals(activityData.getIntent().getStringExtra("share"))) {
			// Clicking the tab lets its own listener switch to the recordings, as a tap would.
			findViewById(R.id.tab_right).performClick();
		}
	}

	/**
	 * 视频播放
	 */
	@Override
	public void toVideoPlayActivity(File file) {
		Intent i = new Intent(this, VideoLookActivity.class);
		// The player gets the file's absolute path.
		i.putExtra("videoPath", file.getAbsolutePath());
		// 从摄像头数据页跳转
		i.putExtra("isShare", "1");
		startActivity(i);
		// VideoLookActivity opens this list again when it closes
		finish();
	}

	@Override
	protected ImageButton getDefaultLeftBtn() {
		return getLeftSimpleBtnView();
	}

	@Override
	protected View.OnClickListener getDefaultLeftBtnListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitApp();
			}
		};
	}
}
