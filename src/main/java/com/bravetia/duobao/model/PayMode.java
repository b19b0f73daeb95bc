/*
 * Holds an on/off switch and a nullable upper limit for each payment channel. Each boolean check
 * reports its channel as on only when the switch equals exactly 1. Switches default to 0, so every
 * channel reads off until its setter stores 1. Limits default to null, and no method here reads
 * them.
 */
package com.bravetia.duobao.model;

/***
 * 支付方式控制类(是否开启了支付控制、支付上限)
 */
public class PayMode {
    /**
     * Switches use 1 for on; any other value, such as 0 or 2, makes the matching check return
     * false.
     */
    private Integer wxpay = 0;  //是否开启微信支付
    /**
     * Stays null until setWxpay_limit stores a value; the same holds for every other limit field.
     */
    private Integer wxpay_limit = null; //微信支付上限
    private Integer alipay = 0; //是否开启支付宝支付
    private Integer alipay_limit = null; //支付宝支付上限
    private Integer nowalipay = 0; //现在支付开关
    private Integer nowalipay_limit = null; //上限
    private Integer ipay = 0; //爱贝开关
    private Integer ipay_limit = null; //上限
    private Integer heepay_ali = 0; //快乾支付宝支付开关
    private Integer heepay_ali_limit = null; //支付宝支付上限
    private Integer heepay_wx = 0; //快乾微信开关
    private Integer heepay_wx_limit = null; //微信支付上限
    private Integer alipay_transfer = 0;    //支付宝转帐开关
    private Integer alipay_transfer_limit = null;    //支付宝转帐上限
    private Integer jhf = 0;    //聚合付开关
    private Integer jhf_limit = null;   //聚合付上限

    /**
     * The accessors below do no checking, so a switch or a limit may hold any Integer.
     */
    public Integer getJhf() {
        return jhf;
    }

    public void setJhf(Integer jhf) {
        this.jhf = jhf;
    }

    public Integer getJhf_limit() {
        return jhf_limit;
    }

    public void setJhf_limit(Integer jhf_limit) {
        this.jhf_limit = jhf_limit;
    }

    public Integer getAlipay_transfer_limit() {
        return alipay_transfer_limit;
    }

    public void setAlipay_transfer_limit(Integer alipay_transfer_limit) {
        this.alipay_transfer_limit = alipay_transfer_limit;
    }

    public Integer getAlipay_transfer() {
        return alipay_transfer;
    }

    public void setAlipay_transfer(Integer alipay_transfer) {
        this.alipay_transfer = alipay_transfer;
    }

    public Integer getHeepay_ali() {
        return heepay_ali;
    }

    public void setHeepay_ali(Integer heepay_ali) {
        this.heepay_ali = heepay_ali;
    }

    public Integer getHeepay_ali_limit() {
        return heepay_ali_limit;
    }

    public void setHeepay_ali_limit(Integer heepay_ali_limit) {
        this.heepay_ali_limit = heepay_ali_limit;
    }

    public Integer getHeepay_wx() {
        return heepay_wx;
    }

    public void setHeepay_wx(Integer heepay_wx) {
        this.heepay_wx = heepay_wx;
    }

    public Integer getHeepay_wx_limit() {
        return heepay_wx_limit;
    }

    public void setHeepay_wx_limit(Integer heepay_wx_limit) {
        this.heepay_wx_limit = heepay_wx_limit;
    }

    public Integer getWxpay_limit() {
        return wxpay_limit;
    }

    public void setWxpay_limit(Integer wxpay_limit) {
        this.wxpay_limit = wxpay_limit;
    }

    public Integer getAlipay_limit() {
        return alipay_limit;
    }

    public void setAlipay_limit(Integer alipay_limit) {
        this.alipay_limit = alipay_limit;
    }

    public Integer getNowalipay_limit() {
        return nowalipay_limit;
    }

    public void setNowalipay_limit(Integer nowalipay_limit) {
        this.nowalipay_limit = nowalipay_limit;
    }

    public Integer getIpay_limit() {
        return ipay_limit;
    }

    public void setIpay_limit(Integer ipay_limit) {
        this.ipay_limit = ipay_limit;
    }

    public Integer getWxpay() {
        return wxpay;
    }

    public void setWxpay(Integer wxpay) {
        this.wxpay = wxpay;
    }

    public Integer getAlipay() {
        return alipay;
    }

    public void setAlipay(Integer alipay) {
        this.alipay = alipay;
    }

    public Integer getNowalipay() {
        return nowalipay;
    }

    public void setNowalipay(Integer nowalipay) {
        this.nowalipay = nowalipay;
    }

    public Integer getIpay() {
        return ipay;
    }

    public void setIpay(Integer ipay) {
        this.ipay = ipay;
    }

    /**
     * Comparing the Integer field with 1 unboxes it; for example wxpay = 1 gives true, and wxpay =
     * 0 gives false.
     */
    public boolean isWxpayVisible() {
        return this.wxpay==1;
    }

    public boolean isAlipayVisible() {
        return this.alipay==1;
    }

    public boolean isNowAlipayVisible() {
        return this.nowalipay==1;
    }

    public boolean isIpayVisible() {
        return this.ipay==1;
    }

    /**
     * Uses the same exactly-1 test as the Visible checks, even though its name lacks that suffix.
     */
    public boolean isHeepayAli() {
        return this.heepay_ali==1;
    }

    public boolean isHeepayWx() {
        return this.heepay_wx==1;
    }

    public boolean isAlipayTransferVisible() {
        return this.alipay_transfer==1;
    }

    /**
     * Like the other checks, this reads only the switch; jhf_limit plays no part in it.
     */
    public boolean isJHFVisible() {
        return this.jhf==1;
    }

    @Override
    public String toString() {
        // Prints the switch and limit of six channels, wxpay through heepay_wx.
        return "PayMode{" +
                "wxpay=" + wxpay +
                ", wxpay_limit=" + wxpay_limit +
                ", alipay=" + alipay +
                ", alipay_limit=" + alipay_limit +
                ", nowalipay=" + nowalipay +
                ", nowalipay_limit=" + nowalipay_limit +
                ", ipay=" + ipay +
                ", ipay_limit=" + ipay_limit +
                ", heepay_ali=" + heepay_ali +
                ", heepay_ali_limit=" + heepay_ali_limit +
                ", heepay_wx=" + heepay_wx +
                ", heepay_wx_limit=" + heepay_wx_limit +
                '}';
    }
}
