/*
 * Builds a deep link that asks mobile QQ to join a group by its key, and reports whether any app
 * accepted the request.
 */
package com.bravetia.duobao.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 手机QQ相关
 */
public class QQUtil {

    /**
     * 发起加群，key为群的key；手机QQ未安装或不支持时返回false
     */
    public static boolean joinQQGroup(Context context, String key) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + Uri.encode(key)));
        try {
            // Any exception here, such as no installed app handling the scheme, is turned into
            // false instead of reaching the caller.
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
