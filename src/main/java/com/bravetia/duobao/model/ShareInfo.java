/*
 * Holds the title, text, link and icon used when sharing. Built-in defaults make an instance
 * usable before any setter runs. The fields are public and also have accessors, so they can be
 * changed either way.
 */
package com.bravetia.duobao.model;

/***
 * 分享内容信息
 */
public class ShareInfo {
    public String share_title = "新用户立送20元现金，1元众筹购物新模式，只需花1元，玲琅满目的商品任你挑选哦";  //分享标题
    public String share_content = "新用户立送20元现金，1元众筹购物新模式，只需花1元，玲琅满目的商品任你挑选哦，快来一起开启夺宝之旅吧"; //分享内容
    /**
     * The default link ends with an empty uid parameter, so sharing it unchanged sends no user id.
     */
    public String share_url = "http://share.example/?uid="; //分享地址
    /**
     * Address of the icon shown with the share.
     */
    public String img_url = "http://resource.example/common/share_icon.png";   //前端分享图标地址

    public String getShare_title() {
        return share_title;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public String getShare_content() {
        return share_content;
    }

    public void setShare_content(String share_content) {
        this.share_content = share_content;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    @Override
    public String toString() {
        return "ShareInfo{" +
                "share_title='" + share_title + '\'' +
                ", share_content='" + share_content + '\'' +
                ", share_url='" + share_url + '\'' +
                ", img_url='" + img_url + '\'' +
                '}';
    }
}
