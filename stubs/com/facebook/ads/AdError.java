package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK (not rebuilt here): an ad error, never raised.
 */
public class AdError {
}
