/*
 * Stand-in for the maker's common library: a dialog with a title, a text, a cancel button
 * (cancleClick) and a confirm button (enterClick). It closes only through its buttons.
 */
package com.hfd.common.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.hfd.common.myinterface.PublicTextDialogInterface;

public class PublicTextDialog {

    private final AlertDialog dialog;

    public PublicTextDialog(Context context, String title, String text, PublicTextDialogInterface listener) {
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(text)
                .setCancelable(false)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        listener.cancleClick();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        listener.enterClick();
                    }
                })
                .create();
    }

    public void show() {
        dialog.show();
    }
}
