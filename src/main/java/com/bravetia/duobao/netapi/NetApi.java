/*
 * Declares the contract for the app's network requests. Each method takes its inputs, usually as a
 * Map<String, Object> of parameters, with a CallbackHandler as the last argument, and returns
 * void. Any result or failure can therefore reach the caller only through that handler.
 * Implementations choose the endpoints and how parameters are sent. initNetData is the only method
 * that also receives an Android Context. shareOrder and uploadHeadIcon take the HTTP library's
 * RequestParams instead of a map, and getIdCode, verifyIdCode and setPassword add a String toWhat
 * argument.
 */
package com.bravetia.duobao.netapi;

import android.content.Context;

import com.bravetia.duobao.controller.CallbackHandler;
import com.loopj.android.http.RequestParams;

import java.util.Map;

/**
 * 定义联网操作的接口规范
 */
public interface NetApi {

    /**
     * 初始化接口
     *
     * @param context 上下文Context
     */
    void initNetData(Context context, CallbackHandler handler);

    /**
     * 初始化goodsdetail接口
     *
     * @param callback  回调函数对象
     */
    void getGoodsDetail(Map<String, Object> params,CallbackHandler callback);

    /**
     * 轮播图接口
     */
    void getSlideShowData(Map<String, Object> params,CallbackHandler handler);

    /**
     * 计算结果详情
     *
     * @param callback
     */
    void getCalDetail(Map<String, Object> params, CallbackHandler callback);

    /***
     * 中奖详情
     *
     * @param callback  回调函数对象
     */
    void getWinDetail(Map<String, Object> params,CallbackHandler callback);

    /***
     * 获取商品的一般数据
     */
    void getListViewData(Map<String, Object> params,CallbackHandler handler);

    /***
     * 获取全部历史获奖记录
     *
     * @param handler 回调对象
     */
    void getAwardList(Map<String, Object> params, CallbackHandler handler);

    /***
     * 获取tags
     *
     * @param callback
     */
    void getGoodsCategory(Map<String, Object> params,CallbackHandler callback);

    /***
     * 根据tag 获取商品列表
     *
     * @param callback  回调函数对象
     */
    void getGoodsCategoryList(Map<String, Object> params,CallbackHandler callback);

    /**
     * 获取用户个人信息
     *
     * @param callback
     */
    void getUserInfo(CallbackHandler callback);

    /**
     * 退出登录
     *
     * @param callback
     */
    void logout(CallbackHandler callback);

    /**
     * 获取往期揭晓（已揭晓）列表
     *
     * @param handler
     */
    void getPublished(Map<String, Object> params, CallbackHandler handler);

    /**
     * 获取查询结果
     *
     * @param handler
     */
    void getSearchResult(Map<String, Object> params, CallbackHandler handler);

    /**
     * 获取热门搜索词
     * @param handler
     */
    void getSearchHotWord(CallbackHandler handler);


    /**
     * 获取消息推送开关状态
     * @param handler
     */
    void getNoticeStatus(CallbackHandler handler);


    /**
     * 获取消息推送列表
     * @param handler
     */
    void getNoticeList(CallbackHandler handler);


    /**
     * 发送反馈意见
     */
    void feekback(Map<String, Object> params,CallbackHandler handler);

    /**
     *服 务器状态监测
     */
    void checkServerStatus(CallbackHandler callbackHandler);

    /**
     * 获取中奖记录
     * @param handler
     */
    void getWinRecord(Map<String, Object> params, CallbackHandler handler);

    /**
     * 获取参与记录
     * @param handler
     */
    void getJoinRecord(Map<String, Object> params, CallbackHandler handler);

    /**
     * 获取其他人的中奖纪录
     *
     * @param callback
     */
    void getOtherWinRecord(Map<String, Object> params, CallbackHandler callback);

    /**
     * 本地登录
     *
     * @param callback
     */
    void login(Map<String, Object> params, CallbackHandler callback);

    /**
     * 再次检测服务器状态
     *
     * @param callback
     */
    void checkServerStatusAgain(CallbackHandler callback);

    /**
     * 第三方登录
     *
     * @param callback
     */
    void wxLogin(Map<String, Object> params, CallbackHandler callback);

    /**
     * Has the same parameter shape as wxLogin: login inputs go in the map, and the outcome arrives
     * only through the callback. Callers of both login methods can share the same handler-driven
     * flow.
     */
    void qqLogin(Map<String, Object> params, CallbackHandler callback);

    /**
     * Declares no return value, so whatever newest data is fetched must be read inside the
     * callback, not after this call.
     */
    void getNewestPar(Map<String, Object> params, CallbackHandler callback);

    /**启动页*/
    void getSplash(CallbackHandler callback);

    /**
     * Keep the name exactly as declared, including the leading capital, because Java matches
     * method names case-sensitively. Implementations and callers must use this spelling.
     */
    void MatchUniqueId(Map<String,Object> params, CallbackHandler handler);

