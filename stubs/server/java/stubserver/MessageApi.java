// Stand-in for the app's server: greetings, messages and message boxes, Q&A, notices and gifts.
package stubserver;

import static stubserver.Views.obj;
import static stubserver.Views.result;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** /msg, /notice and /gift. */
final class MessageApi {

    private final Store s;

    MessageApi(Store store) {
        this.s = store;
    }

    void register(AppServer server) {
        server.on("/msg/sayHello", r -> {
            requireHeadToGreet(r.me);
            String refusal = greet(r.me, r.str("uid"));
            return refusal == null
                    ? obj("isSucceed", 1, "msg", "打招呼成功", "errType", 0, "contactMsg", "")
                    : obj("isSucceed", 0, "msg", refusal, "errType", 0, "contactMsg", "");
        });
        server.on("/msg/batchSayHello", r -> {
            JsonArray uids = r.arr("listUid");
            int n = 0;
            if (uids != null) {
                for (JsonElement uid : uids) {
                    if (greet(r.me, uid.getAsString()) == null) {
                        n++;
                    }
                }
            }
            return n > 0 ? result(1, "已向" + n + "位打招呼") : result(0, "没有可以打招呼的人");
        });
        server.on("/msg/getMsgBoxList", this::msgBoxList);
        server.on("/msg/getMsgList", this::msgList);
        server.on("/msg/sendMsg", r -> send(r, Store.TEXT));
        server.on("/msg/sendVoiceMsg", r -> send(r, Store.VOICE));
        server.on("/msg/deleteMsg", r -> {
            if ("2".equals(r.str("toUserType"))) {
                String id = r.str("action");
                for (Store.Message m : s.messages) {
                    if (String.valueOf(m.id).equals(id)) {
                        if (!m.from.equals(r.me.id) && !m.to.equals(r.me.id)) {
                            return result(0, "消息不存在");
                        }
                        m.deletedFor.add(r.me.id);
                        return result(1, "删除成功");
                    }
                }
                // The app keeps the messages it sent under ids of its own, which the server never
                // issued: there is nothing here to delete, and the app removes its copy.
                return result(1, "删除成功");
            }
            String uid = r.str("uid");
            Store.Box box = s.boxes.getOrDefault(r.me.id, Map.of()).get(uid);
            if (box == null || box.deleted) {
                return result(0, "会话不存在");
            }
            box.deleted = true;
            box.unread = 0;
            for (Store.Message m : s.messages) {
                if ((m.from.equals(r.me.id) && m.to.equals(uid)) || (m.from.equals(uid) && m.to.equals(r.me.id))) {
                    m.deletedFor.add(r.me.id);
                }
            }
            return result(1, "删除成功");
        });
        server.on("/msg/filterUnread", r -> {
            int n = 0;
            for (Store.Box box : s.boxes.getOrDefault(r.me.id, Map.of()).values()) {
                n += box.unread;
                box.unread = 0;
            }
            return obj("isSucceed", 1, "msg", "", "count", n);
        });
        server.on("/msg/getLoopMsg", this::loopMsg);
        server.on("/msg/getGiftLoopMsg", r -> {
            Store.Member asker = giftAsker(r.me);
            return obj("user", asker == null ? null : Views.user(s, r, asker),
                    "intervalTime", s.config.get("giftLoopMinutes").getAsLong());
        });
        server.on("/msg/getVideoLoopMsg", this::videoLoopMsg);
        server.on("/msg/newUserRelationship", this::relationship);
        server.on("/msg/getMsgQA", this::msgQa);
        server.on("/msg/sendMsgAnswer", r -> {
            Store.Member other = s.member(r.str("uid"));
            String answer = r.str("answer");
            if (other == null || answer == null || answer.isEmpty()) {
                return obj("isSucceed", 0, "msg", "回答失败", "waitReplyHint", "");
            }
            s.qaRecords.add(new Store.QaRecord(r.me.id, other.id, r.str("question", ""), answer,
                    System.currentTimeMillis()));
            s.addMessage(r.me.id, other.id, Store.TEXT, answer);
            return obj("isSucceed", 1, "msg", "", "waitReplyHint",
                    s.config.getAsJsonObject("qa").get("waitReplyHint").getAsString());
        });
        server.on("/msg/sendChatMsg", r -> {
            // The recent visitor the app asks about, if that member did visit.
            Store.Member visitor = s.member(r.str("uid"));
            for (Store.Visit v : s.visits) {
                if (visitor != null && v.visitor.equals(visitor.id) && v.target.equals(r.me.id)) {
                    return obj("isSucceed", 1, "userBase", Views.userBase(s, r, visitor));
                }
            }
            return obj("isSucceed", 0, "userBase", null);
        });
        server.on("/msg/privateVideoList", r -> {
            Store.Member owner = s.member(r.str("uid"));
            JsonArray list = new JsonArray();
            for (Store.Video v : owner == null ? List.<Store.Video>of() : owner.videos) {
                list.add(obj("userBase", Views.userBase(s, r, owner), "userVideo", Views.video(r, v),
                        "time", Store.time(v.time), "videoTitle", v.title, "videoDes", v.desc,
                        "commentNum", "0", "unlockNum", "0"));
            }
            return obj("videoPrivates", list);
        });
        server.on("/msg/sendCancelVideoReplyMsg", r -> cancelNotice(r, r.str("uid"), "cancelVideo"));
        server.on("/msg/sendCancelVoiceReplyMsg", r -> cancelNotice(r, r.str("womanId"), "cancelVoice"));
        server.on("/msg/getMsgNotice", r -> {
            JsonArray list = new JsonArray();
            for (Store.Notice n : s.notices.getOrDefault(r.me.id, List.of())) {
                list.add(obj("id", n.id, "content", n.content, "time", Store.time(n.time)));
            }
            return obj("listNotice", list);
        });
        server.on("/msg/delNotice", r -> {
            List<Store.Notice> mine = s.notices.remove(r.me.id);
            return result(1, "已删除" + (mine == null ? 0 : mine.size()) + "条通知");
        });
        server.on("/notice/getNotoceList", r -> {
            List<Store.Notice> mine = s.notices.getOrDefault(r.me.id, List.of());
            JsonArray views = new JsonArray();
            for (Store.Notice n : page(mine, r.page(), r.pageSize(20))) {
                views.add(obj("content", n.content));
            }
            return obj("isSuccess", 1, "noticeViews", views);
        });

        server.on("/gift/getGifts", r -> obj("list", gifts(r), "diamondCount", r.me.diamonds));
        server.on("/gift/sendGift", this::sendGift);
        server.on("/gift/getSendGifts", r -> obj("listMyGift", giftSummary(r, true)));
        server.on("/gift/getReceiveGifts", r -> obj("listMyGift", giftSummary(r, false)));
    }

