// Stand-in for the app's server: paid services and orders (which stay unpaid), and calls paid in
// diamonds.
package stubserver;

import static stubserver.Views.obj;
import static stubserver.Views.result;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * /pay, /user/isPay and /vchat. An order is created for a plan and stays unpaid: nothing the app
 * sends marks it paid (a WeChat notify is only recorded); only AppServer.markOrderPaid does.
 * A call costs its caller diamonds per started minute; the caller may talk only as long as the
 * balance pays for.
 */
final class PayApi {

    private final Store s;

    PayApi(Store store) {
        this.s = store;
    }

    void register(AppServer server) {
        server.on("/pay/getServiceConfigs", r -> {
            JsonArray views = new JsonArray();
            JsonElement plans = s.config.getAsJsonObject("services").get(String.valueOf(r.integer("type", 4)));
            if (plans != null) {
                for (JsonElement plan : plans.getAsJsonArray()) {
                    JsonObject view = plan.getAsJsonObject().deepCopy();
                    view.remove("grant");
                    views.add(view);
                }
            }
            Store.Member me = r.me;
            return obj("isSucceed", 1, "msg", "", "configViews", views, "diamondCount", me.diamonds,
                    "isOpenSigning", s.config.get("isOpenSigning").getAsInt(), "isVip", me.vip ? 1 : 0,
                    "isLookLikeMe", me.lookLikeMe ? 1 : 0, "superLightCount", me.superLights,
                    "superLikeCount", me.superLikes);
        });
        server.on("/pay/alipay", r -> {
            Store.Order order = newOrder(r, "alipay");
            if (order == null) {
                return obj("isSucceed", 0, "msg", "服务不存在");
            }
            return obj("isSucceed", 1, "msg", "",
                    "ret", "out_trade_no=\"" + order.id + "\"&subject=\"" + order.service.get("serviceDesc").getAsString()
                            + "\"&total_fee=\"" + order.service.get("amount").getAsInt() + "\"",
                    "orderId", order.id,
                    "channelType", s.config.getAsJsonObject("pay").get("alipayChannelType").getAsString(),
                    "payUrl", r.hosted("{host}/h5/pay.do?orderId=" + order.id));
        });
        server.on("/pay/wxpay", r -> {
            Store.Order order = newOrder(r, "wxpay");
            if (order == null) {
                return obj("isSucceed", 0, "msg", "服务不存在");
            }
            JsonObject pay = s.config.getAsJsonObject("pay");
            // The prepay id, nonce and sign here are random hex, unlike a real WeChat Pay app
            // request, where the prepay id comes from WeChat Pay and the sign is computed from the
            // other fields with the merchant key. WeChat therefore has no matching prepay order
            // for this request.
            JsonObject req = obj("appid", pay.get("wxAppId").getAsString(),
                    "partnerid", pay.get("wxPartnerId").getAsString(),
                    "prepayid", "wx" + s.randomHex(28),
                    "noncestr", s.randomHex(32),
                    "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                    "package", "Sign=WXPay",
                    "sign", s.randomHex(32).toUpperCase(),
                    "orderId", order.id);
            return obj("isSucceed", 1, "msg", "", "data", req.toString(), "wxChannelType", pay.get("wxChannelType").getAsString());
        });
        server.on("/pay/wxpayNotify", r -> {
            Store.Order order = s.orders.get(r.str("orderId"));
            if (order != null && order.uid.equals(r.me.id)) {
                order.notifiedErrCodes.add(r.integer("errCode", 0));
            }
            return null;
        });
        server.on("/user/isPay", r -> {
            String uid = r.str("uid");
            return obj("isMsgPayment", r.me.vip ? 1 : 0, "isLifeLongPayment", 0, "diamondCount", r.me.diamonds,
                    "superLightCount", r.me.superLights,
                    "isLikeMe", uid != null && s.likes.containsKey(Store.key(uid, r.me.id)) ? 1 : 0);
        });

        server.on("/vchat/sendVideoChat", this::launch);
        server.on("/vchat/cancelVideoChat", r -> {
            Store.CallRecord call = call(r.str("channelId"));
            if (call == null || !call.caller.equals(r.me.id)) {
                return result(0, "通话不存在");
            }
            if (!Store.RINGING.equals(call.state)) {
                return result(0, Store.TALKING.equals(call.state) ? "对方已接听" : "通话已结束");
            }
            call.state = Store.CANCELLED;
            return result(1, "已取消");
        });
        server.on("/vchat/acceptVideoChat", r -> {
            Store.CallRecord call = ringingFor(r);
            if (call == null) {
                return result(0, "通话已结束");
            }
            call.state = Store.TALKING;
            return obj("isSucceed", 1, "msg", "", "channelId", call.channelId,
                    "canTalkTime", affordable(s.member(call.caller)) - call.talked);
        });
        server.on("/vchat/refuseVideoChat", r -> {
            Store.CallRecord call = ringingFor(r);
            if (call == null) {
                return result(0, "通话已结束");
            }
            call.state = Store.REFUSED;
            return result(1, "已拒绝");
        });
        server.on("/vchat/getCanTalkTime", r -> {
            Store.CallRecord call = call(r.str("channelId"));
            if (call == null || !call.active() || !party(call, r.me)) {
                return obj("isSucceed", 0, "msg", "通话已结束", "canTalkTime", 0);
            }
            int talkTime = Math.max(0, r.integer("talkTime", 0));
            int left = affordable(s.member(call.caller)) - call.talked - talkTime;
            if (left <= 0) {
                return obj("isSucceed", 1, "msg", "钻石不足，通话即将结束", "canTalkTime", 0);
            }
            // The app counts its talk time from 0 again after a positive answer.
            call.talked += talkTime;
            return obj("isSucceed", 1, "msg", "", "canTalkTime", left);
        });
        server.on("/vchat/endVideoChat", this::end);
        server.on("/vchat/commentVoiceChat", r -> {
            Store.CallRecord call = call(r.str("channelId"));
            if (call == null || !party(call, r.me) || call.active()) {
                return result(0, "通话不存在");
            }
            String giftId = r.str("giftId");
            if (giftId != null && !giftId.isEmpty()) {
                JsonObject gift = MessageApi.gift(s, giftId);
                Store.Member other = s.member(call.caller.equals(r.me.id) ? call.callee : call.caller);
                if (gift == null) {
                    return result(0, "礼物不存在");
                }
                String refusal = MessageApi.give(s, r.me, other, gift);
                if (refusal != null) {
                    return result(-1, refusal);
                }
            }
            call.score = r.integer("score", 0);
            call.tags.clear();
            JsonArray tags = r.arr("tags");
            if (tags != null) {
                tags.forEach(t -> call.tags.add(t.getAsString()));
            }
            return result(1, "评价成功");
        });
    }

