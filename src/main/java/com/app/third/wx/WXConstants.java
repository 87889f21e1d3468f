/*
 * Picks the WeChat app id for the running app from its package name. getPhonetype creates one
 * shared instance on first use, with no synchronization. getAppId compares the package of
 * BCApplication.getApplication() against one inline package and then four field-held packages, in
 * that order. It returns the id paired with the first match.
 */
package com.app.third.wx;

import com.app.BCApplication;

public class WXConstants extends BCApplication {

    private static WXConstants instance;
    private String firstPackage = "com.example.alpha";
    private String firstAppId = "YOUR_WX_APP_ID_1";
    private String secondPackage = "com.example.bravo";
    private String secondAppId = "YOUR_WX_APP_ID_2";
    private String thirdPackage = "com.example.charlie";
    private String thirdAppId = "YOUR_WX_APP_ID_3";
    private String fourthPackage = "com.example.delta";
    private String fourthAppId = "YOUR_WX_APP_ID_4";

    public static WXConstants getPhonetype() {
        if (instance == null) {
            instance = new WXConstants();
        }
        return instance;
    }

    public String getAppId() {
        // Default id, returned when the package name matches none of the five checks.
        String appId = "YOUR_WX_APP_ID";
        String nowPackage = BCApplication.getApplication().getPackageName();
        if (nowPackage.equals("com.example.echo")) {
            appId = "YOUR_WX_APP_ID_5";
        } else if (nowPackage.equals(firstPackage)) {
            appId = firstAppId;
        } else if(nowPackage.equals(secondPackage)){
            appId = secondAppId;
        }else if(nowPackage.equals(thirdPackage)){
            appId = thirdAppId;
        } else if(nowPackage.equals(fourthPackage)){
            appId = fourthAppId;
        }
        return appId;
    }

}
