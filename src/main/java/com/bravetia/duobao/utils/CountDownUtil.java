/*
 * Runs a one-second countdown on a button through a Handler that reposts itself. Each message
 * shows the remaining count, disables the button and schedules the next tick. Nothing starts until
 * the caller sends the returned Handler a first message.
 */
package com.bravetia.duobao.utils;

import android.os.Handler;
import android.os.Message;
import android.widget.Button;

import com.bravetia.duobao.R;
import com.bravetia.duobao.view.account.VerifyCodeActivity;

public class CountDownUtil {

    public int count = VerifyCodeActivity.totalTime;

    public Handler getCountDownTimer(final Button button){
        return new Handler() {
            public void handleMessage(Message msg) {
                // The count is shown before it is decremented, so with totalTime 60 the button
                // reads 60 down to 0, and the next tick resets it.
                if (count >= 0) {
                    button.setClickable(false);
                    button.setText("已发送(" + count + ")");
                    button.setBackgroundResource(R.drawable.selector_get_idcode_sended);
                    count--;
                    sendEmptyMessageDelayed(1, 1000);
                } else {
                    count = VerifyCodeActivity.totalTime;
                    button.setClickable(true);
                    button.setText("重新验证");
                    button.setBackgroundResource(R.drawable.selector_get_idcode);
                }
            }
        };
    }
}
