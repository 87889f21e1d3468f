package com.app.bean;

/**
 * Second refresh event of the my-space screen.
 */
public class RefreshEvent2 {
}
