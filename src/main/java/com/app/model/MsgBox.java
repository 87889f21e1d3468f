/*
 * Serializable entry of a message list, annotated for the db_msg_box table with uid as its key
 * column. Each entry holds a uid and the owning user's uid, a message text or audio with its
 * length, and counters for unread, greeting, fresh-news and QA messages. It also holds a UserBase
 * with a JSON string beside it, and int flags for follow, blacklist, read state and filter
 * mismatches. itemType starts at one of the int constants. isSendHandWritingLetter and
 * isRedPacketOrQaVoiceLetter test the separate type field against two others.
 */
package com.app.model;

import com.base.util.db.orm.annotation.Id;
import com.base.util.db.orm.annotation.Table;

import java.io.Serializable;

@Table(name = "db_msg_box")
public class MsgBox implements Serializable {
    private static final long serialVersionUID = 2722557602247940860L;
    /**
     * isShowMsgGuide is an int starting at 0 and showHeart a boolean starting false; both are only
     * stored and returned.
     */
    private int isShowMsgGuide = 0; // 是否显示消息盒子引导
    private boolean showHeart = false;

    /**
     * RECEIVEE_CHAT_MESSAG_COUNT_ITEM (1) and RECEIVE_CHAT_MESSAGE_ITEM (2) are distinct values.
     * itemType defaults to RECEIVE_CHAT_MESSAGE_ITEM even though that constant is declared further
     * down, because static fields are set before any instance initialiser runs.
     */
    public static final int RECEIVEE_CHAT_MESSAG_COUNT_ITEM = 1; // 收到聊天消息
                                                                 // 历史消息红点计数item
    private int itemType = RECEIVE_CHAT_MESSAGE_ITEM; // 每条item类型
    public static final int RECEIVE_CHAT_MESSAGE_ITEM = 2; // 收到聊天消息item
    public static final int RECEIVE_MESSAGE_QA_ITEM = 6; // 收到qa消息item
    /**
     * A type of 11 is the only value that makes isSendHandWritingLetter return true.
     */
    public static final int RECEIVE_MESSAGE_SEND_HANDWRITTING_LETTER = 11; // 收到手写信消息item
    /**
     * A type of 12 is the only value that makes isRedPacketOrQaVoiceLetter return true.
     */
    public static final int REDPACKET_AND_QA_VOICE_LETTRE = 12; // 收到红包和qa语音消息信

    public static final int MSG_SOURCE_SUPER_LIKE = 1;
    public static final int MSG_SOURCE_SUPER_LIGHT = 2;
    public static final int MSG_SOURCE_VIP = 3;

    private String id;
    private String time;

    /**
     * uid, not id, carries the ORM key annotation mapping it to the uid column; id and time are
     * plain fields.
     */
    @Id(column = "uid")
    private String uid;
    private String ownedUid; // 拥有消息列表的用户id
    /**
     * unReadCount has no initialiser, so it starts at 0 like the explicitly zeroed
     * sayHelloMsgCount and newThingMsgCount; no setter rejects negative values.
     */
    private int unReadCount;
    private int sayHelloMsgCount = 0; // 遇见数量
    private int newThingMsgCount = 0; // 新鲜事数量
    private String msg;
    private String audioUrl;
    private long audioTime;
    private int type;
    private int msgType;
    private int source;
    /**
     * userBase and userJson are separate fields with no conversion here, so code that updates one
     * must update the other if both are read.
     */
    private UserBase userBase;

    private String userJson;
    private String heartbeatDesc;
    private int QAMsgCount;
    private int isFollow; // 是否已关注
    private int isBlackList; // 是否已拉黑

    private String giftIconUrl;
    private String matchInfo = null;
    private int myHeartBeat;

    /**
     * These five are int flags rather than booleans; their accessors store and return the value
     * with no range check.
     */
    private int isRead; // 是否已读
    private int noHeadImg; // 对方没有头像
    private int diffProvinces; // 对方与自己不在同一省份
    private int noConformAge; // 对方的年龄不符合筛选条件
    private int noVerifyIdentity; // 对方没有认证

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public String getGiftIconUrl() {
        return giftIconUrl;
    }

