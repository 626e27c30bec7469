/*
 * Holds one shared debug-settings object for this ad network. The static helpers take a format as
 * an int, map it with AdFormat.fromInt and forward it to the inherited per-format enabled and
 * loading setters and getters on that object.
 */
package com.ixvotix.supersonic.debug;

import com.ixvotix.core.debug.AdNetworkDebugSettings;

public class SupersonicDebugSettings extends AdNetworkDebugSettings {

    /**
     * Created when the class loads, so every static helper works on this same instance.
     */
    private static final SupersonicDebugSettings s_instance = new SupersonicDebugSettings();

    public static SupersonicDebugSettings instance() {
        return s_instance;
    }

    public static void setFormatEnabled(int format, boolean isEnabled) {
        SupersonicDebugSettings.s_instance.setFormatEnabled(AdFormat.fromInt(format), isEnabled);
    }

    public static boolean isFormatEnabled(int format) {
        return SupersonicDebugSettings.s_instance.isFormatEnabled(AdFormat.fromInt(format));
    }

    public static void setFormatLoading(int format, boolean isLoading) {
        SupersonicDebugSettings.s_instance.setFormatLoading(AdFormat.fromInt(format), isLoading);
    }

    public static boolean isFormatLoading(int format) {
        return SupersonicDebugSettings.s_instance.isFormatLoading(AdFormat.fromInt(format));
    }
}
