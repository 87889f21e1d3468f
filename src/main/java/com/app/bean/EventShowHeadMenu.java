package com.app.bean;

/**
 * Posted after a head-menu row was saved, so the head menu is shown again.
 */
public class EventShowHeadMenu {
}
