/*
 * Stand-in for the maker's common library, ads part (not rebuilt): loads no web ad.
 */
package com.hfd.common.ad.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.webkit.WebView;

public class WebAdUtil {

    private static final WebAdUtil INSTANCE = new WebAdUtil();

    public static WebAdUtil getInstance() {
        return INSTANCE;
    }

    public void initWebView(WebView webView, Context context, DisplayMetrics metrics, String link, String appId, String channel, String appName) {
    }
}
