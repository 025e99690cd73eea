package cn.com.telteza.think.engine.activiy.face;

import cn.com.telteza.think.engine.util.http.data.HttpResult;

/**
 * Callback that also receives the server's check errors (header error "1"); the rows are in
 * result.getDatas().getErrDatas().
 */
public interface CheckInteractiveInterFace extends InteractiveInterFace {

	/**
	 * 服务校验错误
	 * 
	 * @param dispCode 画面编号
	 * @param cmdCode 命令编号
	 * @param result 返回结果
	 */
	public void getHttpCheckErr(String dispCode, String cmdCode, HttpResult result);
}
