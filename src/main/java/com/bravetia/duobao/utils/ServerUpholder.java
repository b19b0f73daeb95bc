/*
 * Shows a maintenance notice built from the update dialog layout: the update action is hidden, and
 * the description area shows the server's profile text and, when present, the maintenance time.
 * The JSON is read only inside showUpdateDialog, so missing keys fall back to defaults at display
 * time.
 */
package com.bravetia.duobao.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravetia.duobao.R;

import org.json.JSONObject;

/**
 * 系统维护提示框，用 dialog_update_layout 的说明部分显示服务器返回的
 * profile（维护说明）和 uphold_time（维护时间），两者都可以没有。
 */
public class ServerUpholder {

    private final Context mContext;

    private final JSONObject json;

    public ServerUpholder(Context context, JSONObject json) {
        this.mContext = context;
        // A null json becomes an empty object, so the optString calls below return their defaults
        // instead of throwing.
        this.json = json == null ? new JSONObject() : json;
    }

    /**
     * 显示维护对话框
     */
    public void showUpdateDialog() {
        LinearLayout builder_layout = (LinearLayout) LayoutInflater.from(mContext)
                .inflate(R.layout.dialog_update_layout, null);
        builder_layout.findViewById(R.id.update_action).setVisibility(View.GONE);
        builder_layout.findViewById(R.id.update_desc).setVisibility(View.VISIBLE);

        TextView title = (TextView) builder_layout.findViewById(R.id.apk_name);
        title.setText("系统维护中，暂停服务");

        TextView profile = (TextView) builder_layout.findViewById(R.id.profile);
        // A missing profile shows the default maintenance message instead.
        profile.setText(json.optString("profile", "系统正在维护，请稍后再试"));

        TextView uphold_time = (TextView) builder_layout.findViewById(R.id.uphold_time);
        String time = json.optString("uphold_time", "");
        // A missing or empty uphold_time hides the whole time row rather than showing a bare
        // label.
        if (time.length() > 0) {
            uphold_time.setText("维护时间：" + time);
        } else {
            uphold_time.setVisibility(View.GONE);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(builder_layout);
        // With cancelable off, back and outside taps do not close the dialog; only the OK button
        // dismisses it.
        builder.setCancelable(false);
        // The label is HTML so the button text renders in the accent red.
        builder.setPositiveButton(Html.fromHtml("<font color=\"#FF3D3A\">确定</font>"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }
}
