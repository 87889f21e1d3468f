package com.app.bean;

/**
 * The identity check was sent with this real name and ID card number.
 */
public class IdentityVerifiedEvent {

    /**
     * Real name and ID card number, as they were sent.
     */
    public String name;
    public String cardNo;

    public IdentityVerifiedEvent(String name, String cardNo) {
        this.name = name;
        this.cardNo = cardNo;
    }
}
