/*
 * Application class built on MultiDexApplication, which loads classes from several dex files; it
 * logs a warning on low memory.
 */
package com.zf;

import android.support.multidex.MultiDexApplication;

import com.zf.utils.Logger;

public class ZApplication extends MultiDexApplication {

    protected String logTag = "Application";

    @Override
    public void onCreate() {
        super.onCreate();
    }

    
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Logger.log("ZApplication", "WARNING: MEMORY IS LOW"); 
    } 
}
