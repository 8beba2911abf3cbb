/*
 * Stand-in for the maker's common library, ads part (not rebuilt): an interstitial ad's events.
 */
package com.hfd.common.ad.myinterface;

import com.anythink.core.api.AdError;

public interface IntersititialAdListener {

    void adLoaded();

    void adLoadFail(AdError adError);

    void adClose();
}
