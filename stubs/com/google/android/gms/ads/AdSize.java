/*
 * Stand-in for Google's ads SDK (not on Maven Central): banner sizes.
 */
package com.google.android.gms.ads;

public final class AdSize {
	public static final AdSize BANNER = new AdSize(320, 50);
	/**
	 * Public fields here; the SDK gives getWidth and getHeight instead.
	 */
	public final int width, height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
