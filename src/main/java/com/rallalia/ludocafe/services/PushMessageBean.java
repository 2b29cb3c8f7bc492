package com.rallalia.ludocafe.services;

/**
 * A posted push notification, kept so that it can be cancelled later.
 */
public class PushMessageBean {
    private String message;
    private int notifyId;
    private String extraData;

    public void setMessage(String message) {
        this.message = message;
    }

    public int getNotifyId() {
        return notifyId;
    }

    public void setNotifyId(int notifyId) {
        this.notifyId = notifyId;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }
}
