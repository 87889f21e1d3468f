package com.app.bean;

/**
 * Posted when sending a message failed.
 */
public class MsgSendFailEvent {

    /**
     * Status of the failed send, as passed by the poster.
     */
    private int status;

    public MsgSendFailEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
