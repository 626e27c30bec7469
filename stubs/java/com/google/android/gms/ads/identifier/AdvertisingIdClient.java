// Stand-in for Google Play services' AdvertisingIdClient. Play services is absent, so the id is a
// random UUID made once per install and kept in the app's SharedPreferences.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient {
    static final String PREFS = "com.google.android.gms.ads.identifier";
    static final String KEY = "advertising_id";

    /** The advertising id and its ad-tracking setting. */
    public static class Info {
        private final String id;
        private final boolean limitAdTracking;

        public Info(String id, boolean limitAdTracking) {
            this.id = id;
            this.limitAdTracking = limitAdTracking;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTracking;
        }
    }

    /** This install's id (made and kept on the first call); ad tracking is not limited. */
    public static synchronized Info getAdvertisingIdInfo(Context context) throws IOException {
        // No main-thread check here; Play services' version throws IllegalStateException on the
        // main thread.
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            if (!prefs.edit().putString(KEY, id).commit()) {
                throw new IOException("Cannot keep the advertising id");
            }
        }
        return new Info(id, false);
    }
}
