/*
 * Stand-in for the maker's common library, ads part (not rebuilt): loads and shows no ad.
 */
package com.hfd.common.ad.util;

import android.app.Activity;

import com.hfd.common.ad.myinterface.IntersititialAdListener;

public class InterstitialAdUtil {

    private static final InterstitialAdUtil INSTANCE = new InterstitialAdUtil();

    public static InterstitialAdUtil getInstance() {
        return INSTANCE;
    }

    public void loadAd(Activity activity, String name, IntersititialAdListener listener) {
    }

    public void showAd() {
    }
}
