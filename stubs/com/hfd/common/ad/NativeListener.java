/*
 * Stand-in for the maker's common library, ads part (not rebuilt): a native ad's close.
 */
package com.hfd.common.ad;

import com.anythink.core.api.ATAdInfo;
import com.anythink.nativead.api.ATNativeAdView;

public interface NativeListener {

    void onCloseAd(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo);
}
