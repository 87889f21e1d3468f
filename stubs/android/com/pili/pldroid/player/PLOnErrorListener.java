/*
 * Stand-in for the PLDroid player's com.pili.pldroid.player.PLOnErrorListener (not served): told
 * when playing fails; returns whether the error was handled.
 */
package com.pili.pldroid.player;

public interface PLOnErrorListener {
    boolean onError(int errorCode);
}
