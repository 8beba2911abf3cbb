/*
 * Stand-in for the maker's common library: the activity base. It sets the layout, then calls
 * setView, setData and setClick. The splash ad hooks are kept for the subclasses; no ad is shown.
 */
package com.hfd.common.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {

    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(setLayout());
        setView();
        setData();
        setClick();
    }

    public View fvbi(int id) {
        return findViewById(id);
    }

    protected abstract int setLayout();

    protected abstract void setView();

    protected abstract void setData();

    protected abstract void setClick();

    protected abstract String getPlacementId();

    protected abstract String getScenarioId();

    protected abstract boolean isShowAd();
}
