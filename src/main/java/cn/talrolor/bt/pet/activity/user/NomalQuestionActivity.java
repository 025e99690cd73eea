/*
 * Shows a fixed text page: the shared text_page_layout with str_question_text in page_text, titled
 * str_question_title. The back button is visible and has no listener of its own.
 */
package cn.talrolor.bt.pet.activity.user;

import android.view.View;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;
import cn.talrolor.bt.pet.activity.face.SimpleHeaderInterface;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.exception.EngineCommonException;

/**
 * Common questions and their answers, opened from the settings screen.
 */
public class NomalQuestionActivity extends CustomCommonActivity implements SimpleHeaderInterface {

	@Override
	public String getLogTag() {
		return "NomalQuestionActivity";
	}

	@Override
	public void onCreate(EngineActivityData data) throws EngineCommonException {
		setContentView(R.layout.text_page_layout);
		super.onCreate(data);
	}

	@Override
	public void initActivity(EngineActivityData data) {
		TextView text = (TextView) findViewById(R.id.page_text);
		text.setText(R.string.str_question_text);
	}

	@Override
	public String getTitleName() {
		return getString(R.string.str_question_title);
	}

	@Override
	public View.OnClickListener getLeftBtnListener() {
		// Returning null leaves the visible left button without a listener from this screen.
		return null;
	}

	@Override
	public boolean leftBtnVisible() {
		return true;
	}
}
