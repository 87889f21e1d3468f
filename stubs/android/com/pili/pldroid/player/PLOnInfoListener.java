/*
 * Stand-in for the PLDroid player's com.pili.pldroid.player.PLOnInfoListener (not served): told
 * of player events; what == 3 is the first video frame shown.
 */
package com.pili.pldroid.player;

public interface PLOnInfoListener {
    void onInfo(int what, int extra);
}
