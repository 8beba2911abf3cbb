/*
 * Offers a sleep timer as a list of durations. Picking one posts a delayed pause on the main
 * looper, and 取消 closes the dialog without scheduling anything.
 */
package com.welnelin.miafgequ.model.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.welnelin.miafgequ.activity.MainActivity;

/**
 * 定时关闭: when the chosen time is up, MainActivity's music control pauses the song.
 */
public class TimeCountDownDialog {

    /**
     * times and minutes are parallel arrays indexed by the tapped row, so they must keep the same
     * length and order.
     */
    private final String[] times = {"10分钟", "20分钟", "30分钟", "60分钟"};
    private final int[] minutes = {10, 20, 30, 60};
    /**
     * Must be a MainActivity, because the timer casts it to reach musicControl.
     */
    private final Context context;

    public TimeCountDownDialog(Context context) {
        this.context = context;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setTitle("定时关闭")
                .setItems(times, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // For example, row 2 means 30 minutes, which is 30 * 60 * 1000 = 1,800,000
                        // ms. Nothing here removes an earlier post, so each pick schedules its own
                        // pause.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ((MainActivity) context).musicControl.pausePlay();
                            }
                        }, minutes[which] * 60 * 1000L);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
