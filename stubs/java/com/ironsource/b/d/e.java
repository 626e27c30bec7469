// Stand-in for the ironSource SDK's log listener.
package com.ironsource.b.d;

public interface e {
	/** One SDK log line with its level and category. */
	void onLog(c_2.b_2 level, String message, int category);
}
