/*
 * Data holder for one host that implements Serializable, so a whole instance can be put into an
 * Intent extra. Only the id, the name, and the video account and password have getters; the other
 * fields are written through setters but cannot be read back.
 */
package com.app.cxirui.entity;

import java.io.Serializable;

/**
 * 主机列表中的一台主机（随Intent传递）
 */
public class HostList implements Serializable {

    private String id;
    private String hostID;
    private String userNum;
    private String hostName;
    private String hostType;
    private String videoAccount;
    /**
     * Serialization includes this field with the rest, so the video password travels inside any
     * Intent that carries the host.
     */
    private String videoPassword;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setHostID(String hostID) {
        this.hostID = hostID;
    }

    public void setUserNum(String userNum) {
        this.userNum = userNum;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostType(String hostType) {
        this.hostType = hostType;
    }

    public void setVideoAccount(String videoAccount) {
        this.videoAccount = videoAccount;
    }

    public String getVideoAccount() {
        return videoAccount;
    }

    public void setVideoPassword(String videoPassword) {
        this.videoPassword = videoPassword;
    }

    public String getVideoPassword() {
        return videoPassword;
    }
}
