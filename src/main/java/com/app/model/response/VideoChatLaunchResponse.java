/*
 * Holds the reply to a video chat launch as plain mutable fields: a channel id, an int response
 * code, two int time values and a message. Each field has a getter and setter that store and
 * return the value as is, with no checks or derived values.
 */
package com.app.model.response;

public class VideoChatLaunchResponse {
    private String channelId;
    private int respCode;
    private int canTalkTime;
    private int timeout;
    private String msg;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public int getRespCode() {
        return respCode;
    }

    public void setRespCode(int respCode) {
        this.respCode = respCode;
    }

    public int getCanTalkTime() {
        return canTalkTime;
    }

    public void setCanTalkTime(int canTalkTime) {
        this.canTalkTime = canTalkTime;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
