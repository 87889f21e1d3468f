package com.app.model.response;

/**
 * Result of deleting a notice. No caller reads a member yet.
 */
public class DelNoticeResponse {
}
