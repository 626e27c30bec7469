// Stand-in for the ironSource SDK's logger: holds the tag type that log listeners receive.
package com.ironsource.mediationsdk.logger;

public class IronSourceLogger {
	/** Kind of log line: an SDK API call. */
	public enum IronSourceTag { API }
}