    // ---- orders ----

    private Store.Order newOrder(Req r, String channel) {
        String serviceId = r.str("serviceId");
        for (Map.Entry<String, JsonElement> type : s.config.getAsJsonObject("services").entrySet()) {
            for (JsonElement plan : type.getValue().getAsJsonArray()) {
                if (plan.getAsJsonObject().get("serviceId").getAsString().equals(serviceId)) {
                    String id = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + s.newId();
                    Store.Order order = new Store.Order(id, r.me.id, type.getKey(), plan.getAsJsonObject(), channel,
                            System.currentTimeMillis());
                    s.orders.put(id, order);
                    return order;
                }
            }
        }
        return null;
    }

    /** What a paid plan gives its member. */
    static void grant(Store.Member m, JsonObject plan) {
        JsonObject grant = plan.getAsJsonObject("grant");
        if (grant == null) {
            return;
        }
        if (grant.has("vipDays")) {
            m.vip = true;
            m.vipUntil = Math.max(System.currentTimeMillis(), m.vipUntil)
                    + grant.get("vipDays").getAsLong() * 24 * 3600 * 1000;
        }
        if (grant.has("diamonds")) {
            m.diamonds += grant.get("diamonds").getAsInt();
        }
        if (grant.has("superLikes")) {
            m.superLikes += grant.get("superLikes").getAsInt();
        }
        if (grant.has("superLights")) {
            m.superLights += grant.get("superLights").getAsInt();
        }
        if (grant.has("lookLikeMe")) {
            m.lookLikeMe = true;
        }
    }

    // ---- calls ----

    private int price() {
        return s.config.getAsJsonObject("call").get("diamondsPerMinute").getAsInt();
    }

    /** Seconds of talk the member's diamonds pay for. */
    private int affordable(Store.Member m) {
        return m.diamonds / price() * 60;
    }

