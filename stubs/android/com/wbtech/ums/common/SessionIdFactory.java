/*
 * Stand-in for the UMS analytics agent's com.wbtech.ums.common.SessionIdFactory (the agent is not
 * served): makes a new, unique session id.
 */
package com.wbtech.ums.common;

import java.util.UUID;

public class SessionIdFactory {

    public static String create() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
