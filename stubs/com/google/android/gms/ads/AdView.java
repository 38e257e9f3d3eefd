/*
 * Stand-in for Google's ads SDK (not on Maven Central): a banner view that shows nothing and
 * fetches nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	public AdView(Context context) {
		super(context);
	}

	/**
	 * A second call passes here; the SDK throws IllegalStateException.
	 */
	public void setAdSize(AdSize size) {
	}

	public void setAdUnitId(String id) {
	}

	public void loadAd(AdRequest request) {
	}

	public void destroy() {
	}
}