    static <T> List<T> page(List<T> list, int page, int size) {
        int from = Math.min(list.size(), (page - 1) * size);
        return list.subList(from, Math.min(list.size(), from + size));
    }

    // ---- greetings ----

    /**
     * A member without a head image may greet a few members a day; then the answer is -40 (the
     * app asks for a head image).
     */
    private void requireHeadToGreet(Store.Member me) throws Req.ApiError {
        if (me.avatar != null) {
            return;
        }
        JsonObject cfg = s.config.getAsJsonObject("sayHello");
        long today = Store.day(System.currentTimeMillis());
        int sent = 0;
        for (Store.Message m : s.messages) {
            if (m.sayHello && m.from.equals(me.id) && Store.day(m.time) == today) {
                sent++;
            }
        }
        if (sent >= cfg.get("withoutHeadPerDay").getAsInt()) {
            throw new Req.ApiError(-40, cfg.get("needHeadMsg").getAsString());
        }
    }

    /** Sends a greeting; returns why it is refused, or null when sent. */
    String greet(Store.Member me, String uid) {
        Store.Member other = s.member(uid);
        if (other == null || other.admin) {
            return "用户不存在";
        }
        if (other.id.equals(me.id)) {
            return "不能和自己打招呼";
        }
        if (s.blacklist.contains(Store.key(other.id, me.id))) {
            return "对方拒绝了你的招呼";
        }
        if (!s.greeted.add(Store.key(me.id, other.id))) {
            return "你已经和TA打过招呼了";
        }
        JsonArray texts = s.config.getAsJsonArray("greetings");
        String text = texts.get(Math.floorMod((me.id + other.id).hashCode(), texts.size())).getAsString();
        Store.Message msg = s.addMessage(me.id, other.id, Store.TEXT, text);
        msg.sayHello = true;
        return null;
    }

