// Stand-in for the Easemob chat SDK's EaseMobException: a refused chat-service call and its error code.
package com.easemob.exceptions;

public class EaseMobException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int errorCode;

	public EaseMobException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
