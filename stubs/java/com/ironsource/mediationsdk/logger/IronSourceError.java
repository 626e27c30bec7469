// Stand-in for the ironSource SDK's error: a code and a message.
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
	private final int code;
	private final String message;

	public IronSourceError(int code, String message) {
		this.code = code;
		this.message = message;
	}

	/** "errorCode:<code>, errorMessage:<message>". */
	@Override
	public String toString() {
		return "errorCode:" + code + ", errorMessage:" + message;
	}
}
