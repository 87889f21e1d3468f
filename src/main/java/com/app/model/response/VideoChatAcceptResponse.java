package com.app.model.response;

/**
 * Result of accepting a call: success flag and server message.
 */
public class VideoChatAcceptResponse extends ReturnMsgResponse {
}
