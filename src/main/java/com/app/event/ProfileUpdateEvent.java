package com.app.event;

/**
 * Posted after the user's profile was saved.
 */
public class ProfileUpdateEvent {
}
