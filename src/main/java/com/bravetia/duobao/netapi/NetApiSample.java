/*
 * Maps each NetApi call onto one HTTP endpoint: every method joins a URL root from Config to a
 * fixed path and hands it, with the caller's parameter map and CallbackHandler, to HttpEngine.
 * Four roots are used: base_url for most calls, base_remote_url for the two uploads, and
 * system1_url and system2_url for configuration, payment-mode and server-check calls. The class
 * keeps no fields of its own. Replies come back only through the CallbackHandler the caller
 * supplies. Third-party login and phone registration first pass their map through addExtras, which
 * adds the push client id and the install channel before the request is sent.
 */
package com.bravetia.duobao.netapi;

import android.content.Context;
import android.util.Log;

import com.igexin.sdk.PushManager;
import com.bravetia.duobao.common.App;
import com.bravetia.duobao.common.Config;
import com.bravetia.duobao.controller.CallbackHandler;
import com.bravetia.duobao.netapi.util.HttpEngine;
import com.loopj.android.http.RequestParams;

import java.util.Map;

/**
 * No method here returns data, so callers must read every result in their CallbackHandler. With no
 * instance state, one object can serve all callers, and the URL for each call is rebuilt from
 * Config at the moment of the call.
 */
public class NetApiSample implements NetApi{

    /**
     * Sends the caller's map unchanged, without addExtras. Unlike wxLogin and qqLogin, phone login
     * carries no push client id or channel name unless the caller puts them in the map.
     */
    @Override
    public void phoneLogin(Map<String,Object> map, CallbackHandler callBackListener) {
        String url = Config.base_url + "/celphoneLogin.do";
        HttpEngine.action(url, map, callBackListener);
    }

    @Override
    public void wxLogin(Map<String,Object> map, CallbackHandler callBackListener) {
        String url = Config.base_url + "/wechatLogin.do";
        // Must run before HttpEngine.action so the two added keys are part of the request. Because
        // it writes into the map, the map must be non-null and modifiable, and the caller's own
        // map keeps the added entries afterward.
        addExtras(map);
        HttpEngine.action(url, map, callBackListener);
    }



    /**
     * Follows the same pattern as wxLogin: extras are added first, and only the endpoint path
     * differs.
     */
    @Override
    public void qqLogin(Map<String,Object> map, CallbackHandler callBackListener) {
        String url = Config.base_url + "/qqLogin.do";
        addExtras(map);
        HttpEngine.action(url, map, callBackListener);
    }

    /**
     * Plain account login sends the map as given; no extras are added, matching phoneLogin.
     */
    @Override
    public void login(Map<String,Object> map, CallbackHandler callBackListener) {
        String url = Config.base_url + "/login.do";
        HttpEngine.action(url, map, callBackListener);
    }

    /**
     * Passes null instead of a map, so whatever the server needs to identify the user must come
     * from HttpEngine itself, not from this call.
     */
    @Override
    public void logout(CallbackHandler callBackListener) {
        String url = Config.base_url + "/s/logoff.do";
        HttpEngine.action(url, null, callBackListener);
    }

    @Override
    public void getUserInfo(CallbackHandler callBackListener) {
        String url = Config.base_url + "/s/getUserInfo.do";
        HttpEngine.action(url, null, callBackListener);
    }

    @Override
    public void getRandomCode(CallbackHandler callBackListener) {
        String url = Config.base_url + "/getRandomCode.do";
        HttpEngine.action(url, null, callBackListener);
    }

    /**
     * toWhat selects the endpoint by exact, case-sensitive string match. Calling equals on the
     * literal keeps a null toWhat from throwing during the comparison. For example, toWhat "reset"
     * gives base_url + "/sendResetPasswordCaptcha2.do". Only the "phone" path sits under /s/.
     */
    @Override
    public void getIdCode(Map<String,Object> map, String toWhat, CallbackHandler callBackListener) {
        String url = null;
        if("regist".equals(toWhat)){
            url = Config.base_url + "/sendRegisterCaptcha2.do";
        }else if("reset".equals(toWhat)){
            url = Config.base_url + "/sendResetPasswordCaptcha2.do";
        }else if("phone".equals(toWhat)){
            url = Config.base_url + "/s/sendChangeCelphoneCaptcha2.do";
        }
        // The map is sent unchanged on every branch. Unlike setPassword's "regist" branch, no
        // branch here calls addExtras.
        HttpEngine.action(url, map, callBackListener);
    }

