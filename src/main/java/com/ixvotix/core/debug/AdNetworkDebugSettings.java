/*
 * Keeps two per-format debug flags in maps keyed by AdFormat: whether a format is enabled and
 * whether it is loading. Setters store the flag as given. Getters fall back to a default for a
 * format never set, so a format reads as enabled and not loading until a setter runs.
 */
package com.ixvotix.core.debug;

import java.util.HashMap;
import java.util.Map;

/**
 * A class for storing interstitial/banner visibility/loading states for debugging.
 */
public class AdNetworkDebugSettings
{
	public enum AdFormat
	{
		InterstitialAd(1),
		NativeBanner(2),
		RegularBanner(3);

		public int toInt()
		{
			return m_value;
		}

		/**
		 * Maps the integers from toInt back to constants: 1, 2 and 3 each give one format, and any
		 * other value, such as 0, throws IllegalArgumentException instead of returning null.
		 */
		static public AdFormat fromInt(int value)
		{
			AdFormat ret;
			switch (value)
			{
				case 1:
				{
					ret = InterstitialAd;
					break;
				}

				case 2:
				{
					ret = NativeBanner;
					break;
				}

				case 3:
				{
					ret = RegularBanner;
					break;
				}

				default:
					throw new IllegalArgumentException();
			}
			return ret;
		}

		AdFormat(int value)
		{
			m_value = value;
		}

		private int m_value;
	}

	public void setFormatEnabled(AdFormat format, boolean enabled)
	{
		m_enabled.put(format, enabled);
	}

	public boolean isFormatEnabled(AdFormat format)
	{
		return m_enabled.containsKey(format) ? m_enabled.get(format) : true;
	}

	public void setFormatLoading(AdFormat format, boolean isLoading)
	{
		m_loading.put(format, isLoading);
	}

	public boolean isFormatLoading(AdFormat format)
	{
		return m_loading.containsKey(format) ? m_loading.get(format) : false;
	}

	/**
	 * HashMap is not synchronized for cross-thread use.
	 */
	private Map<AdFormat, Boolean> m_enabled = new HashMap<>();
	private Map<AdFormat, Boolean> m_loading = new HashMap<>();
}
