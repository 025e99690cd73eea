package cn.talrolor.bt.pet.activity.laser;

/**
 * Easy Link interface
 *
 */
public interface FirstTimeConfigListener {

	/**
	 * Easy Link 状态
	 */
	enum FtcEvent {
		/**
		 * Outcome of a first-time configuration attempt; the exception parameter carries the error
		 * detail.
		 */
		FTC_SUCCESS,
		FTC_ERROR,
		FTC_TIMEOUT
	}

	/**
	 * Easy Link Event
	 *
	 * @param event 事件
	 * @param serverException 事件数据
	 */
	void onFirstTimeConfigEvent(FtcEvent event, Exception serverException);

}
