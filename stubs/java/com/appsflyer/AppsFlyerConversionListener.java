// Stand-in for the AppsFlyer SDK's AppsFlyerConversionListener: install conversion and app-open
// attribution results.
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener
{
	void onInstallConversionDataLoaded(Map<String, String> attributionData);

	void onInstallConversionFailure(String errorMessage);

	void onAppOpenAttribution(Map<String, String> attributionData);

	void onAttributionFailure(String errorMessage);
}