    /**
     * Accepts the same three toWhat keys as getIdCode, each mapped to its own endpoint. For
     * "phone", the target is changeCelphone.do rather than a separate check path, so this single
     * request both verifies the code and changes the number.
     */
    @Override
    public void verifyIdCode(Map<String,Object> map, String toWhat, CallbackHandler callBackListener) {
        String url = null;
        if("regist".equals(toWhat)){
            url = Config.base_url + "/checkRegisterCelphoneCaptcha.do";
        }else if("reset".equals(toWhat)){
            url = Config.base_url + "/checkResetPasswordCaptcha.do";
        }else if("phone".equals(toWhat)){
            url = Config.base_url + "/s/changeCelphone.do";
        }
        HttpEngine.action(url, map, callBackListener);
    }

    /**
     * Recognizes two keys, "regist" and "reset", with the same exact string matching used by
     * getIdCode.
     */
    @Override
    public void setPassword(Map<String,Object> map, String toWhat, CallbackHandler callBackListener) {
        String url = null;
        if("regist".equals(toWhat)){
            url = Config.base_url + "/registerCelphone.do";
            // Only registration adds the push client id and channel name, so a new account is
            // created with both values. A password reset sends the caller's map untouched.
            addExtras(map);
        }else if("reset".equals(toWhat)){
            url = Config.base_url + "/resetPassword.do";
        }
        HttpEngine.action(url, map, callBackListener);
    }

    /**
     * Adds two entries to the given map in place. Map.put replaces any value the caller already
     * stored under "getui_cid" or "channel_name". The map must not be null. The method is public
     * and is called here by wxLogin, qqLogin and setPassword for "regist".
     */
    public void addExtras(Map<String, Object> map){
        // Writes the current channel to logcat at error level. It does not change the map or the
        // request.
        Log.e("regist channel_name", "---------------------------------------------------" + App.channel);
        // The client id is read from the push SDK on each call, using the application context held
        // by App, so the value sent is whatever the SDK reports at that moment.
        map.put("getui_cid", PushManager.getInstance().getClientid(App.appContext));
        // Taken from the static App.channel field, the same value the log line above prints.
        map.put("channel_name", App.channel);
    }

    @Override
    public void updateNickname(Map<String,Object> map, CallbackHandler callBackListener) {
        String url = Config.base_url + "/s/changeNickname.do";
        HttpEngine.action(url, map, callBackListener);
    }

    /**
     * One of two calls that use base_remote_url and actionWithParams. The caller builds the
     * RequestParams, and they are passed through without any change.
     */
    @Override
    public void uploadHeadIcon(RequestParams params,CallbackHandler callBackListener) {
        String url = Config.base_remote_url + "/uploadHeadIcon.do";
        HttpEngine.actionWithParams(url, params, callBackListener);
    }

    @Override
    public void getAreaData(Map<String,Object> map, CallbackHandler callBackListener) {
        String url = Config.base_url + "/getArea.do";
        HttpEngine.action(url, map, callBackListener);
    }

    /**
     * Every address operation has a twin for virtual addresses whose path adds a Virtual suffix
     * (addAddress and addAddressVirtual, for example). A change to one endpoint of a pair usually
     * needs the matching change to the other.
     */
    @Override
    public void addAddress(Map<String,Object> map, CallbackHandler callBackListener) {
        String url = Config.base_url + "/s/addAddress.do";
        HttpEngine.action(url, map, callBackListener);
    }

    @Override
    public void addVirtualAddress(Map<String,Object> map, CallbackHandler callBackListener) {
        String url = Config.base_url + "/s/addAddressVirtual.do";
        HttpEngine.action(url, map, callBackListener);
    }

