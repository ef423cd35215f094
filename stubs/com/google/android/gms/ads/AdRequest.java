/*
 * addTestDevice ignores its id here, unlike the real builder.
 */
package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads (not rebuilt here): an ad request and its builder.
 */
public class AdRequest {

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