    /**
     * The ordinary-order counterpart of rechargePayCheck. Both take a params map and report the
     * check result only through the handler, so a caller waiting on payment must continue its flow
     * from the callback.
     */
    void orderPayCheck(Map<String,Object> params, CallbackHandler handler);


    /**
     * 领取晒单分享奖励的夺宝币
     */
     void getCoin (Map<String,Object> params, CallbackHandler handler);
    /**
     * 获取一元1元秒杀和快速购买的查询信息
     */
     void getBuyNumDetail (Map<String,Object> params, CallbackHandler handler);


    /**
     * 获取一元购购买记录（参与记录）
     */
     void getBuyRecordData (Map<String,Object> params, CallbackHandler handler);


    /**
     * 添加到购物袋
     */
     void add2shopCar (Map<String,Object> params, CallbackHandler handler);

    /**
     * 修改商品数量
     */
     void changeGoodsCount(Map<String,Object> params, CallbackHandler handler);

    /**
     * 普通订单iapy支付
     */
     void orderIPay(Map<String,Object> params, CallbackHandler handler);

    /**
     * 普通订单alipy支付
     */
     void orderAliPay(Map<String,Object> params,  CallbackHandler handler);
    /**
     * 普通订单现金彩票支付
     */
    void orderSurplusPay(Map<String,Object> params,  CallbackHandler handler);


    /**
     *  普通订单微信支付
     */
     void orderWeixinPay(Map<String,Object> params,  CallbackHandler handler);

    /**
     * Sits among the ordinary-order payment methods and follows their shape: a params map in, and
     * the answer delivered to handler. The name is used as it stands.
     */
    void checkIsKm(Map<String,Object> params,CallbackHandler handler);


    /**
     * 获取当前支持的支付方式
     */
     void getPayMode(CallbackHandler handler);

    /**
     *  火速充值iapy支付
     */
     void rechargeIPay(Map<String,Object> params,  CallbackHandler handler);


    /**
     * 火速充值alipy支付
     */
     void rechargeAliPay(Map<String,Object> params,  CallbackHandler handler);

    /**
     *  火速充值微信支付
     */
     void rechargeWxPay(Map<String,Object> params,  CallbackHandler handler);


    /**
     * 火速充值paycheck
     */
     void rechargePayCheck(Map<String,Object> params, CallbackHandler handler);

    /**
     * 订单中心列表
     */
    void getOrderListData(Map<String,Object> params,CallbackHandler handler);



    /**
     *删除本地订单列表
     */
     void delOrder(Map<String,Object> params,CallbackHandler handler);

    /**
     *  获取订单晒单信息
     */
     void getOrderShareData(Map<String,Object> params,CallbackHandler handler);
     /**
     *  发表分享单
     */
     void shareOrder(RequestParams params,CallbackHandler handler);

    /**
     * 获取七牛上传的Token值
     */
     void getUploadFileToken(CallbackHandler handler);

    /**
     * 绑定用户
     */
     void bindUserInfo(Map<String,Object> params,CallbackHandler handler);


    /**
     * 手机绑定用户，下一步就可以直接登录了
     *
     * @param params
     * @param callback
     */
    void phoneLogin(Map<String, Object> params, CallbackHandler callback);

    /**
     * 获取验证码
     *
     * @param params
     * @param toWhat
     * @param callback
     */
    void getIdCode(Map<String, Object> params, String toWhat, CallbackHandler callback);

    /**
     *验证验证码
     * @param params
     * @param toWhat
     * @param callback
     */
    void verifyIdCode(Map<String, Object> params, String toWhat, CallbackHandler callback);

    /**
     *设置密码
     * @param params
     * @param toWhat
     * @param callback
     */
    void setPassword(Map<String, Object> params, String toWhat, CallbackHandler callback);

    /**
     *获取中奖地址列表
     */
    void getAddrList(CallbackHandler handler);

    /**
     *设置中奖地址
     */
    void confirmAddr(Map<String,Object> params,CallbackHandler handler);


    /**
     * Takes the new nickname and any other inputs in the map. Whether the change succeeded is
     * known only when handler is called.
     */
    void updateNickname(Map<String,Object> params,CallbackHandler handler);

    /**
     * Area data is requested with a params map, so the same method can serve different queries
     * depending on the keys the caller supplies.
     */
    void getAreaData(Map<String,Object> params,CallbackHandler handler);

    /**
     * The physical-address methods from here to getAddrItem mirror the virtual-address set further
     * down (delVirtualAddress, addVirtualAddress, updateVirtualAddress, getVitualAddrItem). A
     * change to one set's signatures usually needs the matching change in the other.
     */
    void delAddress(Map<String,Object> params,CallbackHandler handler);