    /**
     * Who asks the member for a gift: the one who last wrote to them and has had no gift from
     * them yet; null when there is none.
     */
    private Store.Member giftAsker(Store.Member me) {
        for (int i = s.messages.size() - 1; i >= 0; i--) {
            Store.Message m = s.messages.get(i);
            Store.Member from = s.member(m.from);
            if (m.to.equals(me.id) && !m.deletedFor.contains(me.id) && from != null && !from.admin
                    && !gaveGift(me.id, from.id)) {
                return from;
            }
        }
        return null;
    }

    private boolean gaveGift(String from, String to) {
        for (Store.GiftRecord g : s.giftRecords) {
            if (g.from.equals(from) && g.to.equals(to)) {
                return true;
            }
        }
        return false;
    }

    // ---- boxes and messages ----

    /** The member's boxes, newest first; those with no message yet (a new match) only if asked. */
    private List<Store.Box> boxesOf(String uid, boolean withEmpty) {
        List<Store.Box> list = new ArrayList<>();
        for (Store.Box box : s.boxes.getOrDefault(uid, Map.of()).values()) {
            if (!box.deleted && (box.lastMessage != null || withEmpty)) {
                list.add(box);
            }
        }
        list.sort((a, b) -> a.time != b.time ? Long.compare(b.time, a.time) : Long.compare(lastId(b), lastId(a)));
        return list;
    }

    private static long lastId(Store.Box box) {
        return box.lastMessage == null ? 0 : box.lastMessage.id;
    }

    private JsonElement msgBoxList(Req r) {
        boolean matched = r.integer("type", 0) == 1;
        List<Store.Box> all = boxesOf(r.me.id, matched);
        if (matched) {
            all.removeIf(box -> !s.matches.containsKey(Store.pairKey(box.owner, box.other)));
        }
        int unread = 0;
        for (Store.Box box : all) {
            unread += box.unread;
        }
        int size = r.pageSize(20);
        JsonArray list = new JsonArray();
        for (Store.Box box : page(all, r.page(), size)) {
            list.add(Views.msgBox(s, r, box));
        }
        int likeMe = 0;
        for (String k : s.likes.keySet()) {
            if (k.endsWith(">" + r.me.id)) {
                likeMe++;
            }
        }
        JsonArray voiceUsers = new JsonArray();
        for (Store.Member m : s.candidates(r.me)) {
            if (m.voiceStatus == 1 && voiceUsers.size() < 5) {
                voiceUsers.add(Views.userBase(s, r, m));
            }
        }
        Store.Box newest = all.isEmpty() ? null : all.get(0);
        return obj("totalCount", all.size(), "pageSize", size, "pageNum", r.page(),
                "friendMsgUnreadNum", unread,
                "lastMsgBoxId", newest == null ? "" : newest.id,
                "lastTime", newest == null ? "" : Store.time(newest.time),
                "likeMeCount", likeMe,
                "dialogShow", 0,
                "matchHelperContent", s.config.getAsJsonObject("chat").get("matchHelperContent").getAsString(),
                "listMsgBox", list,
                "voiceChatUsers", voiceUsers);
    }

    /**
     * The conversation with uid after lastMsgId: with no lastMsgId all of it, else what the other
     * sent since (the app keeps its own sent messages). The lastMsgId returned is the cursor for
     * the next call (message ids grow across all conversations). Reading clears the box's unread
     * count.
     */
    private JsonElement msgList(Req r) {
        String uid = r.str("uid");
        String lastMsgId = r.str("lastMsgId", "");
        long after = lastMsgId.matches("\\d+") ? Long.parseLong(lastMsgId) : 0;
        JsonArray list = new JsonArray();
        long last = after;
        for (Store.Message m : s.messages) {
            last = Math.max(last, m.id);
        }
        for (Store.Message m : s.messages) {
            boolean between = (m.from.equals(r.me.id) && m.to.equals(uid)) || (m.from.equals(uid) && m.to.equals(r.me.id));
            if (!between || m.deletedFor.contains(r.me.id)) {
                continue;
            }
            if (m.id > after && (lastMsgId.isEmpty() || m.from.equals(uid))) {
                list.add(Views.message(s, r, m));
            }
        }
        Store.Box box = s.boxes.getOrDefault(r.me.id, Map.of()).get(uid);
        if (box != null) {
            box.unread = 0;
        }
        return obj("lastMsgId", String.valueOf(last), "listMsg", list,
                "inputting", 0, "showGiftBtn", 1);
    }