    @Override
    public void updateAddress(Map<String,Object> map, CallbackHandler callBackListener) {
        String url = Config.base_url + "/s/updateAddress.do";
        HttpEngine.action(url, map, callBackListener);
    }
    @Override
    public void updateVirtualAddress(Map<String,Object> map, CallbackHandler callBackListener) {
        String url = Config.base_url + "/s/updateAddressVirtual.do";
        HttpEngine.action(url, map, callBackListener);
    }

    /**
     * Both address lists are fetched with a null map, so they take no filter or paging parameters
     * from this layer.
     */
    @Override
    public void getAddrList(CallbackHandler callBackListener) {
        String url = Config.base_url + "/s/getAddress.do";
        HttpEngine.action(url, null, callBackListener);
    }

    @Override
    public void getVirtualAddrList(CallbackHandler callBackListener) {
        String url = Config.base_url + "/s/getAddressVirtual.do";
        HttpEngine.action(url, null, callBackListener);
    }

    @Override
    public void delAddress(Map<String,Object> map, CallbackHandler callBackListener) {
        String url = Config.base_url + "/s/deleteAddress.do";
        HttpEngine.action(url, map, callBackListener);
    }

    @Override
    public void delVirtualAddress(Map<String,Object> map, CallbackHandler callBackListener) {
        String url = Config.base_url + "/s/deleteAddressVirtual.do";
        HttpEngine.action(url, map, callBackListener);
    }

    @Override
    public void getAddrItem(Map<String,Object> map, CallbackHandler callBackListener) {
        String url = Config.base_url + "/s/getAddressOne.do";
        HttpEngine.action(url, map, callBackListener);
    }

    /**
     * Reads one virtual address by the parameters in the map, mirroring getAddrItem's
     * getAddressOne.do path.
     */
    @Override
    public void getVitualAddrItem(Map<String, Object> map, CallbackHandler callBackListener) {
        String url = Config.base_url + "/s/getAddressOneVirtual.do";
        HttpEngine.action(url, map, callBackListener);
    }

    /**
     * Recharge has one endpoint per payment channel (alipayInpour, ipaynowInpour, iapppayInpour,
     * heepayInpour, wechatInpour, jhpayInpour2). rechargePayCheck queries checkInpour separately,
     * and the caller decides when to call it.
     */
    @Override
    public void rechargeAliPay(Map<String,Object> map, CallbackHandler callBackListener) {
        String url = Config.base_url + "/s/alipayInpour.do";
        HttpEngine.action(url, map, callBackListener);
    }

    @Override
    public void rechargeNowAliPay(Map<String,Object> map, CallbackHandler callBackListener) {
        String url = Config.base_url + "/s/ipaynowInpour.do";
        HttpEngine.action(url, map, callBackListener);
    }

    @Override
    public void rechargeIPay(Map<String,Object> map, CallbackHandler callBackListener) {
        String url = Config.base_url + "/s/iapppayInpour.do";
        HttpEngine.action(url, map, callBackListener);
    }

    @Override
    public void rechargeHeeAliPay(Map<String, Object> map, CallbackHandler callBackListener) {
        String url = Config.base_url + "/s/heepayInpour.do";
        HttpEngine.action(url, map, callBackListener);
    }

    /**
     * Has its order-side counterpart in orderPayCheck, which uses checkOrder.do. Keep the recharge
     * and order check calls apart because they hit different paths.
     */
    @Override
    public void rechargePayCheck(Map<String,Object> map, CallbackHandler callBackListener) {
        String url = Config.base_url + "/s/checkInpour.do";
        HttpEngine.action(url, map, callBackListener);
    }

    @Override
    public void rechargeWxPay(Map<String,Object> map, CallbackHandler callBackListener) {
        String url = Config.base_url + "/s/wechatInpour.do";
        HttpEngine.action(url, map, callBackListener);
    }

