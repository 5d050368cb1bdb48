/* Stand-in for the mobile ads SDK: loads no ad and shows nothing. */
package com.google.android.gms.ads;

public class AdSize {
	/**
	 * Holds no dimensions here, unlike the SDK's BANNER, which is 320 by 50.
	 */
	public static final AdSize BANNER = new AdSize();
}
