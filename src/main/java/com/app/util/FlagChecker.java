package com.app.util;

/**
 * Slot for the inbox's pinned gift message. PersonalLetterListAdapter creates one but never
 * uses it, so it holds nothing.
 */
public class FlagChecker {
}
