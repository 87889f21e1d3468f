package com.app.model.request;

/**
 * No caller builds this request yet; it only types an ApiManager method.
 */
public class VideoChatAcceptRequest {
}
