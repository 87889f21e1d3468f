// Stand-in for the app's server (http://adtest.example / https://ad.example), which cannot be had:
// a small working replacement that keeps its state in memory and answers the app's API from it.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's server, on the JDK's HTTP server, bound to the loopback address. The app reaches it
 * through the JVM's proxy setting ({@code http.proxyHost=127.0.0.1}, {@code http.proxyPort=port()}),
 * so requests arrive with an absolute request line for any host.
 *
 * <p>Wire format (see the app's RequestSender): {@code POST /<api>.do?<common params>} with the
 * request object as a JSON body (uploads as multipart/form-data) and the headers {@code sessionId}
 * / {@code token}; the reply is {@code {"code":0,"msg":"","data":{...}}}, or a non-zero code and
 * its message: 501 without a known session, -99 when the session was replaced by a newer login
 * of the same account. {@code GET /file/<name>} serves the pictures and voices it hands out.
 *
 * <p>Paid things (VIP, monthly, diamonds, super likes and exposures, seeing who likes me) stay
 * unpaid: orders are created and stay unpaid. Only the test calls below change them.
 */
public final class AppServer {

    private final Store store = new Store();
    private final Map<String, Route> routes = new HashMap<>();
    private final HttpServer http;

    private AppServer(int port) throws IOException {
        new AccountApi(store).register(this);
        new MessageApi(store).register(this);
        new PeopleApi(store).register(this);
        new PayApi(store).register(this);
        new DynamicApi(store).register(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on 127.0.0.1 at this port (0: a free one). */
    public static AppServer start(int port) {
        try {
            return new AppServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the server stand-in", e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    // ---- test calls: the only ways to make paid things paid ----

    public void setVip(String uid, boolean vip) {
        synchronized (store) {
            requireMember(uid).vip = vip;
        }
    }

    /** Makes the member a VIP whose membership runs out at the time given (epoch ms). */
    public void setVipUntil(String uid, long until) {
        synchronized (store) {
            Store.Member m = requireMember(uid);
            m.vip = true;
            m.vipUntil = until;
        }
    }

    /** Gives or takes the member's monthly membership (isMonthly). */
    public void setMonthly(String uid, boolean monthly) {
        synchronized (store) {
            requireMember(uid).monthly = monthly;
        }
    }

    public void addDiamonds(String uid, int n) {
        synchronized (store) {
            requireMember(uid).diamonds += n;
        }
    }

    /** Marks an order paid and gives its member what the plan grants. */
    public void markOrderPaid(String orderId) {
        synchronized (store) {
            Store.Order order = store.orders.get(orderId);
            if (order == null) {
                throw new IllegalArgumentException("no order " + orderId);
            }
            if (!order.paid) {
                order.paid = true;
                PayApi.grant(requireMember(order.uid), order.service);
            }
        }
    }

    /** Gives a member what a paid order of this plan would (super likes, exposures, who likes me...). */
    public void grantPlan(String uid, String serviceId) {
        synchronized (store) {
            for (Map.Entry<String, JsonElement> plans : store.config.getAsJsonObject("services").entrySet()) {
                for (JsonElement plan : plans.getValue().getAsJsonArray()) {
                    if (plan.getAsJsonObject().get("serviceId").getAsString().equals(serviceId)) {
                        PayApi.grant(requireMember(uid), plan.getAsJsonObject());
                        return;
                    }
                }
            }
            throw new IllegalArgumentException("no plan " + serviceId);
        }
    }

    // ---- read-only helpers ----

    /** The last code sent to this mobile number (there is no real SMS), or null. */
    public String lastSmsCode(String mobile) {
        synchronized (store) {
            return store.smsCodes.get(mobile);
        }
    }

    /** The bytes of the member's avatar as stored, or null when there is none. */
    public byte[] avatar(String uid) {
        synchronized (store) {
            Store.Photo avatar = requireMember(uid).avatar;
            return avatar == null ? null : store.files.get(avatar.path.substring("/file/".length())).bytes;
        }
    }

    /** The bytes of each photo of the member's album, oldest first. */
    public List<byte[]> photos(String uid) {
        synchronized (store) {
            List<byte[]> photos = new ArrayList<>();
            for (Store.Photo p : requireMember(uid).photos) {
                photos.add(store.files.get(p.path.substring("/file/".length())).bytes);
            }
            return photos;
        }
    }

    /** The bytes of the member's auto-reply voice (/setting/setReply), or null when there is none. */
    public byte[] replyVoice(String uid) {
        synchronized (store) {
            String path = requireMember(uid).replyVoicePath;
            return path == null ? null : store.files.get(path.substring("/file/".length())).bytes;
        }
    }

    public int diamonds(String uid) {
        synchronized (store) {
            return requireMember(uid).diamonds;
        }
    }

    public boolean isVip(String uid) {
        synchronized (store) {
            return requireMember(uid).vip;
        }
    }

    /** The push client id the member's app last uploaded, or null. */
    public String clientId(String uid) {
        synchronized (store) {
            return requireMember(uid).clientId;
        }
    }

    /** The push state uploaded with it (1 alias bound, 2 binding failed, 3 no client id, 4 error). */
    public int clientIdState(String uid) {
        synchronized (store) {
            return requireMember(uid).uploadState;
        }
    }

    /** Ids of the orders of a member, oldest first. */
    public List<String> orderIds(String uid) {
        synchronized (store) {
            List<String> ids = new ArrayList<>();
            for (Store.Order o : store.orders.values()) {
                if (o.uid.equals(uid)) {
                    ids.add(o.id);
                }
            }
            return ids;
        }
    }

    public boolean isOrderPaid(String orderId) {
        synchronized (store) {
            Store.Order order = store.orders.get(orderId);
            return order != null && order.paid;
        }
    }

    /** Whether the member has a session that is still valid (logged in, not replaced). */
    public boolean hasSession(String uid) {
        synchronized (store) {
            for (Store.Session session : store.sessions.values()) {
                if (session.uid.equals(uid) && !session.replaced) {
                    return true;
                }
            }
            return false;
        }
    }

    // ---- test call: a server switch ----

    /**
     * Sets a value of the server's config (data/config.json) by its dotted path, e.g.
     * {@code setConfig("initApp.isMobileReg", "1")} or {@code setConfig("configInfo.pushCfg.isOpenGT", 1)}.
     */
    public void setConfig(String path, Object value) {
        synchronized (store) {
            String[] keys = path.split("\\.");
            JsonObject at = store.config;
            for (int i = 0; i < keys.length - 1; i++) {
                at = at.getAsJsonObject(keys[i]);
            }
            at.add(keys[keys.length - 1], value instanceof Number
                    ? new JsonPrimitive((Number) value)
                    : new JsonPrimitive(String.valueOf(value)));
        }
    }

    /** The serviceId of the plan an order is for, or null when there is no such order. */
    public String orderServiceId(String orderId) {
        synchronized (store) {
            Store.Order order = store.orders.get(orderId);
            return order == null ? null : order.service.get("serviceId").getAsString();
        }
    }

    /** The WeChat Pay result codes the app reported for an order (/pay/wxpayNotify), oldest first. */
    public List<Integer> wxpayNotices(String orderId) {
        synchronized (store) {
            Store.Order order = store.orders.get(orderId);
            return order == null ? new ArrayList<Integer>() : new ArrayList<Integer>(order.notifiedErrCodes);
        }
    }

    /** The state of a call (ringing, talking, cancelled, refused, ended), or null when there is none. */
    public String callState(String channelId) {
        synchronized (store) {
            Store.CallRecord call = store.calls.get(channelId);
            return call == null ? null : call.state;
        }
    }

    /** The stars a call was rated with (0 while unrated). */
    public int callScore(String channelId) {
        synchronized (store) {
            Store.CallRecord call = store.calls.get(channelId);
            return call == null ? 0 : call.score;
        }
    }

    /** The messages one member sent another, oldest first: texts, or "[语音]" / "[礼物]". */
    public List<String> sentMessages(String from, String to) {
        synchronized (store) {
            List<String> list = new ArrayList<>();
            for (Store.Message m : store.messages) {
                if (m.from.equals(from) && m.to.equals(to)) {
                    list.add(Views.summary(m));
                }
            }
            return list;
        }
    }

    /** A member's conversation with another as it stands for them (without what they deleted). */
    public List<String> conversation(String viewer, String other) {
        synchronized (store) {
            List<String> list = new ArrayList<>();
            for (Store.Message m : store.messages) {
                boolean between = (m.from.equals(viewer) && m.to.equals(other)) || (m.from.equals(other) && m.to.equals(viewer));
                if (between && !m.deletedFor.contains(viewer)) {
                    list.add(Views.summary(m));
                }
            }
            return list;
        }
    }

    /** The unread count of a member's box with another, or -1 when they have no such box. */
    public int unreadCount(String owner, String other) {
        synchronized (store) {
            Store.Box box = store.boxes.getOrDefault(owner, Map.of()).get(other);
            return box == null || box.deleted ? -1 : box.unread;
        }
    }

    /** Whether a greeted b. */
    public boolean greeted(String a, String b) {
        synchronized (store) {
            return store.greeted.contains(Store.key(a, b));
        }
    }

    /** Whether a follows b. */
    public boolean follows(String a, String b) {
        synchronized (store) {
            return store.follows.contains(Store.key(a, b));
        }
    }

    /** Whether a has put b on a's blacklist. */
    public boolean blacklisted(String a, String b) {
        synchronized (store) {
            return store.blacklist.contains(Store.key(a, b));
        }
    }

    /** The reasons of the reports a made about b, oldest first. */
    public List<String> reports(String a, String b) {
        synchronized (store) {
            List<String> reasons = new ArrayList<>();
            for (Store.Report r : store.reports) {
                if (r.from.equals(a) && r.target.equals(b)) {
                    reasons.add(r.desc);
                }
            }
            return reasons;
        }
    }

    /** a's like of b: "like", "super" (a super like), "pass" (a left slide) or null. */
    public String slide(String a, String b) {
        synchronized (store) {
            Store.Like like = store.likes.get(Store.key(a, b));
            if (like != null) {
                return like.superLike ? "super" : "like";
            }
            return store.passes.containsKey(Store.key(a, b)) ? "pass" : null;
        }
    }

    public boolean matched(String a, String b) {
        synchronized (store) {
            return store.matches.containsKey(Store.pairKey(a, b));
        }
    }

    /** Super likes and super exposures a member has left. */
    public int superLikes(String uid) {
        synchronized (store) {
            return requireMember(uid).superLikes;
        }
    }

    public int superLights(String uid) {
        synchronized (store) {
            return requireMember(uid).superLights;
        }
    }

    /** Whether a super exposure of the member is running. */
    public boolean exposed(String uid) {
        synchronized (store) {
            return requireMember(uid).exposureUntil > System.currentTimeMillis();
        }
    }

    private Store.Member requireMember(String uid) {
        Store.Member m = store.member(uid);
        if (m == null) {
            throw new IllegalArgumentException("no member " + uid);
        }
        return m;
    }

    // ---- routing ----

    private static final class Route {
        final boolean needsSession;
        final Req.Endpoint endpoint;

        Route(boolean needsSession, Req.Endpoint endpoint) {
            this.needsSession = needsSession;
            this.endpoint = endpoint;
        }
    }

    /** An endpoint that answers only with a valid session. */
    void on(String api, Req.Endpoint endpoint) {
        routes.put(api, new Route(true, endpoint));
    }

    /** An endpoint that answers without a session too (r.me is then null). */
    void open(String api, Req.Endpoint endpoint) {
        routes.put(api, new Route(false, endpoint));
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String path = uri.getPath();
            if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("/file/")) {
                Store.StoredFile file;
                synchronized (store) {
                    file = store.files.get(path.substring("/file/".length()));
                }
                if (file == null) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, file.contentType, file.bytes);
                }
                return;
            }
            if (!"POST".equals(exchange.getRequestMethod()) || !path.endsWith(".do")) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String api = path.substring(0, path.length() - ".do".length());
            Route route = routes.get(api);
            if (route == null) {
                send(exchange, 404, "text/plain", ("no API " + api).getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] raw = Req.readAll(exchange.getRequestBody());
            Req req = new Req(api, origin(exchange), uri.getRawQuery(),
                    exchange.getRequestHeaders().getFirst("Content-Type"), raw);
            JsonObject envelope = new JsonObject();
            synchronized (store) {
                try {
                    req.me = member(exchange.getRequestHeaders().getFirst("sessionId"),
                            exchange.getRequestHeaders().getFirst("token"), route.needsSession);
                    JsonElement data = route.endpoint.handle(req);
                    envelope.addProperty("code", 0);
                    envelope.addProperty("msg", "");
                    envelope.add("data", data == null ? new JsonObject() : data);
                } catch (Req.ApiError e) {
                    envelope.addProperty("code", e.code);
                    envelope.addProperty("msg", e.getMessage());
                }
            }
            send(exchange, 200, "application/json; charset=utf-8",
                    envelope.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /**
     * The member of the session in the headers. A session replaced by a newer login of the same
     * account gives -99; none or an unknown one gives 501 where the endpoint needs a session.
     */
    private Store.Member member(String sessionId, String token, boolean required) throws Req.ApiError {
        Store.Session session = sessionId == null || sessionId.isEmpty() ? null : store.sessions.get(sessionId);
        if (session == null && token != null && !token.isEmpty()) {
            for (Store.Session s : store.sessions.values()) {
                if (token.equals(s.token)) {
                    session = s;
                }
            }
        }
        if (session != null && session.replaced) {
            if (required) {
                throw new Req.ApiError(-99, "您的账号已在其它地方登录，请重新登录");
            }
            return null;
        }
        if (session == null) {
            if (required) {
                throw new Req.ApiError(501, "请先登录");
            }
            return null;
        }
        return store.member(session.uid);
    }

    /** "http://host[:port]" the request was sent to (the absolute request line, else Host). */
    private static String origin(HttpExchange exchange) {
        URI uri = exchange.getRequestURI();
        if (uri.getHost() != null) {
            return (uri.getScheme() != null ? uri.getScheme() : "http") + "://" + uri.getRawAuthority();
        }
        String host = exchange.getRequestHeaders().getFirst("Host");
        return "http://" + (host != null ? host : "127.0.0.1");
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
