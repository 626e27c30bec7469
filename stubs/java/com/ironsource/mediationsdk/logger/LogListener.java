// Stand-in for the ironSource SDK's log listener.
package com.ironsource.mediationsdk.logger;

public interface LogListener {
	/** One SDK log line with its tag and log level. */
	void onLog(IronSourceLogger.IronSourceTag tag, String message, int logLevel);
}
