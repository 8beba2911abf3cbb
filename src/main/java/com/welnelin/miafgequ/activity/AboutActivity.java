/*
 * Shows the about screen by filling a version label and wiring the back button. setData and
 * setClick use the views found in setView, so they rely on setView having run first.
 */
package com.welnelin.miafgequ.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnelin.miafgequ.R;
import com.hfd.common.base.BaseActivity;
import com.hfd.common.util.PackageUtils;

/**
 * 关于: the app's name and version.
 */
public class AboutActivity extends BaseActivity {

    private ImageView ivBack;
    private TextView tvVersion;

    @Override
    protected void setView() {
        ivBack = (ImageView) fvbi(R.id.iv_back);
        tvVersion = (TextView) fvbi(R.id.tv_version);
    }

    @Override
    protected void setData() {
        // The version name comes from the installed package; a version name of 1.2.0 is shown as
        // 版本号：V1.2.0.
        tvVersion.setText("版本号：V" + PackageUtils.getVersionName(mContext));
    }

    @Override
    protected void setClick() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    protected String getPlacementId() {
        // Both ad IDs are null, matching isShowAd returning false.
        return null;
    }

    @Override
    protected String getScenarioId() {
        return null;
    }

    @Override
    protected boolean isShowAd() {
        return false;
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_about;
    }
}
