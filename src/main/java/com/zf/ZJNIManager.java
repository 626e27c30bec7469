package com.zf;

import java.util.HashMap;
import java.util.Map;

/**
 * The services that native code looks up by their string keys.
 */
public class ZJNIManager {
	/**
	 * One service per key: a second put replaces the first, and get returns null for an unknown
	 * key.
	 */
	private final Map<String, Object> services = new HashMap<String, Object>();

	public void put(String key, Object service) {
		services.put(key, service);
	}

	public Object get(String key) {
		return services.get(key);
	}
}
