package com.bravetia.duobao.model;

/**
 * 版本更新信息（checkVersion.do 的返回）
 */
public class UpdateInfo {
    /**
     * Fields that are never filled stay null, and isForce stays false.
     */
    public String version;   //新版本号
    public String profile;   //更新说明
    public boolean isForce;  //是否强制更新
    public String apk_url;   //apk下载地址
    public String apk_name;  //apk文件名
}
