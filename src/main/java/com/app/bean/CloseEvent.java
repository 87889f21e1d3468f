package com.app.bean;

/**
 * Posted on logout so that screens still open close themselves.
 */
public class CloseEvent {
}
