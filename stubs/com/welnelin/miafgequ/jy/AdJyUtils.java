/*
 * Stand-in for the app's ad helper over the AnyThink SDK. Ads are not rebuilt: no ad is shown.
 */
package com.welnelin.miafgequ.jy;

import android.app.Activity;

public class AdJyUtils {

    public static final AdJyUtils INSTANCE = new AdJyUtils();

    public void showInsert(Activity activity, String name) {
    }
}
