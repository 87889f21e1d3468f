/*
 * Mirrors AppConfig.logEnabled as its own constant, fixed once when LogConfig loads.
 */
package com.app.config;

public class LogConfig {
   public static final boolean logEnabled = AppConfig.logEnabled;
}