    /** The call, after a ringing call past its timeout has become a missed one. */
    private Store.CallRecord call(String channelId) {
        Store.CallRecord call = channelId == null ? null : s.calls.get(channelId);
        if (call != null) {
            expire(call);
        }
        return call;
    }

    private void expire(Store.CallRecord call) {
        int timeout = s.config.getAsJsonObject("call").get("timeout").getAsInt();
        if (Store.RINGING.equals(call.state) && System.currentTimeMillis() - call.launched > timeout * 1000L) {
            call.state = Store.CANCELLED;
        }
    }

    private static boolean party(Store.CallRecord call, Store.Member m) {
        return call.caller.equals(m.id) || call.callee.equals(m.id);
    }

    /** The ringing call to the member: the one named by channelId, else the newest. */
    private Store.CallRecord ringingFor(Req r) {
        Store.CallRecord found = null;
        for (Store.CallRecord call : s.calls.values()) {
            expire(call);
            String channelId = r.str("channelId");
            if (call.callee.equals(r.me.id) && Store.RINGING.equals(call.state)
                    && (channelId == null || channelId.equals(call.channelId))) {
                found = call;
            }
        }
        return found;
    }

    private boolean busy(String uid) {
        for (Store.CallRecord call : s.calls.values()) {
            expire(call);
            if (call.active() && (call.caller.equals(uid) || call.callee.equals(uid))) {
                return true;
            }
        }
        return false;
    }

    /** respCode: 1 calling, -1 not a VIP, 0 not enough diamonds, 2 busy, 3 refused, 4 no such user. */
    private JsonElement launch(Req r) {
        Store.Member callee = s.member(r.str("uid"));
        JsonObject cfg = s.config.getAsJsonObject("call");
        if (callee == null || callee.admin || callee.id.equals(r.me.id)) {
            return launchReply(4, "无法呼叫该用户", null, 0);
        }
        if (s.blocked(r.me.id, callee.id)) {
            return launchReply(3, "对方暂时无法接听", null, 0);
        }
        if (busy(callee.id) || busy(r.me.id)) {
            return launchReply(2, "对方正在通话中，请稍后再拨", null, 0);
        }
        if (cfg.get("needVip").getAsBoolean() && !r.me.vip) {
            return launchReply(-1, "开通会员后才能语音聊天", null, 0);
        }
        if (affordable(r.me) <= 0) {
            return launchReply(0, "钻石不足，请先充值", null, 0);
        }
        // Channel names are numbers: the call screens parse them as integers.
        Store.CallRecord call = new Store.CallRecord(s.newId(), r.me.id, callee.id, System.currentTimeMillis());
        s.calls.put(call.channelId, call);
        return launchReply(1, "", call.channelId, affordable(r.me));
    }

    private JsonObject launchReply(int code, String msg, String channelId, int canTalkTime) {
        return obj("respCode", code, "msg", msg, "channelId", channelId == null ? "" : channelId,
                "canTalkTime", canTalkTime, "timeout", s.config.getAsJsonObject("call").get("timeout").getAsInt());
    }

    /** Ends a call; its caller pays for every started minute, at most the balance. */
    private JsonElement end(Req r) {
        Store.CallRecord call = call(r.str("channelId"));
        if (call == null || !party(call, r.me)) {
            return endReply(r, 0, "通话不存在", 0, 0);
        }
        if (!call.active()) {
            return endReply(r, 0, "通话已结束", call.talked, call.cost);
        }
        call.talked += Math.max(0, r.integer("talkTime", 0));
        Store.Member caller = s.member(call.caller);
        call.cost = Math.min(caller.diamonds, (call.talked + 59) / 60 * price());
        caller.diamonds -= call.cost;
        call.state = Store.ENDED;
        return endReply(r, 1, "通话已结束", call.talked, call.cost);
    }

    private JsonObject endReply(Req r, int isSucceed, String msg, int talked, int cost) {
        JsonArray gifts = new JsonArray();
        for (JsonElement g : s.config.getAsJsonArray("gifts")) {
            gifts.add(MessageApi.giftView(r, g.getAsJsonObject()));
        }
        return obj("isSucceed", isSucceed, "msg", msg,
                "talkTime", String.format("%02d:%02d", talked / 60, talked % 60),
                "diamondCost", cost,
                "voiceTags", s.config.getAsJsonObject("call").get("voiceTags"),
                "gifts", gifts);
    }
}
