/*
 * Plain data holder for one notification record. The setters fill it, and NotificationService
 * reads its package-private fields directly to build a table row.
 */
package com.app.cxirui.common;

/**
 * 一条已显示的信鸽通知，由 NotificationService 保存
 */
public class XGNotification {

    /**
     * msg_id is a long and notificationActionType is an int, matching the INTEGER columns they are
     * saved into.
     */
    long msg_id;
    String title;
    String content;
    int notificationActionType;
    String activity;
    String update_time;

    public void setMsg_id(long msg_id) {
        this.msg_id = msg_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setNotificationActionType(int notificationActionType) {
        this.notificationActionType = notificationActionType;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }
}
