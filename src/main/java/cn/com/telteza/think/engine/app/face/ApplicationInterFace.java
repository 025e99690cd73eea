package cn.com.telteza.think.engine.app.face;

import android.content.Context;

/**
 * The application's one-time set-up.
 */
public interface ApplicationInterFace {

	/**
	 * 初始化应用
	 * 
	 * @param context 上下文
	 */
	public void initApplication(Context context);
}
