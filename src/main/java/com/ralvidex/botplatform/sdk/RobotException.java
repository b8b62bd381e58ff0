package com.ralvidex.botplatform.sdk;

/**
 * 
 * 机器人平台的异常
 * 
 * 
 */
public class RobotException extends Exception {
	/**
	 * The platform's code for the failure, such as the RET of a refused login; 0 when none is
	 * known.
	 */
	private int errorCode = 0;

	public RobotException(String message) {
		super(message);
	}

	public RobotException(String message, Throwable cause) {
		super(message, cause);
	}

	public RobotException(Throwable cause) {
		super(cause);
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
}
