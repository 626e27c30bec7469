package com.zf;

import java.util.Map;
import java.util.TreeMap;

import com.zf.utils.Logger;

/**
 * Uncaught exception handler that runs a registered recovery action when a
 * stack frame's class or method name contains one of the handler keys.
 */
public class ZDeadThreadController implements Thread.UncaughtExceptionHandler {
    static final String TAG = "ZDeadThreadController";

    /**
     * Recovery actions keyed by a class or method name fragment.
     */
    public Map<String, RecoveryAction> handlers = new TreeMap<String, RecoveryAction>();

    /**
     * The default handler in place when this controller was built, for exceptions no key matches.
     */
    private final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    /**
     * Called when a thread dies with an exception. Runs the action of the
     * first key found in a class or method name of the stack trace. If none
     * is found, the previous default handler gets the exception.
     */
    @Override
    public void uncaughtException(Thread t, Throwable e) {
	// Logs and looks for a matching handler; without one, the previous default handler is called.
	Logger.log(TAG, "Thread " + t.getName()
		+ " died, exception was: ");
	e.printStackTrace();

	Logger.log(TAG, "Trying to handling exception");

	StackTraceElement stack[] = e.getStackTrace();
	// Frames are searched from the throwing frame outward, and keys in TreeMap alphabetical order
	// inside each frame, so the first match decides which action runs.
	for (StackTraceElement el : stack) {
	    for (String className : handlers.keySet()) {
		// A plain substring test: a key such as "run" matches any class or method whose name
		// contains it.
		if (el.getClassName().contains(className) || el.getMethodName().contains(className)) {
		    Logger.log(TAG, "Handle found! I hope, we will not die!");
		    handlers.get(className).recover();
		    return;
		}
	    }
	}
	if (defaultHandler != null) {
	    defaultHandler.uncaughtException(t, e);
	}
    }

    public interface RecoveryAction {
	public void recover();
    }

    /**
     * Adding an existing key replaces its previous action.
     */
    public void addHandler(String className, RecoveryAction action) {
	handlers.put(className, action);
    }
}
