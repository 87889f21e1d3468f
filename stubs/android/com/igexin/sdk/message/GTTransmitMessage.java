/*
 * Stand-in for the Getui push SDK's com.igexin.sdk.message.GTTransmitMessage (Getui is not served
 * here): a transparent message, carrying the payload the server pushed.
 */
package com.igexin.sdk.message;

public class GTTransmitMessage {

    private final byte[] payload;

    public GTTransmitMessage(byte[] payload) {
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }
}