    private JsonElement send(Req r, int kind) {
        Store.Member other = s.member(r.str("uid"));
        String text = r.str("msg");
        JsonObject chat = s.config.getAsJsonObject("chat");
        if (other == null || other.id.equals(r.me.id)) {
            return sendResult(0, "用户不存在", 3, "");
        }
        if (s.blacklist.contains(Store.key(other.id, r.me.id))) {
            return sendResult(0, "对方已将你拉黑，消息发送失败", 3, "");
        }
        byte[] file = r.files.get("file");
        if (kind == Store.TEXT ? text == null || text.trim().isEmpty() : file == null || file.length == 0) {
            return sendResult(0, "消息内容为空", 3, "");
        }
        if (!other.admin && !r.me.vip && s.sentCount(r.me.id, other.id) >= chat.get("freeMessagesPerUser").getAsInt()) {
            if (r.me.writeCards <= 0) {
                return sendResult(0, "开通会员后可以无限畅聊", 0, r.hosted(chat.get("payUrl").getAsString()));
            }
            r.me.writeCards--;
        }
        Store.Message msg;
        if (kind == Store.TEXT) {
            msg = s.addMessage(r.me.id, other.id, Store.TEXT, text);
        } else {
            msg = s.addMessage(r.me.id, other.id, Store.VOICE, "");
            msg.audioPath = s.putFile("msg-" + msg.id + ".amr", file, "audio/amr");
            msg.audioTime = r.lng("audioTime", 0);
        }
        if (Store.SERVICE_UID.equals(other.id)) {
            // Customer service answers every message at once, with links to what it helps with.
            s.addMessage(other.id, r.me.id, Store.TEXT,
                    s.config.getAsJsonObject("serviceMessages").get("autoReply").getAsString());
        }
        return sendResult(1, "", 0, "");
    }

    private static JsonObject sendResult(int isSucceed, String msg, int errType, String url) {
        return obj("isSucceed", isSucceed, "msg", msg, "errType", errType, "url", url);
    }

    /** Boxes with unread messages changed after the last ones the app has seen. */
    private JsonElement loopMsg(Req r) {
        String lastBoxId = r.str("lastMsgBoxId", "");
        String lastTime = r.str("lastTime", "");
        List<Store.Box> all = boxesOf(r.me.id, false);
        JsonArray changed = new JsonArray();
        Store.Box newest = all.isEmpty() ? null : all.get(0);
        for (Store.Box box : all) {
            boolean newer = lastTime.isEmpty() || Store.time(box.time).compareTo(lastTime) > 0
                    || (Store.time(box.time).equals(lastTime) && !box.id.equals(lastBoxId));
            if (box.unread > 0 && newer) {
                changed.add(Views.msgBox(s, r, box));
            }
        }
        JsonObject reply = obj("lastTime", newest == null ? lastTime : Store.time(newest.time),
                "lastMsgBoxId", newest == null ? lastBoxId : newest.id,
                "listMsgBox", changed,
                "type", changed.size() == 0 ? 0 : 1,
                "code", 0, "msgType", 0, "url", "", "iconUrl", "", "newReplyMsg", "");
        if (changed.size() > 0) {
            JsonObject first = changed.get(0).getAsJsonObject();
            reply.add("userBase", first.get("userBase"));
            reply.addProperty("title", "新消息");
            reply.addProperty("text", changed.size() == 1 ? first.get("msg").getAsString()
                    : "你有" + changed.size() + "个会话有新消息");
        } else {
            reply.addProperty("title", "");
            reply.addProperty("text", "");
        }
        return reply;
    }

