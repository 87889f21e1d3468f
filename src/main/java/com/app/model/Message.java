/*
 * Serializable, cloneable chat message record annotated for the db_message table, with msg_id as
 * its key column. It carries text, media URLs and durations, a send state, display strings, and
 * nested QaQuestion and HaveAnswer objects beside separate string fields named for their JSON
 * forms. Identity rests on id: equals and hashCode both use id when it is non-empty and otherwise
 * fall back to Object identity, so the two stay consistent in hash-based collections. A new
 * message starts with sendType SEND_SUCCESS and its audio marked unread.
 */
package com.app.model;

import com.base.util.db.orm.annotation.Id;
import com.base.util.db.orm.annotation.Table;
import com.base.util.text.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

@Table(name = "db_message")
public class Message implements Serializable, Cloneable {

    private static final long serialVersionUID = 3854531427023969132L;

    /** 发送类型 */
    // 发送中(或加载中)
    public static final int SEND_LAODING = 1;
    // 发送成功
    public static final int SEND_SUCCESS = 2;
    // 发送失败
    public static final int SEND_FAILURE = 3;
    // 发送失败(缺钱)
    public static final int SEND_FAILURE_NOPAY = 4;
    /**
     * id maps to msg_id through the ORM annotation and also drives equals and hashCode, so
     * changing it while the message is in a HashSet or is a HashMap key leaves the entry under its
     * old hash.
     */
    @Id(column = "msg_id")
    private String id;

    // 对方的UID
    private String uid;

    // 展示时间
    private String createDate;

    private String previousTime;

    // 内容
    private String content;

    /** 消息类型 */
    private int msgType;
    // 发送类型
    private int sendType = SEND_SUCCESS;

    private String matchInfo;
    private String coverUrl;
    private String thumbnailUrl;
    private String distance;

    private String imageUrl;

    // 音频文件url
    private String audioUrl;
    private String maskUrl;

    // 音频文件时长
    private long audioTime;

    // 视频文件Url
    private String videoUrl;
    // 是否未读
    private boolean isAudioUnread = true;

    private boolean isLocationText = false;

    private String msgHint;
    private int bottleType;
    private String msgTail;
    private String introduce;
    
    /**
     * The objects and the matching Json string fields are independent; nothing here converts one
     * into the other, so code that writes either form must keep both in step.
     */
    private QaQuestion qaQuestion;
    private HaveAnswer haveAnswer;
    
    private int isSayHelloMsg;
    
    
    private String tweetMsgJson;
    private String qaQuestionJson;
    private String haveAnswerJson;
    private String userInfo;
    /**
     * listReply and listReplyJson are likewise independent, with no conversion between them.
     */
    private ArrayList<String> listReply;
    private String listReplyJson;
    

    public String getMaskUrl() {
		return maskUrl;
	}

	public void setMaskUrl(String maskUrl) {
		this.maskUrl = maskUrl;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public int getSendType() {
        return sendType;
    }

    /**
     * The SEND_ constants run from 1 to 4; the setter stores any int without checking it against
     * them.
     */
    public void setSendType(int sendType) {
        this.sendType = sendType;
    }

    public boolean isAudioUnread() {
        return isAudioUnread;
    }

    /**
     * The flag starts as true, so isAudioUnread returns true until this is called with false.
     */
    public void setAudioUnread(boolean isAudioUnread) {
        this.isAudioUnread = isAudioUnread;
    }

    public String getPreviousTime() {
        return previousTime;
    }

    public void setPreviousTime(String previousTime) {
        this.previousTime = previousTime;
    }

    public boolean isLocationText() {
        return isLocationText;
    }

    public void setLocationText(boolean isLocationText) {
        this.isLocationText = isLocationText;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public long getAudioTime() {
        return audioTime;
    }

    public void setAudioTime(long audioTime) {
        this.audioTime = audioTime;
    }

    /**
     * When o is a Message and StringUtils.isEmpty reports this id as non-empty, equality depends
     * on id alone. For example, two separate objects with id "m1" are equal even if their content
     * differs. In every other case Object.equals decides, which means reference identity.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof Message) {
            Message msg = (Message) o;
            if (!StringUtils.isEmpty(id)) {
                // The call is made on this non-empty id, so a null id on the other message gives
                // false rather than an exception.
                return id.equals(msg.getId());
            }
        }
        return super.equals(o);
    }

    /**
     * Prints only id, uid, content and createDate; media fields, flags and nested objects are left
     * out.
     */
    @Override
    public String toString() {
        return "[id=" + id + ", uid=" + uid + ", content=" + content
                + ", createDate=" + createDate + "]";
    }

    /**
     * super.clone makes a shallow copy, so listReply, qaQuestion, haveAnswer and other references
     * are shared with the original. Mutating them through the copy also changes the original.
     * Because the class implements Cloneable, Object.clone does not raise the declared exception.
     */
    @Override
    public Message clone() throws CloneNotSupportedException {
        Message msg = (Message) super.clone();
        return msg;
    }

    /**
     * Mirrors equals. A non-empty id hashes by its string, so two messages with id "m1" get the
     * same hash. An empty or null id falls back to the identity hash, which matches the identity
     * equality used in that case.
     */
    @Override
    public int hashCode() {
        if (!StringUtils.isEmpty(id)) {
            return id.hashCode();
        }
        return super.hashCode();
    }

    public String getMsgHint() {
        return msgHint;
    }

    public void setMsgHint(String msgHint) {
        this.msgHint = msgHint;
    }

    public int getBottleType() {
        return bottleType;
    }

    public void setBottleType(int bottleType) {
        this.bottleType = bottleType;
    }

    public String getMsgTail() {
        return msgTail;
    }

    public void setMsgTail(String msgTail) {
        this.msgTail = msgTail;
    }

	public QaQuestion getQaQuestion() {
		return qaQuestion;
	}

	public void setQaQuestion(QaQuestion qaQuestion) {
		this.qaQuestion = qaQuestion;
	}

	public HaveAnswer getHaveAnswer() {
		return haveAnswer;
	}

	public void setHaveAnswer(HaveAnswer haveAnswer) {
		this.haveAnswer = haveAnswer;
	}

	public String getTweetMsgJson() {
		return tweetMsgJson;
	}

	public void setTweetMsgJson(String tweetMsgJson) {
		this.tweetMsgJson = tweetMsgJson;
	}

	public String getQaQuestionJson() {
		return qaQuestionJson;
	}

	public void setQaQuestionJson(String qaQuestionJson) {
		this.qaQuestionJson = qaQuestionJson;
	}

	public String getHaveAnswerJson() {
		return haveAnswerJson;
	}

	public void setHaveAnswerJson(String haveAnswerJson) {
		this.haveAnswerJson = haveAnswerJson;
	}

	public int getIsSayHelloMsg() {
		return isSayHelloMsg;
	}

	public void setIsSayHelloMsg(int isSayHelloMsg) {
		this.isSayHelloMsg = isSayHelloMsg;
	}

	public String getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(String userInfo) {
		this.userInfo = userInfo;
	}

	public String getMatchInfo() {
		return matchInfo;
	}

	public void setMatchInfo(String matchInfo) {
		this.matchInfo = matchInfo;
	}

	public ArrayList<String> getListReply() {
		return listReply;
	}

	public void setListReply(ArrayList<String> listReply) {
		this.listReply = listReply;
	}

	public String getListReplyJson() {
		return listReplyJson;
	}

	public void setListReplyJson(String listReplyJson) {
		this.listReplyJson = listReplyJson;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}



}
