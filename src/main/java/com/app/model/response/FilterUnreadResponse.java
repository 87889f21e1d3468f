package com.app.model.response;

/**
 * Result of marking unread messages read. No caller reads a member yet.
 */
public class FilterUnreadResponse {
}
