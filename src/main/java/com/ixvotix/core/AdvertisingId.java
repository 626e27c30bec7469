package com.ixvotix.core;

/**
 * Events about the advertising id.
 */
public class AdvertisingId {
	/**
	 * Posted on the ad event bus once the advertising id is known.
	 */
	public static class Updated {
	}
}
