/*
 * Stand-in for the maker's common library: the update dialog. Its update button calls update();
 * the other button calls exit() for a forced update (isForce 1) and dismiss() otherwise.
 */
package com.hfd.common.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.hfd.common.model.UpdateData;
import com.hfd.common.myinterface.UpdateListener;

public class UpdateDialog {

    private final AlertDialog dialog;

    public UpdateDialog(Context context, UpdateData updateData, UpdateListener listener) {
        final boolean force = updateData.getIsForce() == 1;
        dialog = new AlertDialog.Builder(context)
                .setTitle("发现新版本")
                .setMessage(updateData.getContent())
                .setCancelable(false)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        listener.update();
                    }
                })
                .setNegativeButton(force ? "退出" : "以后再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (force) {
                            listener.exit();
                        } else {
                            listener.dismiss();
                        }
                    }
                })
                .create();
    }

    public void show() {
        dialog.show();
    }
}
