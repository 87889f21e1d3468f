/*
 * Stand-in for the PLDroid player's com.pili.pldroid.player.AVOptions (Qiniu's player is not
 * served here and is native): the named options a player is set up with.
 */
package com.pili.pldroid.player;

import java.util.HashMap;
import java.util.Map;

public class AVOptions {

    private final Map<String, Object> options = new HashMap<String, Object>();

    public void setInteger(String key, int value) {
        options.put(key, value);
    }

    public void setString(String key, String value) {
        options.put(key, value);
    }
}
