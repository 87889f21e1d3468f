package com.app.bean;

/**
 * A handwritten letter was sent.
 */
public class MessageSentEvent {
}
