package com.app.util;

import com.app.model.Message;
import com.app.model.QaMsg;

import java.util.HashMap;
import java.util.Map;

/**
 * The last message of each conversation, kept in memory by the other user's id.
 */
public class MessageCache {

    private static final Map<String, Message> messages = new HashMap<String, Message>();

    /**
     * The map is a plain static HashMap, so every access goes through these synchronized methods.
     */
    public static synchronized void putMessage(String uid, Message message) {
        messages.put(uid, message);
    }

    public static synchronized void clearCache() {
        messages.clear();
    }

    /**
     * A Q&A message as a chat message: its text or voice (type 1 text, 2 voice, as in the
     * received chat types) with its time.
     */
    public static Message fromQaMsg(QaMsg qaMsg) {
        // Builds a new Message only. It does not put it in the cache or touch shared state, so no
        // lock is needed.
        Message message = new Message();
        message.setMsgType(qaMsg.getType());
        message.setContent(qaMsg.getMsg());
        message.setAudioUrl(qaMsg.getAudioUrl());
        message.setAudioTime(qaMsg.getAuidoTime());
        message.setCreateDate(qaMsg.getTime());
        return message;
    }
}
