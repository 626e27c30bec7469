// Stand-in for the ironSource SDK's logger: holds the log level type that log listeners receive.
package com.ironsource.b.d;

public class c_2 {
	/** Kind of log line: an SDK API call. */
	public enum b_2 { API }
}