    @Override
    public void getUploadFileToken(CallbackHandler callBackListener) {
        String url = Config.base_url + "/s/getUploadToken.do";
        HttpEngine.action(url, null, callBackListener);
    }

    /**
     * Uses the upload route like uploadHeadIcon: base_remote_url plus actionWithParams. It does
     * not go through HttpEngine.action with a map.
     */
    @Override
    public void shareOrder(RequestParams params,CallbackHandler callBackListener) {
        String url = Config.base_remote_url + "/uploadSharePic.do";
        HttpEngine.actionWithParams(url, params, callBackListener);
    }

    @Override
    public void getRechargeRecord(Map<String, Object> map, CallbackHandler callBackListener) {
        String url = Config.base_url + "/s/getInpour.do";
        HttpEngine.action(url, map, callBackListener);
    }

    @Override
    public void getWinDetail(Map<String, Object> map, CallbackHandler callBackListener) {
        String url = Config.base_url + "/s/getAwardDetail.do";
        HttpEngine.action(url, map, callBackListener);
    }

    @Override
    public void confirmAddr(Map<String, Object> map, CallbackHandler callBackListener) {
        // The path string is sent literally. Its spelling must match the server route exactly, so
        // it should not be corrected here.
        String url = Config.base_url + "/s/comfirmAward.do";
        HttpEngine.action(url, map, callBackListener);
    }

    @Override
    public void confirmRecieve(Map<String, Object> map, CallbackHandler callBackListener) {
        String url = Config.base_url + "/s/finishAward.do";
        HttpEngine.action(url, map, callBackListener);
    }

    @Override
    public void checkForUpdate(Map<String, Object> map, CallbackHandler callBackListener) {
        String url = Config.base_url + "/checkVersion.do";
        HttpEngine.action(url, map, callBackListener);
    }

    /**
     * This path has no /s/ segment, unlike the other record and award calls such as getWinRecord.
     */
    @Override
    public void getBuyNumDetail(Map<String, Object> map, CallbackHandler callBackListener) {
        String url = Config.base_url + "/getPartakeDetailAndLcode.do";
        HttpEngine.action(url, map, callBackListener);
    }

    @Override
    public void getOrderListData(Map<String, Object> map, CallbackHandler callBackListener) {
        String url = Config.base_url + "/s/getGoodscar.do";
        HttpEngine.action(url, map, callBackListener);
    }

    @Override
    public void changeGoodsCount(Map<String, Object> map, CallbackHandler callBackListener) {
        String url = Config.base_url + "/s/changeGoodscar.do";
        HttpEngine.action(url, map, callBackListener);
    }

    /**
     * Order payment mirrors recharge: orderBp, alipayOrder, ipaynowOrder, iapppayOrder,
     * heepayOrder, jhpayOrder2 and wechatOrder each pair a channel with its own order endpoint.
     */
    @Override
    public void orderSurplusPay(Map<String, Object> map, CallbackHandler callBackListener) {
        String url = Config.base_url + "/s/orderBp.do";
        HttpEngine.action(url, map, callBackListener);
    }

    @Override
    public void orderAliPay(Map<String, Object> map, CallbackHandler callBackListener) {
        String url = Config.base_url + "/s/alipayOrder.do";
        HttpEngine.action(url, map, callBackListener);
    }

    @Override
    public void orderNowAliPay(Map<String, Object> map, CallbackHandler callBackListener) {
        String url = Config.base_url + "/s/ipaynowOrder.do";
        HttpEngine.action(url, map, callBackListener);
    }

    @Override
    public void orderIPay(Map<String, Object> map, CallbackHandler callBackListener) {
        String url = Config.base_url + "/s/iapppayOrder.do";
        HttpEngine.action(url, map, callBackListener);
    }

    @Override
    public void orderHeepay(Map<String, Object> map, CallbackHandler callBackListener) {
        String url = Config.base_url + "/s/heepayOrder.do";
        HttpEngine.action(url, map, callBackListener);
    }

