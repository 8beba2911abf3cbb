/*
 * Stand-in for the maker's common library (com.hfd.common), which no registry serves: the
 * application base. Ads are not rebuilt, so every ad switch answers that no ad is shown.
 */
package com.hfd.common;

import android.app.Application;

import com.hfd.common.model.PromoteWebData;
import com.hfd.common.util.AppManager;
import com.hfd.common.util.PackageUtils;

public class CApplication extends Application {

    private static CApplication instance;

    public String channel = "official";

    public static CApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(AppManager.getInstance());
    }

    public String getVersion() {
        return PackageUtils.getVersionName(this);
    }

    public boolean isShowAd(String name) {
        return false;
    }

    public String getPlacementId(String name) {
        return null;
    }

    public String getSceneId(String name) {
        return null;
    }

    public PromoteWebData getPromoteWebData() {
        return null;
    }
}
