/*
 * showAd does nothing here, unlike StartApp.
 */
package com.startapp.android.publish.adsCommon;

import android.content.Context;

/**
 * Stand-in for the StartApp SDK (not rebuilt here): there is no ad to show, so nothing happens.
 */
public class StartAppAd {
    public static void showAd(Context context) {
    }
}