    /**
     * Sends no map. The two list calls that follow take a map, which the caller fills with
     * whatever paging the server expects.
     */
    @Override
    public void getShareManInfo( CallbackHandler callBackListener) {
        String url = Config.base_url + "/s/getAwardMoneyAll.do";
        HttpEngine.action(url, null, callBackListener);
    }

    @Override
    public void getShareUserlist( Map<String, Object> map,CallbackHandler callBackListener) {
        String url = Config.base_url + "/s/getPromoteUser.do";
        HttpEngine.action(url, map, callBackListener);
    }

    @Override
    public void getShareAwardlist(Map<String, Object> map,CallbackHandler callBackListener) {
        String url = Config.base_url + "/s/getPromoteAward.do";
        HttpEngine.action(url, map, callBackListener);
    }

    /**
     * Goes to system1_url, and its path has no .do suffix, which matches the other system1_url
     * calls: getConfig, check and getPayMode.
     */
    @Override
    public void getShareInfo( CallbackHandler callBackListener) {
        String url = Config.system1_url + "/getShareInfo";
        HttpEngine.action(url,  null ,callBackListener);
    }

    @Override
    public void checkIsKm(Map<String, Object> map, CallbackHandler callBackListener) {
        String url = Config.base_url + "/s/getKa.do";
        HttpEngine.action(url, map, callBackListener);
    }

    /**
     * The request is built from system1_url + "/getConfig" alone and sent with a null map.
     */
    @Override
    public void initNetData(Context context,CallbackHandler callBackListener) {
        String url = Config.system1_url + "/getConfig";
        HttpEngine.action(url, null, callBackListener);
    }


    @Override
    public void getChannel(Map<String, Object> map, CallbackHandler callBackListener) {
        String url = Config.base_url + "/tongji/getChannel.do";
        HttpEngine.action(url, map, callBackListener);
    }

    /**
     * Sends the caller's map to checkCid.do unchanged. Any push client id it needs must already be
     * in the map, because addExtras is not called here.
     */
    @Override
    public void MatchUniqueId(Map<String, Object> map, CallbackHandler callBackListener){
        String url = Config.base_url +"/checkCid.do";
        HttpEngine.action(url,map,callBackListener);
    }

    /**
     * The path ends in "2", like jhpayOrder2.do in orderJHFPay, so the two jhpay calls must change
     * together.
     */
    @Override
    public void rechargeJHFPay(Map<String, Object> map, CallbackHandler callBackListener){
        String url = Config.base_url +"/s/jhpayInpour2.do";
        HttpEngine.action(url,map,callBackListener);
    }
    @Override
    public void orderJHFPay(Map<String, Object> map, CallbackHandler callBackListener){
        String url = Config.base_url +"/s/jhpayOrder2.do";
        HttpEngine.action(url,map,callBackListener);
    }
    @Override
    public void orderWeixinPay(Map<String, Object> map, CallbackHandler callBackListener){
        String url = Config.base_url +"/s/wechatOrder.do";
        HttpEngine.action(url,map,callBackListener);
    }
    /**
     * Counterpart of rechargePayCheck for orders: it sends the caller's map to checkOrder.do
     * instead of checkInpour.do.
     */
    @Override
    public void orderPayCheck(Map<String, Object> map, CallbackHandler callBackListener){
        String url = Config.base_url +"/s/checkOrder.do";
        HttpEngine.action(url,map,callBackListener);
    }

    @Override
    public void getBuyRecordData( Map<String, Object> map, CallbackHandler callBackListener){
        String url = Config.base_url +"/getAllPartake.do";
        HttpEngine.action(url,map,callBackListener);
    }

    @Override
    public void getWinRecord( Map<String, Object> map,  CallbackHandler callBackListener) {
        String url = Config.base_url + "/s/getAward.do";
        HttpEngine.action(url, map, callBackListener);
    }

    /**
     * Differs from getWinRecord only in its path. It has no /s/ segment and uses getOtherAward.do,
     * so the two calls must not be swapped.
     */
    @Override
    public void getOtherWinRecord( Map<String, Object> map,  CallbackHandler callBackListener) {
        String url = Config.base_url + "/getOtherAward.do";
        HttpEngine.action(url, map, callBackListener);
    }

