/*
 * Stand-in for Google's ads SDK (not on Maven Central): ad events.
 */
package com.google.android.gms.ads;

/**
 * Only onAdLoaded here; the SDK's AdListener also has failure, open and close events.
 */
public abstract class AdListener {
	public void onAdLoaded() {
	}
}
