package com.bravetia.duobao.controller;

import android.content.Context;

import com.bravetia.duobao.controller.sample.CallbackHandlerSample;
import com.loopj.android.http.RequestParams;

import java.util.Map;

/**
 * 后台请求统一接口
 */
public interface ControllerAction {

    /**
     * desc  发送短信验证码
     */
    public void getIdCode(Map<String, Object> args, String toWhat, Context context, CallbackHandler callbackHandler);

    /**
     * desc  验证短信验证码
     */
    public void verifyIdCode(Map<String, Object> args, String toWhat, Context context, CallbackHandler callbackHandler);

    /**
     * desc  设置密码
     */
    public void setPassword(Map<String, Object> args, String toWhat, Context context, CallbackHandler callbackHandler);

    /**
     * desc  登录
     */
    public void login(Map<String, Object> args, Context context, CallbackHandler callbackHandler);

    /**
     * desc  退出登录
     */
    public void logout(CallbackHandler callbackHandler);

    /**
     * desc  手机号码登录
     */
    public void phoneLogin(Map<String, Object> args, CallbackHandler callbackHandler, Context context);

    /**
     * desc  微信登录
     */
    public void wxLogin(Map<String, Object> args, CallbackHandler callbackHandler, Context context);

    /**
     * desc  获取轮播图
     */
    public void getSlideShowData(Map<String, Object> args, CallbackHandler callbackHandler);

    /**
     * desc  获取商品分类列表
     */
    public void getGoodsCategory(Map<String, Object> args, CallbackHandler callBackHandler);

    /**
     * desc  获取列表数据
     */
    public void getListViewData(Map<String, Object> args, CallbackHandler callBackHandler);

    /**
     * desc  获取分类商品列表
     */
    public void getGoodsCategoryList(Map<String, Object> args, CallbackHandler callBackHandler);

    /**
     * desc  获取商品详情
     */
    public void getGoodsDetail(Map<String, Object> args, CallbackHandler callbackHandler);

    /**
     * desc  获取某期商品参与记录
     */
    public void getJoinRecord(Map<String, Object> args, CallbackHandler callbackHandler);

    /**
     * desc  获取计算结果详情
     */
    public void getCalDetail(Map<String, Object> args, Context context, CallbackHandler callbackHandler);

    /**
     * desc  获取购买次数详情
     */
    public void getBuyNumDetail(Map<String, Object> args, Context context, CallbackHandler callbackHandler);

    /**
     * desc  获取红包列表
     */
    public void getPacketList(Map<String, Object> args, Context context, CallbackHandler callbackHandler);

    /**
     * Fetches the newest participation data; takes only the parameter map and the callback, with
     * no Context.
     */
    public void getNewestPar(Map<String, Object> args, CallbackHandler callbackHandler);

    /**
     * desc  添加商品至购物车
     */
    public void add2shopCar(Map<String, Object> args, Context context, CallbackHandler callbackHandler);

    /**
     * desc  修改购物车商品的购买数量
     */
    public void changeGoodsCount(Map<String, Object> args, Context context, CallbackHandler callbackHandler);

    /**
     * desc  获取交易地址列表
     */
    public void getAddrList(Context context, CallbackHandler callbackHandler);

    /**
     * desc  获取虚拟物品地址列表
     */
    public void getVirtualAddrList(Context context, CallbackHandler callbackHandler);

    /**
     * desc  获取支付方式
     */
    public void getPayMode(Context context, CallbackHandler callbackHandler);

    /**
     * desc  确认地址
     */
    public void confirmAddr(Map<String, Object> args, Context context, CallbackHandler callbackHandler);

    /**
     * desc  获取充值记录
     */
    public void getRechargeRecord(Map<String, Object> args, Context context, CallbackHandler callbackHandler);

    /**
     * desc  获取保存的一个交易地址
     */
    public void getAddrItem(Context context, Map<String, Object> args, CallbackHandler callbackHandler);

