/*
 * Drives the packet guide screen from server replies. showPacketTips reads the push client id and,
 * only when it is non-empty, asks the server through App.action.MatchUniqueId; a result of 2 sets
 * App.isCanGetPacket and opens PacketGuideActivity with guide_type 1. checkPacket runs only for a
 * logged-in user while App.isCanGetPacket is true, calls App.action.checkPacket, and on result 1
 * chains into getPacket; a result of 1 there clears the flag and opens the guide with guide_type
 * 2. getHB sends the same getPacket request directly, without the login or flag checks.
 */
package com.bravetia.duobao.utils;

import android.content.Context;
import android.os.Bundle;

import com.igexin.sdk.PushManager;
import com.bravetia.duobao.common.App;
import com.bravetia.duobao.controller.sample.CallbackHandlerSample;
import com.bravetia.duobao.view.userguide.PacketGuideActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PacketUtil {
    public static void showPacketTips(final Context context){
        final String getui_cid = PushManager.getInstance().getClientid(context);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("getui_cid", getui_cid);
        // With a null or empty client id the method returns before any request, so no guide is
        // shown and App.isCanGetPacket keeps its current value.
        if(getui_cid == null || "".equals(getui_cid)){
            return;
        }
        App.action.MatchUniqueId(map, context, new CallbackHandlerSample(context){
            @Override
            public void onSuccess(int result, JSONObject response) throws JSONException {
                switch (result){
                    case 2:
                        // Setting the flag here is what later lets checkPacket get past its second
                        // guard; any other result leaves the flag as it was.
                        App.isCanGetPacket = true;
                        Bundle bundle = new Bundle();
                        bundle.putInt("guide_type", 1);
                        IntentUtil.goToActivity(context, PacketGuideActivity.class, bundle);
                }
            }
        });
    }

    /**
     * Requests a packet with dis_id 0 and shows guide_type 2 on result 1; unlike the nested call
     * in checkPacket it leaves App.isCanGetPacket untouched, so a later checkPacket can still send
     * its own request.
     */
    public static void getHB(final Context context){
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("dis_id", 0);
        App.action.getPacket(map, context, new CallbackHandlerSample(context){
            @Override
            public void onSuccess(int result, JSONObject response) throws JSONException {
                switch (result){
                    case 1:
                        Bundle bundle = new Bundle();
                        bundle.putInt("guide_type", 2);
                        IntentUtil.goToActivity(context, PacketGuideActivity.class, bundle);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public static void checkPacket(final Context context){
        if(!App.isLogined){
            return;
        }
        if(!App.isCanGetPacket){
            return;
        }
        App.action.checkPacket(new CallbackHandlerSample(context){
            @Override
            public void onSuccess(int result, JSONObject response) throws JSONException {
                switch (result){
                    case 1:
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("dis_id", 0);
                        // The second request only starts after checkPacket answered 1, so the two
                        // server calls always run in this order.
                        App.action.getPacket(map, context, new CallbackHandlerSample(context){
                            @Override
                            public void onSuccess(int result, JSONObject response) throws JSONException {
                                switch (result){
                                    case 1:
                                        // Clearing the flag makes later checkPacket calls return
                                        // early until showPacketTips sets it again.
                                        App.isCanGetPacket = false;
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("guide_type", 2);
                                        IntentUtil.goToActivity(context, PacketGuideActivity.class, bundle);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        });
    }
}
