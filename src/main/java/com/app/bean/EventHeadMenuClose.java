package com.app.bean;

/**
 * Asks the current screen to close its head menu.
 */
public class EventHeadMenuClose {
}
