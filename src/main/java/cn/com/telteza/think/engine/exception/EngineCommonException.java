package cn.com.telteza.think.engine.exception;

/**
 * Checked exception of the activity life-cycle hooks (onCreate/onResume/onPause with
 * EngineActivityData); the base activity catches and logs it.
 */
public class EngineCommonException extends Exception {

	private static final long serialVersionUID = 1L;

	public EngineCommonException() {
		super();
	}

	public EngineCommonException(String message) {
		super(message);
	}

	/**
	 * The base activity logs only getMessage, so the cause does not reach its log.
	 */
	public EngineCommonException(String message, Throwable cause) {
		super(message, cause);
	}
}