    /**
     * desc  获取保存的一个虚拟物品地址
     */
    public void getVitualAddrItem(Context context, Map<String, Object> args, CallbackHandler callbackHandler);

    /**
     * desc  获取地区数据
     */
    public void getAreaData(Map<String, Object> args, Context context, CallbackHandler callbackHandler);

    /**
     * desc  添加交易地址
     */
    public void addAddress(Map<String, Object> args, Context context, CallbackHandler callbackHandler);

    /**
     * desc  添加虚拟物品地址
     */
    public void addVirtualAddress(Map<String, Object> args, Context context, CallbackHandler callbackHandler);

    /**
     * desc 删除一个保存的交易地址
     */
    public void delAddress(Map<String, Object> args, CallbackHandler callbackHandler);

    /**
     * desc 删除一个保存的虚拟物品地址
     */
    public void delVirtualAddress(Map<String, Object> args, CallbackHandler callbackHandler);

    /**
     * desc 修改保存的交易地址
     */
    public void updateAddress(Map<String, Object> args, Context context, CallbackHandler callbackHandler);

    /**
     * desc 修改保存的虚拟物品地址
     */
    public void updateVirtualAddress(Map<String, Object> args, Context context, CallbackHandler callbackHandler);

    /**
     * desc 使用余额支付订单
     */
    public void orderSurplusPay(Map<String, Object> args, Context context, CallbackHandler callbackHandler);

    /**
     * desc 获取订单列表
     */
    public void getOrderListData(Map<String, Object> args, Context context, CallbackHandler callbackHandler);

    /**
     * desc 确认收货
     */
    public void confirmRecieve(Map<String, Object> args, CallbackHandler callbackHandler);

    /**
     * desc 删除订单
     */
    public void delOrder(Map<String, Object> args, CallbackHandler callbackHandler);

    /**
     * desc 购买记录列表
     */
    public void getBuyRecordData(Map<String, Object> args, Context context, CallbackHandler callbackHandler);

    /**
     * desc 获取分享奖励列表
     */
    public void getShareAwardlist(Map<String, Object> args, Context context, CallbackHandler callbackHandler);

    /**
     * desc 获取我的晒单数据
     */
    public void getMyOrderShareData(Map<String, Object> args, Context context, CallbackHandler callbackHandler);

    /**
     * desc 获取中奖详情
     */
    public void getWinDetail(Map<String, Object> args, Context context, CallbackHandler callbackHandler);

    /**
     * desc 获取中奖记录
     */
    public void getWinRecord(Map<String, Object> args, Context context, CallbackHandler callbackHandler);

    /**
     * desc 获取他人中奖记录
     */
    public void getOtherWinRecord(Map<String, Object> args, Context context, CallbackHandler callbackHandler);

    /**
     * desc 获取晒单数据
     */
    public void getOrderShareData(Map<String, Object> args, Context context, CallbackHandler callbackHandler);

    /**
     * desc 获取已揭晓列表
     */
    public void getPublished(Map<String, Object> args, CallbackHandler callbackHandler);

    /**
     * desc 获取频道
     */
    public void getChannel(Context context, Map<String, Object> args, CallbackHandler callbackHandler);

    /**
     * desc 检查更新
     */
    public void checkForUpdate(Map<String, Object> args, CallbackHandler callBackHandler);

    /**
     * desc 获取二维码图片
     */
    public void getQrCodePic(CallbackHandler callBackHandler);

    /**
     * desc 用户反馈
     */
    public void feekback(Map<String, Object> args, CallbackHandler callbackHandler);

    /**
     * desc 获取我的资料
     */
    public void getUserInfo(Context context, CallbackHandler callbackHandler);

    /**
     * desc 领取晒单分享奖励的夺宝币
     */
    public void getCoin(Map<String, Object> args, CallbackHandler callbackHandler);

