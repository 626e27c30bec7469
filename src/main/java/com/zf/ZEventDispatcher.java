/*
 * Keeps one pending event id in a static field shared by every instance, so addEvent overwrites
 * any unread id. getNextEvent(true) returns the id and then resets it to 0.
 */
package com.zf;

import android.content.Context;

import com.zf.utils.Logger;

public class ZEventDispatcher {
    private Context context;
    private static int event;
    
    public ZEventDispatcher(Context context) {
    	this.context = context;
    }
    
    public void clearEvent() {
    	Logger.log("Event Dispatcher", "event cleared");
    	event = 0;
    }
    
    public int getNextEvent(boolean clear) {
    	int result = event;
    	Logger.log("Event Dispatcher", "event id read: "+result);
    	if (clear) {
    		clearEvent();
    	}
    	return result;
    }
    
    public void addEvent(int eventId) {
    	event = eventId;
    	Logger.log("Event Dispatcher", "event added: "+eventId);
    }
}
