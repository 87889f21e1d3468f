package com.app.util;

/**
 * Slot for the inbox's pinned heart message. PersonalLetterListAdapter creates one but never
 * uses it, so it holds nothing.
 */
public class HeartTopChecker {
}