    public void setGiftIconUrl(String giftIconUrl) {
        this.giftIconUrl = giftIconUrl;
    }

    public int getMyHeartBeat() {
        return myHeartBeat;
    }

    public void setMyHeartBeat(int myHeartBeat) {
        this.myHeartBeat = myHeartBeat;
    }

    public String getMatchInfo() {
        return matchInfo;
    }

    public void setMatchInfo(String matchInfo) {
        this.matchInfo = matchInfo;
    }

    public String getHeartbeatDesc() {
        return heartbeatDesc;
    }

    public void setHeartbeatDesc(String heartbeatDesc) {
        this.heartbeatDesc = heartbeatDesc;
    }

    public int getQAMsgCount() {
        return QAMsgCount;
    }

    /**
     * The parameter is spelled qAMsgCount, so the bare name QAMsgCount refers to the field without
     * needing this.
     */
    public void setQAMsgCount(int qAMsgCount) {
        QAMsgCount = qAMsgCount;
    }

    public int getNewThingMsgCount() {
        return newThingMsgCount;
    }

    public void setNewThingMsgCount(int newThingMsgCount) {
        this.newThingMsgCount = newThingMsgCount;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    /**
     * Compares type, not itemType, with RECEIVE_MESSAGE_SEND_HANDWRITTING_LETTER. A type of 11
     * returns true, while a type of 6 (RECEIVE_MESSAGE_QA_ITEM) or 0 returns false, even if
     * itemType is 11.
     */
    public boolean isSendHandWritingLetter() {
        if (this.type == MsgBox.RECEIVE_MESSAGE_SEND_HANDWRITTING_LETTER) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Applies the same test with REDPACKET_AND_QA_VOICE_LETTRE: true only when type is exactly 12,
     * whatever itemType holds.
     */
    public boolean isRedPacketOrQaVoiceLetter() {
        if (this.type == MsgBox.REDPACKET_AND_QA_VOICE_LETTRE) {
            return true;
        } else {
            return false;
        }
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public UserBase getUserBase() {
        return userBase;
    }

    public void setUserBase(UserBase userBase) {
        this.userBase = userBase;
    }

    public String getOwnedUid() {
        return ownedUid;
    }

    public void setOwnedUid(String ownedUid) {
        this.ownedUid = ownedUid;
    }

    public int getNoHeadImg() {
        return noHeadImg;
    }

    public void setNoHeadImg(int noHeadImg) {
        this.noHeadImg = noHeadImg;
    }

    public int getDiffProvinces() {
        return diffProvinces;
    }

    public void setDiffProvinces(int diffProvinces) {
        this.diffProvinces = diffProvinces;
    }

    public int getNoConformAge() {
        return noConformAge;
    }

    public void setNoConformAge(int noConformAge) {
        this.noConformAge = noConformAge;
    }

    public int getNoVerifyIdentity() {
        return noVerifyIdentity;
    }

    public void setNoVerifyIdentity(int noVerifyIdentity) {
        this.noVerifyIdentity = noVerifyIdentity;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public long getAudioTime() {
        return audioTime;
    }

    public void setAudioTime(long audioTime) {
        this.audioTime = audioTime;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserJson() {
        return userJson;
    }

    public void setUserJson(String userJson) {
        this.userJson = userJson;
    }

    public int getIsShowMsgGuide() {
        return isShowMsgGuide;
    }

    public void setIsShowMsgGuide(int isShowMsgGuide) {
        this.isShowMsgGuide = isShowMsgGuide;
    }

    public boolean isShowHeart() {
        return showHeart;
    }

    public void setShowHeart(boolean showHeart) {
        this.showHeart = showHeart;
    }

    public int getItemType() {
        return itemType;
    }

    /**
     * Accepts any int; nothing checks it against the item constants.
     */
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getSayHelloMsgCount() {
        return sayHelloMsgCount;
    }

    public void setSayHelloMsgCount(int sayHelloMsgCount) {
        this.sayHelloMsgCount = sayHelloMsgCount;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public int getIsBlackList() {
        return isBlackList;
    }

    public void setIsBlackList(int isBlackList) {
        this.isBlackList = isBlackList;
    }

}