    @Override
    public void delOrder(Map<String,Object> map, CallbackHandler callBackListener) {
        String url = Config.base_url + "/s/deleteGoodscar.do";
        HttpEngine.action(url, map, callBackListener);
    }

    @Override
    public void getOrderShareData(Map<String,Object> map, CallbackHandler callBackListener) {
        String url = Config.base_url + "/getShareList.do";
        HttpEngine.action(url, map, callBackListener);
    }

    /**
     * Uses the /s/ variant, getOwnShareList.do, while getOrderShareData uses the public
     * getShareList.do. Both take the caller's map unchanged.
     */
    @Override
    public void getMyOrderShareData(Map<String,Object> map , CallbackHandler callBackListener) {
        String url = Config.base_url + "/s/getOwnShareList.do";
        HttpEngine.action(url, map, callBackListener);
    }

    @Override
    public void getShareToken( CallbackHandler callBackListener) {
        String url = Config.base_url + "/s/getShareToken.do";
        HttpEngine.action(url, null, callBackListener);
    }

    @Override
    public void getGoodsDetail(Map<String,Object> map,  CallbackHandler callBackListener) {
        String url = Config.base_url + "/getGoodsDetail.do";
        HttpEngine.action(url, map, callBackListener);
    }

    @Override
    public void getJoinRecord( Map<String,Object> map,  CallbackHandler callBackListener) {
        String url = Config.base_url + "/getUserPartake.do";
        HttpEngine.action(url, map, callBackListener);
    }

    @Override
    public void getPublished( Map<String,Object> map, CallbackHandler callBackListener) {
        String url = Config.base_url + "/getPastWinner.do";
        HttpEngine.action(url, map, callBackListener);
    }

    /**
     * Category names and the goods within a category are two separate requests.
     * getGoodsCategoryList sends its own map, which the caller fills with whatever selects the
     * category.
     */
    @Override
    public void getGoodsCategory( Map<String,Object> map,  CallbackHandler callBackListener) {
        String url = Config.base_url + "/getGoodsTypeList.do";
        HttpEngine.action(url, map, callBackListener);
    }

    @Override
    public void getGoodsCategoryList( Map<String,Object> map,  CallbackHandler callBackListener) {
        String url = Config.base_url + "/getCurrentTypeGoodsList.do";
        HttpEngine.action(url, map, callBackListener);
    }

    @Override
    public void add2shopCar( Map<String,Object> map, CallbackHandler callBackListener) {
        String url = Config.base_url + "/s/addToGoodscar.do";
        HttpEngine.action(url, map, callBackListener);
    }

    @Override
    public void getNewestPar( Map<String,Object> map, CallbackHandler callBackListener){
        String url = Config.base_url + "/getNewestPar.do";
        HttpEngine.action(url,map,callBackListener);
    }

    @Override
    public void getCalDetail(Map<String,Object> map,  CallbackHandler callBackListener) {
        String url = Config.base_url + "/calculateDetails.do";
        HttpEngine.action(url, map, callBackListener);
    }

    @Override
    public void getSearchResult( Map<String,Object> map,  CallbackHandler callBackListener) {
        String url = Config.base_url + "/search.do";
        HttpEngine.action(url, map, callBackListener);
    }

    /**
     * Home-screen goods and the slide show come from two separate endpoints, and each forwards the
     * caller's map without adding anything.
     */
    @Override
    public void getListViewData( Map<String ,Object> map ,  CallbackHandler callBackListener){
        String url = Config.base_url + "/getCurrentHomeGoodsList.do";
        HttpEngine.action(url, map, callBackListener);
    }

    @Override
    public void getSlideShowData( Map<String ,Object> map,  CallbackHandler callBackListener){
        String url = Config.base_url + "/getScroll.do";
        HttpEngine.action(url, map, callBackListener);
    }

    @Override
    public void getAwardList( Map<String ,Object> map,  CallbackHandler callBackListener) {
        String url = Config.base_url + "/getAwardList.do";
        HttpEngine.action(url, map, callBackListener);
    }

