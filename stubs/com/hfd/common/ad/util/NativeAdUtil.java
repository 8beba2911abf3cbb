/*
 * Stand-in for the maker's common library, ads part (not rebuilt): loads and shows no ad.
 */
package com.hfd.common.ad.util;

import android.content.Context;

import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.hfd.common.ad.NativeListener;

public class NativeAdUtil {

    public void loadNativeAd(Context context, String name, int width, int height, ATNativeAdView adView, ATNativeNetworkListener listener) {
    }

    public void showNativeAd(String name, NativeListener listener) {
    }
}
