package com.app.util;

import com.app.model.Message;

import java.util.List;

/**
 * The chat butler's lines in a conversation.
 */
public class ButlerHelper {

    public static class ButlerGreeting {

        /** Message type of the butler's greeting label (drawn like the time labels). */
        public static final int MSG_TYPE = -5;

        private static final String GREETING = "小管家：打个招呼，开始你们的缘分吧";

        /**
         * Puts the butler's greeting at the top of a conversation, once.
         */
        public static void addGreetingMessage(List<Message> messages) {
            // The scan makes repeated calls harmless: only one greeting is ever added. Null
            // entries are skipped.
            for (Message message : messages) {
                if (message != null && message.getMsgType() == MSG_TYPE) {
                    return;
                }
            }
            Message greeting = new Message();
            greeting.setMsgType(MSG_TYPE);
            greeting.setContent(GREETING);
            // The greeting is inserted at index 0, so the list passed in must allow adding.
            messages.add(0, greeting);
        }
    }
}
