package com.app.model.response;

/**
 * Result of accepting a call. No caller reads a member yet.
 */
public class VideoChatAcceptResponse {
}