    /** Calls ringing for the member launched after the last one the app has seen, as type-12 boxes. */
    private JsonElement videoLoopMsg(Req r) {
        String lastBoxId = r.str("lastMsgBoxId", "");
        String lastTime = r.str("lastTime", "");
        long timeout = s.config.getAsJsonObject("call").get("timeout").getAsInt() * 1000L;
        JsonArray ringing = new JsonArray();
        String newestTime = lastTime;
        String newestId = lastBoxId;
        for (Store.CallRecord call : s.calls.values()) {
            String time = Store.time(call.launched);
            boolean newer = time.compareTo(lastTime) > 0 || (time.equals(lastTime) && !call.channelId.equals(lastBoxId));
            if (call.callee.equals(r.me.id) && Store.RINGING.equals(call.state) && newer
                    && System.currentTimeMillis() - call.launched <= timeout) {
                ringing.add(obj("id", call.channelId, "uid", call.caller, "ownedUid", r.me.id, "time", time,
                        "msgType", 12, "userBase", Views.userBase(s, r, s.member(call.caller))));
                newestTime = time;
                newestId = call.channelId;
            }
        }
        return obj("lastTime", newestTime, "lastMsgBoxId", newestId, "listMsgBox", ringing);
    }

    private JsonElement relationship(Req r) {
        Store.Member other = s.member(r.str("uid"));
        JsonObject chat = s.config.getAsJsonObject("chat");
        int replyType = 1;
        if (other != null && !other.admin && !r.me.vip && r.me.writeCards <= 0
                && s.sentCount(r.me.id, other.id) >= chat.get("freeMessagesPerUser").getAsInt()) {
            replyType = 2;
        }
        // A sample member asks its questions first (Q&A mode) until all of them are answered.
        int answered = 0;
        for (Store.QaRecord rec : s.qaRecords) {
            if (other != null && rec.from.equals(r.me.id) && rec.to.equals(other.id)) {
                answered++;
            }
        }
        boolean qa = other != null && other.sample && !other.admin
                && answered < s.config.getAsJsonObject("qa").getAsJsonArray("questions").size();
        return obj("isFollow", other != null && s.follows.contains(Store.key(r.me.id, other.id)) ? 1 : 0,
                "isTyping", 0,
                "isShowQa", qa ? 1 : 0,
                "replyType", replyType,
                "payUrl", replyType == 2 ? r.hosted(chat.get("payUrl").getAsString()) : "",
                "btnText", replyType == 2 ? chat.get("payBtnText").getAsString() : "",
                "content", "",
                "dialogShow", 0,
                "dialogMsg", "",
                "writeCardCount", r.me.writeCards,
                "userInfoBtnType", 0,
                "giftShuffList", chat.get("giftShuffList"),
                "showGiftBtn", other != null && !other.admin ? 1 : 0,
                "showVoiceBtn", other != null && !other.admin && other.voiceStatus == 1 ? 1 : 0,
                "isLookMap", r.me.vip ? 1 : 0);
    }

    private JsonElement msgQa(Req r) {
        Store.Member other = s.member(r.str("uid"));
        JsonObject qa = s.config.getAsJsonObject("qa");
        JsonArray listQa = new JsonArray();
        boolean otherReplied = false;
        int answered = 0;
        if (other != null) {
            for (Store.QaRecord rec : s.qaRecords) {
                boolean mine = rec.from.equals(r.me.id) && rec.to.equals(other.id);
                boolean theirs = rec.from.equals(other.id) && rec.to.equals(r.me.id);
                if (!mine && !theirs) {
                    continue;
                }
                listQa.add(qaMsg(r, s.member(rec.to), rec.question, rec.time));
                listQa.add(qaMsg(r, s.member(rec.from), rec.answer, rec.time));
                if (mine) {
                    answered++;
                } else {
                    otherReplied = true;
                }
            }
            JsonArray questions = qa.getAsJsonArray("questions");
            if (answered < questions.size()) {
                listQa.add(qaMsg(r, other, questions.get(answered).getAsString(), System.currentTimeMillis()));
            }
        }
        return obj("listQaMsg", listQa,
                "listAnswer", qa.get("answers"),
                "payUrl", r.hosted(s.config.getAsJsonObject("chat").get("payUrl").getAsString()),
                "isReply", otherReplied ? 1 : 0,
                "waitHit", qa.get("waitHit").getAsString(),
                "btnType", 0,
                "writeCardCount", r.me.writeCards,
                "replyHint", qa.get("replyHint").getAsString());
    }

