/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk, libammsdk). How it answers:
 * - WeChat counts as installed only when the device has WeChat's package (com.tencent.mm). A plain
 *   Robolectric device has none, so isWXAppInstalled and isWXAppSupportAPI say false and sendReq
 *   sends nothing. (A test may install that package through Robolectric's package manager to reach
 *   the pay path; that pays nothing by itself.)
 * - A sign-in request (SendAuth.Req) is never answered: the user does not sign in with WeChat.
 * - A pay request (PayReq) is answered as WeChat does after its pay screen: it starts the app's
 *   <package>.wxapi.WXPayEntryActivity with the answer in the intent, and that activity's
 *   handleIntent hands it to onResp. The trade number is the prepayId. It is paid (errCode 0, recorded
 *   in shopserver.Payments) only when Payments.payerPays(); otherwise the payer cancels (errCode -2).
 *   Under Robolectric the started activity is launched by the test (getNextStartedActivity).
 * - A share that ShareSDK hands to WeChat with no listener of the app's is answered the same way:
 *   WeChat starts the app's <package>.wxapi.WXEntryActivity with a share answer (type 2, errCode 0),
 *   see answerShare.
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

import shopserver.Payments;

public class WXAPIFactory {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final int COMMAND_SHARE = 2;
    private static final int COMMAND_PAY = 5;
    private static final String EXTRA_COMMAND = "wxapi_command_type";
    private static final String EXTRA_ERR_CODE = "wxapi_errcode";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    /**
     * appId and checkSignature are ignored in this stub; the real SDK, given checkSignature true,
     * checks the signature of the installed WeChat app.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApi(context);
    }

    private static final class WXApi implements IWXAPI {
        private final Context context;

        WXApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return isWXAppInstalled();
        }

        @Override
        public void unregisterApp() {
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean isWXAppSupportAPI() {
            // Being installed is enough in this stub. The real SDK also asks whether the installed
            // WeChat's version supports the open API.
            return isWXAppInstalled();
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!isWXAppInstalled()) {
                return false;
            }
            if (req instanceof PayReq) {
                pay((PayReq) req);
            }
            // A sign-in request reaches WeChat, where the user does not sign in: nothing comes back.
            return true;
        }

        private void pay(PayReq req) {
            int errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
            if (Payments.payerPays() && req.prepayId != null) {
                Payments.markPaid(req.prepayId);
                errCode = BaseResp.ErrCode.ERR_OK;
            }
            answer(context, "WXPayEntryActivity", COMMAND_PAY, errCode);
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            int command = intent == null ? 0 : intent.getIntExtra(EXTRA_COMMAND, 0);
            if (command != COMMAND_PAY && command != COMMAND_SHARE) {
                return false;
            }
            Resp resp = new Resp(command);
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
            handler.onResp(resp);
            return true;
        }
    }

    /**
     * WeChat's answer to a share that ShareSDK handed to it with no listener of the app's: the user
     * shares, and WeChat starts the app's wxapi.WXEntryActivity with the answer (errCode 0).
     */
    public static void answerShare(Context context) {
        answer(context, "WXEntryActivity", COMMAND_SHARE, BaseResp.ErrCode.ERR_OK);
    }

    /** Starts the app's wxapi activity with WeChat's answer, as WeChat does once its screen closes. */
    private static void answer(final Context context, String activity, int command, int errCode) {
        final Intent answer = new Intent();
        String pkg = context.getPackageName();
        answer.setClassName(pkg, pkg + ".wxapi." + activity);
        answer.putExtra(EXTRA_COMMAND, command);
        answer.putExtra(EXTRA_ERR_CODE, errCode);
        if (!(context instanceof Activity)) {
            answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                context.startActivity(answer);
            }
        });
    }

    /** WeChat's answer to a request of the given command type. */
    private static final class Resp extends BaseResp {
        private final int type;

        Resp(int type) {
            this.type = type;
        }

        @Override
        public int getType() {
            return type;
        }
    }
}
