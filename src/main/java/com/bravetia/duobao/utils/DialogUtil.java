/*
 * Builds loading dialogs from the classes_loading_dialog layout without showing them. create
 * inflates the layout, hides the message line when msg is empty, drops the title bar, blocks
 * outside touches and makes the window background transparent. The public methods then either set
 * whether the back key cancels, or strip the box colour and the dim so only the spinner shows.
 */
package com.bravetia.duobao.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bravetia.duobao.R;

/**
 * 加载框。只创建不显示，由调用方 show()，cancel()/dismiss() 关闭。
 */
public class DialogUtil {

    /**
     * 黑色半透明加载框，可按返回键取消
     */
    public static Dialog createLoadingDialogWithBackCancel(Context context, String msg) {
        return createLoadingDialog(context, msg, true);
    }

    /**
     * 黑色半透明加载框
     * @param isCancel 能否按返回键取消
     */
    public static Dialog createLoadingDialog(Context context, String msg, boolean isCancel) {
        Dialog dialog = create(context, msg);
        // Outside touches stay blocked whatever isCancel is; it governs only the back key.
        dialog.setCancelable(isCancel);
        return dialog;
    }

    /**
     * 透明的加载框：只有转圈，没有底色和遮罩，可按返回键取消
     */
    public static Dialog createClearLoading(Context context, String msg) {
        Dialog dialog = create(context, msg);
        // loading_dialog_box must exist in the layout, otherwise this throws NullPointerException.
        dialog.findViewById(R.id.loading_dialog_box).setBackgroundColor(Color.TRANSPARENT);
        // Without FLAG_DIM_BEHIND, the screen behind keeps its full brightness. Cancelability is
        // left at the Dialog default, so the back key cancels.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        return dialog;
    }

    private static Dialog create(Context context, String msg) {
        View view = LayoutInflater.from(context).inflate(R.layout.classes_loading_dialog, null);
        TextView msgView = (TextView) view.findViewById(R.id.loading_dialog_msg);
        if (TextUtils.isEmpty(msg)) {
            msgView.setVisibility(View.GONE);
        } else {
            msgView.setText(msg);
        }
        Dialog dialog = new Dialog(context);
        // requestWindowFeature must be called before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }
}
