package cn.com.telteza.think.engine.activiy.data;

import android.content.Intent;
import android.os.Bundle;

/**
 * What a screen was started with: its Intent and the saved state of onCreate.
 */
public class EngineActivityData {

	private Intent intent;
	private Bundle savedInstanceState;

	public EngineActivityData(Intent intent, Bundle savedInstanceState) {
		this.intent = intent;
		this.savedInstanceState = savedInstanceState;
	}

	public Intent getIntent() {
		return intent;
	}

	/**
	 * Null on a first start; set only when the screen is recreated from saved state.
	 */
	public Bundle getSavedInstanceState() {
		return savedInstanceState;
	}
}