    /**
     * Takes the Context before the parameter map, unlike most methods here; callers must keep that
     * argument order.
     */
    public void checkIsKm(Context context, Map<String, Object> args, CallbackHandler callbackHandler);

    /**
     * desc 上传头像
     */
    public void uploadHeadIcon(RequestParams params, Context context, CallbackHandler callbackHandler);

    /**
     * desc 修改昵称
     */
    public void updateNickName(String nickName, Context context, CallbackHandler callbackHandler);

    /**
     * desc QQ登录
     */
    public void qqLogin(Map<String, Object> args, CallbackHandler callbackHandler, Context context);

    /**
     * desc 充值支付
     */
    public void rechargePay(int payType, Map<String, Object> args, Context context, CallbackHandler callbackHandler);

    /**
     * desc 充值支付结果查询
     */
    public void rechargePayCheck(Map<String, Object> args, Context context, CallbackHandler callbackHandler);

    /**
     * desc 订单支付
     */
    public void orderPay(Integer payType, Context context, CallbackHandler callbackHandler);

    /**
     * desc 订单支付结果查询
     */
    public void orderPayCheck(Map<String, Object> args, Context context, CallbackHandler callbackHandler);

    /**
     * desc 获取启动页
     */
    public void getSplash(Context context, CallbackHandler callbackHandler);

    /**
     * desc 获取分享用户列表
     */
    public void getShareUserlist(Map<String, Object> args, Context context, CallbackHandler callbackHandler);

    /**
     * desc 获取分享人信息
     */
    public void getShareManInfo(Context context, CallbackHandler callbackHandler);

    /**
     * desc 自动登录
     */
    public void autoLogin(Context context, CallbackHandler callbackHandler);

    /**
     * desc 获取上传文件的token
     */
    public void getUploadFileToken(Context context, CallbackHandler callbackHandler);

    /**
     * desc 提交用户的分享
     */
    public void shareOrder(RequestParams requestParams, Context context, CallbackHandler callbackHandler);

    /**
     * Takes the parameter map and Context like the other parameter-map requests; the method name
     * keeps its leading capital letter.
     */
    public void MatchUniqueId(Map<String, Object> args, Context context, CallbackHandler callbackHandler);

    /**
     * desc 初始化数据
     */
    public void initData(Map<String, Object> map, CallbackHandler callbackHandler);

    /**
     * desc 领取红包
     */
    public void getPacket(Map<String, Object> map, Context context, CallbackHandler callbackHandler);

    /**
     * desc 初始化网络数据
     */
    public void initNetData(Context context, CallbackHandler callbackHandler);

    /**
     * desc 检查红包
     */
    public void checkPacket(CallbackHandler callbackHandler);

    /**
     * desc 获取奖励列表
     */
    public void getAwardList(Map<String, Object> map, CallbackHandler callbackHandler);

    /**
     * desc 红包兑换
     */
    public void packet_exchange(Map<String, Object> map, Context context, CallbackHandler callbackHandler) ;

    /**
     * desc 获取公告列表
     */
    public void getNoticeList(Context context, CallbackHandler callbackHandler) ;

    /**
     * desc 获取公告状态
     */
    public void getNoticeStatus(Context context, CallbackHandler callbackHandler) ;

    /**
     * desc 获取搜索的默认显示热词
     */
    public void getSearchHotWord(Context context, CallbackHandler callbackHandler) ;

    /**
     * desc 获取搜索结果
     */
    public void getSearchResult(Map<String, Object> map, Context context, CallbackHandler callbackHandler) ;

    /**
     * desc 获取随机码
     */
    void getRandomCode( CallbackHandler callbackHandler);

    /**
     * desc 检测服务器的状态
     */
    void checkServerStatus(Context context, CallbackHandlerSample samplecallback);

    /**
     * desc 获取分享信息
     */
    void getShareInfo(CallbackHandler callbackHandler);

    /**
     * desc   获取分享的token
     */
    void getShareToken( CallbackHandler callbackHandler);
}
