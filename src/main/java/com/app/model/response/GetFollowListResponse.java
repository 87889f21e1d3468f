package com.app.model.response;

/**
 * The follow list. No caller reads a member yet.
 */
public class GetFollowListResponse {
}