    private JsonObject qaMsg(Req r, Store.Member who, String text, long time) {
        return obj("type", 1, "msg", text, "time", Store.time(time),
                "userBase", who == null ? null : Views.userBase(s, r, who), "audioUrl", "", "auidoTime", 0, "qHit", "");
    }

    private JsonElement cancelNotice(Req r, String uid, String which) {
        Store.Member other = s.member(uid);
        if (other == null || other.id.equals(r.me.id)) {
            return result(0, "用户不存在");
        }
        s.addMessage(r.me.id, other.id, Store.TEXT,
                s.config.getAsJsonObject("serviceMessages").get(which).getAsString());
        return result(1, "");
    }

    // ---- gifts ----

    private JsonArray gifts(Req r) {
        JsonArray list = new JsonArray();
        for (JsonElement g : s.config.getAsJsonArray("gifts")) {
            list.add(giftView(r, g.getAsJsonObject()));
        }
        return list;
    }

    static JsonObject giftView(Req r, JsonObject g) {
        return obj("id", g.get("id").getAsString(), "giftName", g.get("giftName").getAsString(),
                "imageUrl", r.hosted(g.get("imageUrl").getAsString()), "cost", g.get("cost").getAsInt());
    }

    static JsonObject gift(Store s, String id) {
        for (JsonElement g : s.config.getAsJsonArray("gifts")) {
            if (g.getAsJsonObject().get("id").getAsString().equals(id)) {
                return g.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonElement sendGift(Req r) {
        Store.Member other = s.member(r.str("uid"));
        JsonObject gift = gift(s, r.str("giftId"));
        if (other == null || other.id.equals(r.me.id) || gift == null) {
            return giftResult("0", "赠送失败", "");
        }
        String refusal = give(s, r.me, other, gift);
        if (refusal != null) {
            return giftResult("0", refusal, "");
        }
        return giftResult("1", "赠送成功", "送给TA一个" + gift.get("giftName").getAsString());
    }

    /** Takes the gift's diamonds from the giver and sends it; returns why not, or null. */
    static String give(Store s, Store.Member from, Store.Member to, JsonObject gift) {
        int cost = gift.get("cost").getAsInt();
        if (from.diamonds < cost) {
            return "钻石不足，请先充值";
        }
        if (s.blacklist.contains(Store.key(to.id, from.id))) {
            return "对方已将你拉黑";
        }
        from.diamonds -= cost;
        s.giftRecords.add(new Store.GiftRecord(from.id, to.id, gift, System.currentTimeMillis()));
        Store.Message msg = s.addMessage(from.id, to.id, Store.GIFT, "送给你一个" + gift.get("giftName").getAsString());
        msg.imageUrl = gift.get("imageUrl").getAsString();
        s.notice(to.id, from.nickName + "送给你一个" + gift.get("giftName").getAsString());
        return null;
    }

    private JsonObject giftResult(String isSucceed, String msg, String info1) {
        return obj("isSucceed", isSucceed, "msg", msg, "info1", info1, "info2", "", "writeCardCount", 0);
    }

    private JsonArray giftSummary(Req r, boolean sent) {
        Map<String, JsonObject> byGift = new LinkedHashMap<>();
        for (Store.GiftRecord g : s.giftRecords) {
            if ((sent ? g.from : g.to).equals(r.me.id)) {
                String id = g.gift.get("id").getAsString();
                JsonObject row = byGift.computeIfAbsent(id, k -> obj("giftName", g.gift.get("giftName").getAsString(),
                        "imageUrl", r.hosted(g.gift.get("imageUrl").getAsString()), "num", 0));
                row.addProperty("num", row.get("num").getAsInt() + 1);
            }
        }
        JsonArray list = new JsonArray();
        byGift.values().forEach(list::add);
        return list;
    }
}