    /**
     * Address fields travel in the map, so the interface itself places no rule on which fields are
     * required. That rule lives in each implementation.
     */
    void addAddress(Map<String,Object> params,CallbackHandler handler);

    /**
     * Has the same signature as addAddress. The map has to carry whatever distinguishes an update
     * from a new entry, since no separate identifier argument exists.
     */
    void updateAddress(Map<String,Object> params,CallbackHandler handler);

    /**
     * Fetches a single address selected by the map contents, unlike getAddrList, which takes only
     * a handler.
     */
    void getAddrItem(Map<String,Object> params,CallbackHandler handler);


    /**
     * The caller supplies its own inputs in the map. Any update decision is delivered through
     * handler, because the method returns nothing.
     */
    void checkForUpdate(Map<String,Object> params,CallbackHandler handler);

    /**
     * 充值记录
     */
    void getRechargeRecord(Map<String, Object> params, CallbackHandler callback);

     /**
      * Keep the underscore name exactly as declared so that implementations still override it.
      */
     void packet_exchange(Map<String,Object> params,CallbackHandler handler);


    /**
     * Takes RequestParams rather than a map, like shareOrder. In the async HTTP library,
     * RequestParams can carry file or stream parts as well as plain key-value pairs.
     */
    void uploadHeadIcon(RequestParams params,CallbackHandler handler);

    /**
     * 获取通道，渠道，运营商的信息
     *
     * @param params
     * @param callback
     */
    void getChannel(Map<String, Object> params, CallbackHandler callback);


    /**
     * 获取随机码，生成
     *
     * @param callback
     */
    void getRandomCode(CallbackHandler callback);


     /**
      * Takes no parameter map, so the request cannot be varied per call from this interface. The
      * picture, or its location, is handed back only through handler.
      */
     void getQrCodePic(CallbackHandler handler);
     /**
     * 大转盘优惠卷的值
     */
    void getPacket(Map<String, Object> params, CallbackHandler handler);
    /**
     * 优惠卷值
     */
     void getPacketList(Map<String, Object> params, CallbackHandler handler);
    /**
     * 检查是否优惠卷，是否有
     */
     void checkPacket(CallbackHandler handler);
    /**
     * 获取用户的分享记录
     */
    void getShareUserlist(Map<String, Object> params, CallbackHandler handler);
    /**
     * 获取分享的商品数据
     */
    void getShareAwardlist(Map<String, Object> params, CallbackHandler handler);
    /**
     * 生成分享邀请码
     */
    void getShareManInfo(CallbackHandler handler);
   /**
     * 获取分享码
     */
    void getShareToken(CallbackHandler handler);
   /**
     * 生成分享图片
     */
    void getShareInfo(CallbackHandler handler);
    /**
     * 获取我的晒单数据
     */
     void getMyOrderShareData(Map<String,Object> params, CallbackHandler handler);

    /**
     *获取虚拟地址列表
     */
     void getVirtualAddrList(CallbackHandler handler);
    /**
     *确认收货
     */
     void confirmRecieve(Map<String,Object> params, CallbackHandler handler);
    /**
     *获取虚拟收获地址
     */
     void getVitualAddrItem(Map<String,Object> params, CallbackHandler handler);

    /**
     * 更新虚拟地址
     *
     * @param callback
     */
     void updateVirtualAddress(Map<String, Object> params, CallbackHandler callback);

    /**
     *添加虚拟地址
     */
     void addVirtualAddress(Map<String,Object> params, CallbackHandler handler);

    /**
     *删除虚拟地址
     */
     void delVirtualAddress(Map<String,Object> params, CallbackHandler handler);

    //聚合支付
    /**
     *  普通订单聚合支付
     */
    void orderJHFPay(Map<String,Object> params,  CallbackHandler handler);
    /**
     *聚合支付火速充值
     */
     void rechargeJHFPay(Map<String,Object> params,  CallbackHandler handler);
    /**
     * A second route for paying ordinary orders alongside orderAliPay, with the same
     * map-plus-handler shape. Callers choose the method, since nothing in the interface selects
     * one automatically.
     */
    void orderNowAliPay(Map<String,Object> params,  CallbackHandler handler);
    /**
     * The recharge-side sibling of orderNowAliPay, matching the shape of rechargeAliPay.
     */
    void rechargeNowAliPay(Map<String,Object> params,  CallbackHandler handler);
    /**
     * Another recharge payment route. As with the other pay methods, the payment result arrives
     * only through handler.
     */
    void rechargeHeeAliPay(Map<String,Object> params,  CallbackHandler handler);
    /**
     * Ordinary-order payment through the route named here. It takes the same map-plus-handler
     * arguments as the other order pay methods, so callers can swap between them without changing
     * how they build the call.
     */
    void  orderHeepay(Map<String,Object> params,  CallbackHandler handler);
}
