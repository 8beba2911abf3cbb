/*
 * Stand-in for EasyNavigationBar (com.next.easynavigation), which no registry serves: a content
 * area over a bar of tabs. It shows one fragment at a time, attaching it when its tab is chosen
 * and detaching the one shown before, so each view is made anew. The message points are not
 * drawn: the app shows none.
 */
package com.next.easynavigation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

public class EasyNavigationBar extends LinearLayout {

    private String[] titleItems;
    private List<Fragment> fragmentList;
    private FragmentManager fragmentManager;
    private int[] selectIconItems;
    private int[] normalIconItems;
    private int selectTextColor;
    private int normalTextColor;
    private int lineColor;
    private OnTabClickListener onTabClickListener;

    private final List<TextView> tabs = new ArrayList<>();
    private int contentId;
    private int current = -1;

    public EasyNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public EasyNavigationBar titleItems(String[] titleItems) {
        this.titleItems = titleItems;
        return this;
    }

    public EasyNavigationBar fragmentList(List<Fragment> fragmentList) {
        this.fragmentList = fragmentList;
        return this;
    }

    public EasyNavigationBar fragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        return this;
    }

    public EasyNavigationBar selectIconItems(int[] selectIconItems) {
        this.selectIconItems = selectIconItems;
        return this;
    }

    public EasyNavigationBar normalIconItems(int[] normalIconItems) {
        this.normalIconItems = normalIconItems;
        return this;
    }

    public EasyNavigationBar selectTextColor(int selectTextColor) {
        this.selectTextColor = selectTextColor;
        return this;
    }

    public EasyNavigationBar normalTextColor(int normalTextColor) {
        this.normalTextColor = normalTextColor;
        return this;
    }

    public EasyNavigationBar lineColor(int lineColor) {
        this.lineColor = lineColor;
        return this;
    }

    public EasyNavigationBar setOnTabClickListener(OnTabClickListener onTabClickListener) {
        this.onTabClickListener = onTabClickListener;
        return this;
    }

    /**
     * Ignored here, so the content never swipes between tabs, while EasyNavigationBar uses this
     * flag to let its pages be swiped.
     */
    public EasyNavigationBar canScroll(boolean canScroll) {
        return this;
    }

    /**
     * Ignored here, so the bar is always a plain row of tabs, while EasyNavigationBar uses the
     * mode to pick a layout such as one with a centre add button.
     */
    public EasyNavigationBar mode(int mode) {
        return this;
    }

    public EasyNavigationBar msgPointLeft(int msgPointLeft) {
        return this;
    }

    public EasyNavigationBar msgPointTop(int msgPointTop) {
        return this;
    }

    public EasyNavigationBar msgPointTextSize(int msgPointTextSize) {
        return this;
    }

    public EasyNavigationBar msgPointSize(int msgPointSize) {
        return this;
    }

    public EasyNavigationBar setMsgPointColor(int msgPointColor) {
        return this;
    }

    public EasyNavigationBar build() {
        removeAllViews();
        FrameLayout content = new FrameLayout(getContext());
        contentId = View.generateViewId();
        content.setId(contentId);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        View line = new View(getContext());
        line.setBackgroundColor(lineColor);
        addView(line, LayoutParams.MATCH_PARENT, 1);
        LinearLayout bar = new LinearLayout(getContext());
        bar.setBackgroundColor(0xFF212121);
        addView(bar, LayoutParams.MATCH_PARENT, (int) (64 * getResources().getDisplayMetrics().density));
        tabs.clear();
        for (int i = 0; i < titleItems.length; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titleItems[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (position == current) {
                        onTabClickListener.onTabReSelectEvent(view, position);
                    } else if (!onTabClickListener.onTabSelectEvent(view, position)) {
                        select(position);
                    }
                }
            });
            bar.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            tabs.add(tab);
        }
        select(0);
        return this;
    }

    private void select(int position) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (current >= 0) {
            transaction.detach(fragmentList.get(current));
        }
        Fragment fragment = fragmentList.get(position);
        if (fragment.isDetached()) {
            transaction.attach(fragment);
        } else {
            transaction.add(contentId, fragment);
        }
        transaction.commit();
        current = position;
        for (int i = 0; i < tabs.size(); i++) {
            boolean selected = i == position;
            tabs.get(i).setTextColor(selected ? selectTextColor : normalTextColor);
            tabs.get(i).setCompoundDrawablesWithIntrinsicBounds(0, selected ? selectIconItems[i] : normalIconItems[i], 0, 0);
        }
    }

    public interface OnTabClickListener {

        boolean onTabSelectEvent(View view, int position);

        boolean onTabReSelectEvent(View view, int position);
    }
}
