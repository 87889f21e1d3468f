package com.app.bean;

/**
 * Posted when the VIP membership is due for renewal, to show the renewal hint.
 */
public class VipRenewEvent {
}
