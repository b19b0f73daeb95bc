/*
 * Builds, shows and returns a confirm dialog whose buttons report to a single listener. OK calls
 * confirm, while Cancel and the back key both go through the cancel listener. Tapping outside does
 * not dismiss the dialog.
 */
package com.bravetia.duobao.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * 确认对话框："确定"回调confirm()，"取消"、返回键回调cancel()
 */
public class AlertDialogUtil {

    /**
     * The listener must be non-null, because both callbacks are invoked on it without a check.
     */
    public interface alertDialogClickListener {
        void confirm();

        void cancel();
    }

    public static AlertDialog showAlertDialog(Context context, String title, String message,
                                              final alertDialogClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        // With a null or empty message the dialog shows only its title.
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                listener.confirm();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Cancelling here, instead of calling the listener directly, sends the button
                // through onCancel, the same path as the back key.
                dialog.cancel();
            }
        });
        // 取消按钮和返回键都走这里，只回调一次
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.cancel();
            }
        });
        AlertDialog alert = builder.create();
        // With outside touches blocked, cancel can fire only from the button or the back key.
        alert.setCanceledOnTouchOutside(false);
        alert.show();
        return alert;
    }
}
