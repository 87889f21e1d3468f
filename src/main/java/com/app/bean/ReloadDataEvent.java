package com.app.bean;

/**
 * Asks the message tabs to load their data again.
 */
public class ReloadDataEvent {
}
