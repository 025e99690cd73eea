package cn.com.telteza.think.engine.activiy.face;

import cn.com.telteza.think.engine.util.http.data.HttpResult;

/**
 * Callback of one service request: the parsed answer, or the error that ended it.
 */
public interface InteractiveInterFace {

	/**
	 * 服务正常返回
	 * 
	 * @param dispCode 画面编号
	 * @param cmdCode 命令编号
	 * @param result 返回结果
	 */
	public void getHttpInfo(String dispCode, String cmdCode, HttpResult result);

	/**
	 * 请求错误：a connection status (HttpResponseInfo.RESPONSE_*) or the server's resCode
	 * 
	 * @param dispCode 画面编号
	 * @param cmdCode 命令编号
	 * @param errorCode 错误编号
	 */
	public void httpRequestError(String dispCode, String cmdCode, String errorCode);
}
