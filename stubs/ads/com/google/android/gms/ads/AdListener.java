package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' listener. The stand-in views never call it, since no ad loads.
 */
public abstract class AdListener {
	public void onAdLoaded() {
	}
}
