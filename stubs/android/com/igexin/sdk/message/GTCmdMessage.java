/*
 * Stand-in for the Getui push SDK's com.igexin.sdk.message.GTCmdMessage (Getui is not served
 * here): the result of a push command, naming the package it is for.
 */
package com.igexin.sdk.message;

public class GTCmdMessage {

    private final String pkgName;

    public GTCmdMessage(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getPkgName() {
        return pkgName;
    }
}
