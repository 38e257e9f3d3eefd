/*
 * Stand-in for Google's ads SDK (not on Maven Central): an ad request, built empty.
 */
package com.google.android.gms.ads;

public final class AdRequest {
	public static final class Builder {
		/**
		 * Builds an empty request; the SDK's Builder also takes options such as keywords.
		 */
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
