/* Stand-in for the mobile ads SDK: loads no ad and shows nothing. */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	AdSize size;
	String unitId;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize size) {
		this.size = size;
	}

	public void setAdUnitId(String unitId) {
		this.unitId = unitId;
	}

	/**
	 * Does nothing here; the real AdView requests and then shows an ad.
	 */
	public void loadAd(AdRequest request) {
	}
}
