/*
 * Unlike the real SDK, it loads at once without any network request, given any non-empty placement
 * id.
 */
package com.facebook.ads;

import android.content.Context;
import android.text.TextUtils;

/**
 * Stand-in for the Facebook Audience Network SDK (not rebuilt here). It loads only with a
 * non-empty placement id, and show() reports the ad displayed and dismissed at once, so the
 * listener runs the caller's action.
 */
public class InterstitialAd implements Ad {

    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        loaded = !TextUtils.isEmpty(placementId);
        if (loaded && listener != null) {
            listener.onAdLoaded(this);
        }
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        if (listener != null) {
            listener.onInterstitialDisplayed(this);
            listener.onInterstitialDismissed(this);
        }
        return true;
    }
}
