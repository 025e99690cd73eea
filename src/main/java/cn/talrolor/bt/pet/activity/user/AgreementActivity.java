package cn.talrolor.bt.pet.activity.user;

import android.view.View;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;
import cn.talrolor.bt.pet.activity.face.SimpleHeaderInterface;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.exception.EngineCommonException;

/**
 * The user agreement, opened from the login and register screens.
 */
public class AgreementActivity extends CustomCommonActivity implements SimpleHeaderInterface {

	@Override
	public String getLogTag() {
		return "AgreementActivity";
	}

	@Override
	public void onCreate(EngineActivityData data) throws EngineCommonException {
		// The layout is set before super.onCreate, so the base class finds the header.
		setContentView(R.layout.text_page_layout);
		super.onCreate(data);
	}

	@Override
	public void initActivity(EngineActivityData data) {
		// text_page_layout is shared with NomalQuestionActivity. Only the text and the title
		// differ.
		TextView text = (TextView) findViewById(R.id.page_text);
		text.setText(R.string.str_agreement_text);
	}

	@Override
	public String getTitleName() {
		return getString(R.string.str_agreement_title);
	}

	@Override
	public View.OnClickListener getLeftBtnListener() {
		// null: the base class's back button closes the screen
		return null;
	}

	@Override
	public boolean leftBtnVisible() {
		// The back button shows. getLeftBtnListener leaves its action to the base class.
		return true;
	}
}
