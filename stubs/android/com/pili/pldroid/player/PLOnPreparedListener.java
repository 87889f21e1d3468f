/*
 * Stand-in for the PLDroid player's com.pili.pldroid.player.PLOnPreparedListener (not served):
 * told when the video is ready to play, with the milliseconds preparing took.
 */
package com.pili.pldroid.player;

public interface PLOnPreparedListener {
    void onPrepared(int preparedTime);
}
