/*
 * Only onAdLoaded and onAdClosed exist here, fewer than the real class has.
 */
package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads (not rebuilt here): the interstitial callbacks.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
