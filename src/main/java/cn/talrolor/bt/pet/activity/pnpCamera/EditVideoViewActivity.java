/*
 * Opens the live-view form with the caller's own live view filled in and saves the edits. The
 * whole list from 100090/3 is fetched, and the first row whose user_id equals the signed-in user
 * fills the title, the two checkboxes and the picture. Saving sends the title, a picture and both
 * flags with 100090/1; the current picture address is sent again when no new one was picked.
 */
package cn.talrolor.bt.pet.activity.pnpCamera;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.util.CommonTool;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.activiy.face.InteractiveInterFace;
import cn.com.telteza.think.engine.util.CommonUtil;
import cn.com.telteza.think.engine.util.http.data.HttpResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 修改视频源页面: my live view in the form of AddVideoViewActivity, filled from my row of the
 * live-view list (100090/3) and saved like AddVideoViewActivity saves it (100090/1, which keeps one
 * live view for each user). Without a newly picked picture the current one's address is sent back.
 */
public class EditVideoViewActivity extends AddVideoViewActivity {

	private static final String LOG_TAG = "EditVideoViewActivity";

	private EditText mViewTitle;
	private CheckBox mRoundCheckBox;
	private CheckBox mVoiceCheckBox;
	private ImageView mViewBg;

	/** The current picture's address */
	private String liveViewPic;

	@Override
	public String getLogTag() {
		return LOG_TAG;
	}

	@Override
	public void initActivity(EngineActivityData data) {
		super.initActivity(data);
		mViewTitle = (EditText) findViewById(R.id.video_view_add_title);
		mRoundCheckBox = (CheckBox) findViewById(R.id.video_view_check_round);
		mVoiceCheckBox = (CheckBox) findViewById(R.id.video_view_check_voice);
		mViewBg = (ImageView) findViewById(R.id.video_view_bg);
		// Loading runs only after the four views are found, because showVideoView writes into
		// them.
		queryMyVideoView();
	}

	/**
	 * 查询我的视频源
	 */
	private void queryMyVideoView() {
		doServiceSync("100090", "3", null, new InteractiveInterFace() {

			@Override
			public void getHttpInfo(String dispCode, String cmdCode, HttpResult result) {
				// The first row whose user_id matches is shown; if none matches, or the user id is
				// null, the form stays as the parent left it.
				String userId = getAsm().getUserInfo().getUserId();
				List<Map<String, String>> rows = result.getDatas().getList();
				if (rows == null) {
					return;
				}
				for (Map<String, String> row : rows) {
					if (userId != null && userId.equals(row.get("user_id"))) {
						showVideoView(row);
						return;
					}
				}
			}

			@Override
			public void httpRequestError(String dispCode, String cmdCode, String errorCode) {
			}
		});
	}

	private void showVideoView(Map<String, String> row) {
		// Kept so an unchanged picture can be sent back as its current address.
		liveViewPic = row.get("pic");
		mViewTitle.setText(row.get("title"));
		// The flags are inverted as in AddVideoViewActivity: "0" is a ticked box
		mVoiceCheckBox.setChecked("0".equals(row.get("voice_flag")));
		mRoundCheckBox.setChecked("0".equals(row.get("control_flag")));
		// The picture is loaded only when the row has a non-empty address.
		if (CommonUtil.isNotEmpty(row.get("pic"))) {
			CommonTool.setUrl(this, mViewBg, row.get("pic"), false);
		}
	}

	@Override
	public View.OnClickListener getRightBtnListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editVideoView();
			}
		};
	}

	/**
	 * 保存视频源
	 */
	private void editVideoView() {
		// An empty title is refused with a toast and no request is sent.
		if (CommonUtil.isEmpty(mViewTitle.getText().toString())) {
			Toast.makeText(this, getResources().getString(R.string.str_input_view_not_empty),
					Toast.LENGTH_LONG).show();
			return;
		}
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("title", mViewTitle.getText().toString());
		// A newly picked picture is encoded from its path with getBitmapStringCodeByPath and 800;
		// otherwise the stored address goes out, which is null when no row matched.
		if (CommonUtil.isNotEmpty(getPortraitPath())) {
			paramMap.put("pic", CommonUtil.getBitmapStringCodeByPath(getPortraitPath(), 800));
		} else {
			paramMap.put("pic", liveViewPic);
		}
		// A ticked box is sent as "0" and an unticked one as "1", the reverse of how showVideoView
		// reads them.
		paramMap.put("voice_flag", mVoiceCheckBox.isChecked() ? "0" : "1");
		paramMap.put("control_flag", mRoundCheckBox.isChecked() ? "0" : "1");

		doServiceSync("100090", "1", paramMap, new InteractiveInterFace() {

			@Override
			public void getHttpInfo(String dispCode, String cmdCode, HttpResult result) {
				// RESULT_OK tells the caller the live view changed before the screen closes.
				setResult(RESULT_OK);
				exitApp();
			}

			@Override
			public void httpRequestError(String dispCode, String cmdCode, String errorCode) {
			}
		});
	}

	@Override
	public String getTitleName() {
		return getString(R.string.str_edit_video_view_title);
	}
}
