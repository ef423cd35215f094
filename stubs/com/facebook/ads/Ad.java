package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK (not rebuilt here): the ad type its listeners
 * receive.
 */
public interface Ad {
}
