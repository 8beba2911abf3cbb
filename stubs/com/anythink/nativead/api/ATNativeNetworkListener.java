/*
 * Stand-in for the AnyThink ad SDK, which is not rebuilt: a native ad's loading outcome.
 */
package com.anythink.nativead.api;

import com.anythink.core.api.AdError;

public interface ATNativeNetworkListener {

    void onNativeAdLoaded();

    void onNativeAdLoadFail(AdError adError);
}
