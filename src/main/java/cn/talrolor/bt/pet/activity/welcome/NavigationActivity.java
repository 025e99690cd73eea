package cn.talrolor.bt.pet.activity.welcome;

import android.view.View;
import android.widget.Button;
import android.widget.ViewFlipper;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.exception.EngineCommonException;

/**
 * The guide shown on the first start (WelcomeActivity logs in when it returns) and from the
 * settings screen: a few pages, one after another, then back.
 */
public class NavigationActivity extends CustomCommonActivity {

	private ViewFlipper mFlipper;

	private Button mNextBtn;

	@Override
	public String getLogTag() {
		return "NavigationActivity";
	}

	@Override
	public void onCreate(EngineActivityData data) throws EngineCommonException {
		setContentView(R.layout.activity_navigation);
		super.onCreate(data);
	}

	@Override
	public void initActivity(EngineActivityData data) {
		mFlipper = (ViewFlipper) findViewById(R.id.navigation_flipper);
		mNextBtn = (Button) findViewById(R.id.navigation_next);
		// Set for the first page too, since a single-page guide must read "start" from the
		// beginning.
		showNextBtnText();

		mNextBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Pages count from 0. With 3 pages, pages 0 and 1 move on and page 2 closes the
				// guide.
				if (mFlipper.getDisplayedChild() < mFlipper.getChildCount() - 1) {
					mFlipper.showNext();
					showNextBtnText();
				} else {
					// The last page closes the guide; WelcomeActivity's request 1 then logs in.
					setResult(RESULT_OK);
					exitApp();
				}
			}
		});
	}

	/**
	 * The button reads "next" on every page but the last, which reads "start".
	 */
	private void showNextBtnText() {
		// This is the same test as the click uses, so the label and the action always agree.
		if (mFlipper.getDisplayedChild() < mFlipper.getChildCount() - 1) {
			mNextBtn.setText(R.string.str_navigation_next);
		} else {
			mNextBtn.setText(R.string.str_navigation_start);
		}
	}
}
