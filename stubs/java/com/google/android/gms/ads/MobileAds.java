package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Google Mobile Ads' entry point. No ad service answers here, so there is nothing to
 * start.
 */
public class MobileAds {
    public static void initialize(Context context) {
    }
}
