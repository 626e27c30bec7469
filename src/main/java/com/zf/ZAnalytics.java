/*
 * Default analytics implementation that keeps the application context, the activity, a preference
 * store and a JSON object of common app properties. Most tracking methods only write a line
 * through Logger, and the lifecycle hooks and several methods have empty bodies. initEnum stores
 * seven provider bit masks, and the int type arguments are matched against them. Only the params
 * overload of logEvent uses these masks, passing complete "ecommerce" events to logEcommerceEvent.
 * Conversion data is read from install data through InstallReceiver.
 */
package com.zf;

import android.app.Activity;
import android.content.Context;

import com.zf.analytics.InstallReceiver;
import com.zf.utils.ExecutorFactory;
import com.zf.utils.Logger;
import com.zf.modules.device.ZSystemInfo;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

public class ZAnalytics implements LifecycleListener {
    protected String TAG = "Analytics";

    /**
     * Bit masks assigned by initEnum; the type argument of the logging methods is tested against
     * them with a bitwise AND.
     */
    protected int FLURRY;
    protected int MIXPANEL;
    protected int PIXAPI;
    protected int APPSFLYER;
    protected int FACEBOOK;
    protected int GOOGLE;
    protected int WIZZO;

    protected Context app;
    protected Activity activity;
    protected PreferenceStore prefs;
    protected JSONObject superprops = new JSONObject();
    
    private ThreadPoolExecutor longFunctionsExecutor = ExecutorFactory.createThreadPool(1,1);

    private final AtomicReference<Map<String, String>> conversionDataAtomic = new AtomicReference<Map<String, String>>();
    private final AtomicReference<Map<String, String>> appOpenAttributionAtomic = new AtomicReference<Map<String, String>>();

    public ZAnalytics(Activity activity, ZSystemInfo sysinfo, PreferenceStore prefs) {
    	this.activity = activity;
        this.app = activity.getApplicationContext();
        this.prefs = prefs;

        // All the puts share one try block, so if one throws JSONException the later keys are left
        // out and only the stack trace is printed.
        try {
            superprops.put("app", "sweetalchemy");
            superprops.put("package", sysinfo.getPackageName());
            superprops.put("version", sysinfo.getAppVersion());			
            superprops.put("market", "google");
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads an option string from the preference store given to the constructor.
     */
    String getOption(String key) {
        return prefs.getString(key);
    }

    public void onStart() {
    }

    public void onStop() {
    }

    @Override
    public void zOnResume() {
    }

    @Override
    public void zOnPause() {
    }

    @Override
    public void zOnDestroy() {
    }
    
    public void initEnum(int flurry, int mixpanel, int pixapi, int appsflyer, int facebook, int google, int wizzo) {
        // The values are used as bits. For example, with GOOGLE = 4, a type of 6 (4|2) selects it
        // because 4 & 6 = 4, while a type of 3 gives 0.
        FLURRY = flurry;
        MIXPANEL = mixpanel;
        PIXAPI = pixapi;
        APPSFLYER = appsflyer;
        FACEBOOK = facebook;
        GOOGLE = google;
        WIZZO = wizzo;
    }

    
    /*
     * Basic methods
     */
    public void logEvent(String event, int type) { 
        Logger.log(TAG, "Event fired: " + event);
    }

    public void logEvent(String event, Map<String,String> params, int type) {
        Logger.log(TAG, "Event logged (with params): " + event);
        // This method does more than log only when the GOOGLE bit is in type and the event is
        // "ecommerce". All three params must be present; otherwise only a warning is logged.
        if ((GOOGLE & type) >= 1) {
        	if (event.equals("ecommerce")) {
        		String id = params.get("id");
        		String price = params.get("price");
        		String currency = params.get("currency");
        		if (id != null && price != null && currency != null) {
        			logEcommerceEvent(id, price, currency);
        			Logger.log(TAG, "Ecommerce event ("+id+", "+price+", "+currency+")");
        		} else Logger.log(TAG, "Wrong ecommerce event params");
        	}
            
        }
    }
    
    /**
     * Empty hook, called only for complete ecommerce events.
     */
    public void logEcommerceEvent(String id, String price, String currency) {
		
	}

    public void logEvent(String event, String p1, int type) {
        Logger.log(TAG, "Event logged: " + event + " " + p1);
    }

    public void setCurrencyCode(String currency, int type) {
        Logger.log(TAG, "Currency set: " + currency);
    }

    public void logPurchase(double amount, String currencyCode, String skuName, int type) {
        Logger.log(TAG, "Purchase logged: " + amount + " " + currencyCode);
    }

    public void logPurchaseWithVerification(double amount, String currencyCode, String skuName, String signature, String base64EncodedPublicKey, int type) {
        Logger.log(TAG, "Purchase with verification logged: " + amount + " " + currencyCode);
    }
    
    public void logTutorialCompleted(int type) {
        Logger.log(TAG, "Tutorial completed");
    }

    public void trackPayment(Map<String, String> params, Map<String, String> extras) {
        
    }

    /*
     * Properties
     */
    public void setProperty(String propertyId, String value) {
        Logger.log(TAG, "Property set: " + propertyId + " = " + value);
        
    }

    public void incrementProperty(String propertyId, int value) {
        Logger.log(TAG, "Property incremented: " + propertyId + " += " + value);
    }

    /*
     * Other
     */
    public Iterator<Map.Entry<String, String>> getConversionData() {
    	// Reads install data through InstallReceiver on each call. A null or empty map yields null
    	// rather than an empty iterator, so callers must check for null.
    	Map<String, String> result = null;
    	Map<String, String> installData = new InstallReceiver().getInstallData(this.activity);
    	if (installData != null && installData.size() > 0) {
    		result = installData;
    	}
        return (result != null)?result.entrySet().iterator():null;
    }

    public Iterator<Map.Entry<String, String>> getAppOpenAttribution() {
        // Always returns null here.
        return null;
    }

}
