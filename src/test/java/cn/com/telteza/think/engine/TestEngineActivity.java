/*
 * Records each life-cycle callback's name, in order, in calls, so tests can compare the sequence
 * the engine's base activity drives. onCreate calls the base implementation first and then sets an
 * empty layout; initActivity also records the intent's "key" extra. userLogin only keeps the info
 * it receives, so a test can see a re-login and the request it carries.
 */
package cn.com.telteza.think.engine;

import android.widget.FrameLayout;

import cn.com.telteza.think.engine.activiy.CommonActivity;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.exception.EngineCommonException;
import cn.com.telteza.think.engine.util.http.service.HttpResponseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A bare screen on the engine's base activities; it records the life-cycle calls it gets.
 */
public class TestEngineActivity extends CommonActivity {

	public final List<String> calls = new ArrayList<String>();
	public HttpResponseInfo loginInfo;

	@Override
	public void onCreate(EngineActivityData data) throws EngineCommonException {
		super.onCreate(data);
		calls.add("onCreate");
		setContentView(new FrameLayout(this));
	}

	@Override
	public void initActivity(EngineActivityData data) {
		calls.add("initActivity:" + data.getIntent().getStringExtra("key"));
	}

	@Override
	public void onResume(EngineActivityData data) throws EngineCommonException {
		calls.add("onResume");
	}

	@Override
	public void userLogin(HttpResponseInfo info) {
		loginInfo = info;
	}
}
