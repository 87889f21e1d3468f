package com.app.model.response;

/**
 * Result of the daily sign-in. No caller reads a member yet.
 */
public class SignEveryDayResponse {
}