    /**
     * Sends the same "/check" path as checkServerStatusAgain, but to system1_url instead of
     * system2_url. The caller picks which server to probe by choosing the method.
     */
    @Override
    public void checkServerStatus(CallbackHandler callBackListener) {
        String url = Config.system1_url + "/check";
        HttpEngine.action(url, null, callBackListener);
    }

    /**
     * Differs from checkServerStatus only in using the system2_url root.
     */
    @Override
    public void checkServerStatusAgain(CallbackHandler callBackListener) {
        String url = Config.system2_url + "/check";
        HttpEngine.action(url, null, callBackListener);

    }

    @Override
    public void getNoticeStatus(CallbackHandler callBackListener) {
        String url = Config.base_url + "/getNoticeStatus.do";
        HttpEngine.action(url, null, callBackListener);
    }

    @Override
    public void getNoticeList(CallbackHandler callBackListener) {
        String url = Config.base_url + "/getNoticeList.do";
        HttpEngine.action(url, null, callBackListener);
    }

    @Override
    public void getSearchHotWord(CallbackHandler callBackListener) {
        String url = Config.base_url + "/getSearchHotWord.do";
        HttpEngine.action(url, null, callBackListener);
    }

    @Override
    public void getQrCodePic(CallbackHandler callBackListener) {
        String url = Config.base_url + "/getQRCodePicUrl.do";
        HttpEngine.action(url, null, callBackListener);
    }

    /**
     * The discount calls are split three ways: list (getDiscountList), obtain (obtainDiscount) and
     * check (checkDiscount, which sends no map).
     */
    @Override
    public void getPacketList(Map<String ,Object> map,CallbackHandler callBackListener) {
        String url = Config.base_url + "/s/getDiscountList.do";
        HttpEngine.action(url,map,callBackListener);
    }

    @Override
    public void getPacket(Map<String ,Object> map,CallbackHandler callBackListener) {
        String url = Config.base_url + "/s/obtainDiscount.do";
        HttpEngine.action(url,map,callBackListener);
    }

    @Override
    public void checkPacket(CallbackHandler callBackListener) {
        String url = Config.base_url + "/s/checkDiscount.do";
        HttpEngine.action(url, null, callBackListener);
    }

    @Override
    public void getSplash(CallbackHandler callBackListener) {
        String url = Config.base_url + "/getStartPic.do";
        HttpEngine.action(url, null, callBackListener);
    }

    /**
     * Sends the caller's map to exchangeRed.do under /s/. Only the caller knows the keys it must
     * contain.
     */
    @Override
    public void packet_exchange(Map<String,Object> map ,CallbackHandler callBackListener) {
        String url = Config.base_url + "/s/exchangeRed.do";
        HttpEngine.action(url, map, callBackListener);
    }

    /**
     * Sends the caller's map to getuiCidSid.do. Unlike the login calls, no push client id is
     * added, so the caller must include it.
     */
    @Override
    public void bindUserInfo(Map<String,Object> map ,CallbackHandler callBackListener){
        String url = Config.base_url + "/getuiCidSid.do";
        HttpEngine.action(url, map, callBackListener);
    }

    @Override
    public void feekback(Map<String,Object> map ,CallbackHandler callBackListener){
        String url = Config.base_url + "/feedback.do";
        HttpEngine.action(url, map, callBackListener);
    }

    /**
     * Like the other calls, it forwards the map to a fixed path, here getIndiana.do under /s/.
     */
    @Override
    public void getCoin(Map<String ,Object> map,CallbackHandler callBackListener) {
        String url = Config.base_url + "/s/getIndiana.do";
        HttpEngine.action(url, map, callBackListener);
    }



    /**
     * Asks system1_url for the available payment modes with a null map, so the same request is
     * sent on every call.
     */
    @Override
    public void getPayMode(CallbackHandler callBackListener) {
        String url = Config.system1_url + "/getPayMode";
        HttpEngine.action(url,null,callBackListener);

    }


}
