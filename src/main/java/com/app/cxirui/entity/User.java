/*
 * Plain data holder for the logged-in user, with a getter and setter for each field. It holds
 * login state such as uid, gid and status, permission flags kept as Strings, the token pair that
 * BaseLogic.setApi reads to sign requests, and a push token.
 */
package com.app.cxirui.entity;

/**
 * 当前登录用户（内容来自应用配置文件，友盟推送token只在内存中）
 */
public class User {

    private String uid;
    private String gid;
    private String status;
    private String userName;
    /**
     * The permission flags are stored as text exactly as given; nothing here turns them into
     * booleans.
     */
    private String isVideo;
    private String isOpenDefense;
    private String isCreateAccount;
    private String isCloseDefense;
    /**
     * tokenID is sent as the "token" request field. tokenSecret is placed before the app secret
     * and timestamp before hashing into app_sign (see BaseLogic.setApi).
     */
    private String tokenID;
    private String tokenSecret;
    private String code;
    private String appStatus;
    private String mUmengPushToken;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getGid() {
        return gid;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public void setIsVideo(String isVideo) {
        this.isVideo = isVideo;
    }

    public String getIsVideo() {
        return isVideo;
    }

    public void setIsOpenDefense(String isOpenDefense) {
        this.isOpenDefense = isOpenDefense;
    }

    public String getIsOpenDefense() {
        return isOpenDefense;
    }

    public void setIsCreateAccount(String isCreateAccount) {
        this.isCreateAccount = isCreateAccount;
    }

    public String getIsCreateAccount() {
        return isCreateAccount;
    }

    public void setIsCloseDefense(String isCloseDefense) {
        this.isCloseDefense = isCloseDefense;
    }

    public String getIsCloseDefense() {
        return isCloseDefense;
    }

    /**
     * BaseLogic.setApi calls getTokenID for every request made with hasToken true, so the value
     * set here is what those requests send.
     */
    public void setTokenID(String tokenID) {
        this.tokenID = tokenID;
    }

    public String getTokenID() {
        return tokenID;
    }

    public void setTokenSecret(String tokenSecret) {
        this.tokenSecret = tokenSecret;
    }

    public String getTokenSecret() {
        return tokenSecret;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setAppStatus(String appStatus) {
        this.appStatus = appStatus;
    }

    public String getAppStatus() {
        return appStatus;
    }

    /**
     * The accessor names keep the field's m prefix.
     */
    public void setmUmengPushToken(String mUmengPushToken) {
        this.mUmengPushToken = mUmengPushToken;
    }

    public String getmUmengPushToken() {
        return mUmengPushToken;
    }
}
