// Stand-in for the app's server (which cannot be had): the state it keeps, in memory.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Everything the stand-in knows: its config and areas (from the data files), members with their
 * accounts and profiles, sessions, files, messages and message boxes, relations (follows,
 * blacklist, greetings, likes, matches, visits), gifts, orders, calls, dynamics, SMS codes and
 * notices. One instance per server; callers hold its lock while they read or change it.
 */
final class Store {

    static final String SERVICE_UID = "1";
    static final String PAIRING_HELPER_UID = "2";
    /** Files of the default head images of members who have none. */
    static final String DEFAULT_HEAD_WOMAN = "girl122.png";
    static final String DEFAULT_HEAD_MAN = "man122.png";

    final JsonObject config;
    final List<Province> provinces = new ArrayList<>();
    final SecureRandom random = new SecureRandom();

    final Map<String, Member> members = new LinkedHashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, StoredFile> files = new HashMap<>();
    final List<Message> messages = new ArrayList<>();
    /** owner uid → (other uid → box) */
    final Map<String, Map<String, Box>> boxes = new HashMap<>();
    /** "a>b" keys */
    final Set<String> follows = new HashSet<>();
    final Set<String> blacklist = new HashSet<>();
    final Set<String> greeted = new HashSet<>();
    /** "a>b" → the like a gave b (a slide right, a super like or a like back) */
    final Map<String, Like> likes = new LinkedHashMap<>();
    /** "a>b" → the day of a's left slide on b */
    final Map<String, Long> passes = new HashMap<>();
    /** "a|b" with a < b → the match */
    final Map<String, Match> matches = new LinkedHashMap<>();
    final List<Visit> visits = new ArrayList<>();
    final List<Report> reports = new ArrayList<>();
    final List<GiftRecord> giftRecords = new ArrayList<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<String, CallRecord> calls = new LinkedHashMap<>();
    final List<Dynamic> dynamics = new ArrayList<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, List<Notice>> notices = new HashMap<>();
    final List<QaRecord> qaRecords = new ArrayList<>();

    private long nextMemberId;
    private long nextId = 1;

    Store() {
        config = readJson("config.json").getAsJsonObject();
        for (JsonElement p : readJson("areas.json").getAsJsonObject().getAsJsonArray("provinces")) {
            JsonObject po = p.getAsJsonObject();
            Province province = new Province(po.get("id").getAsInt(), po.get("name").getAsString());
            for (JsonElement c : po.getAsJsonArray("cities")) {
                JsonObject co = c.getAsJsonObject();
                province.cities.put(co.get("id").getAsInt(), co.get("name").getAsString());
            }
            provinces.add(province);
        }
        long maxId = 100000;
        for (JsonElement e : readJson("members.json").getAsJsonObject().getAsJsonArray("members")) {
            Member m = sampleMember(e.getAsJsonObject());
            members.put(m.id, m);
            maxId = Math.max(maxId, Long.parseLong(m.id));
        }
        nextMemberId = maxId + 1000;
        putFile(DEFAULT_HEAD_WOMAN, Png.solid(120, 120, "#F2C6D4"), "image/png");
        putFile(DEFAULT_HEAD_MAN, Png.solid(120, 120, "#BCD4F2"), "image/png");
        for (JsonElement g : config.getAsJsonArray("gifts")) {
            JsonObject go = g.getAsJsonObject();
            putFile("gift-" + go.get("id").getAsString() + ".png",
                    Png.solid(96, 96, go.get("color").getAsString()), "image/png");
        }
        for (JsonElement t : config.getAsJsonArray("topics")) {
            JsonObject to = t.getAsJsonObject();
            putFile("topic-" + to.get("topicId").getAsString() + ".png",
                    Png.solid(320, 160, to.get("color").getAsString()), "image/png");
            for (JsonElement e : to.getAsJsonArray("dynamics")) {
                JsonObject d = e.getAsJsonObject();
                String id = newId();
                String imagePath = putFile("dynamic-" + id + ".png",
                        Png.solid(320, 320, d.get("color").getAsString()), "image/png");
                dynamics.add(new Dynamic(id, d.get("uid").getAsString(), d.get("desc").getAsString(), imagePath,
                        to.get("topicId").getAsString(), System.currentTimeMillis()));
            }
        }
        String updateUrl = config.getAsJsonObject("version").get("url").getAsString();
        putFile(updateUrl.substring(updateUrl.lastIndexOf('/') + 1), updatePackage(),
                "application/vnd.android.package-archive");
    }

    /** The update package of the newest release: a zip (as an APK is) naming its version. */
    private byte[] updatePackage() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(config.getAsJsonObject("version").get("newVersionCode").getAsString()
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    private static JsonElement readJson(String name) {
        InputStream in = Store.class.getResourceAsStream("/stubserver/" + name);
        if (in == null) {
            throw new IllegalStateException("data file /stubserver/" + name + " is not on the class path");
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private Member sampleMember(JsonObject o) {
        Member m = new Member(o.get("id").getAsString());
        m.sample = true;
        m.admin = o.has("admin") && o.get("admin").getAsBoolean();
        m.nickName = o.get("nickName").getAsString();
        m.gender = o.get("gender").getAsInt();
        m.age = o.get("age").getAsInt();
        m.provinceId = o.get("provinceId").getAsInt();
        m.cityId = o.get("cityId").getAsInt();
        if (o.has("lat")) {
            m.lat = o.get("lat").getAsDouble();
            m.lon = o.get("lon").getAsDouble();
        }
        m.height = text(o, "height");
        m.weight = text(o, "weight");
        m.diploma = text(o, "diploma");
        m.income = text(o, "income");
        m.maritalStatus = text(o, "maritalStatus");
        m.work = text(o, "work");
        m.constellation = text(o, "constellation");
        m.monologue = text(o, "monologue");
        if (o.has("tags")) {
            for (JsonElement t : o.getAsJsonArray("tags")) {
                m.dispositions.add(t.getAsString());
            }
        }
        m.voiceStatus = o.has("voiceStatus") ? o.get("voiceStatus").getAsInt() : 0;
        m.online = o.has("online") && o.get("online").getAsInt() == 1;
        m.baseCharm = o.has("charmScore") ? o.get("charmScore").getAsInt() : 0;
        m.regTime = System.currentTimeMillis();
        if (o.has("videos")) {
            JsonArray videos = o.getAsJsonArray("videos");
            for (int i = 0; i < videos.size(); i++) {
                JsonObject v = videos.get(i).getAsJsonObject();
                String cover = putFile("member-" + m.id + "-video-" + (i + 1) + ".png",
                        Png.solid(320, 240, v.get("cover").getAsString()), "image/png");
                m.videos.add(new Video(cover, v.get("url").getAsString(), v.get("title").getAsString(),
                        v.get("desc").getAsString(), m.regTime));
            }
        }
        JsonArray colours = o.getAsJsonArray("photos");
        for (int i = 0; i < colours.size(); i++) {
            String name = "member-" + m.id + "-" + (i + 1) + ".png";
            putFile(name, Png.solid(240, 320, colours.get(i).getAsString()), "image/png");
            Photo photo = new Photo(newId(), "/file/" + name, i == 0 ? 3 : 2);
            if (i == 0) {
                m.avatar = photo;
            } else {
                m.photos.add(photo);
            }
        }
        return m;
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    // ---- ids, time, files ----

    String newId() {
        return String.valueOf(nextId++);
    }

    long newNumber() {
        return nextId++;
    }

    String newMemberId() {
        return String.valueOf(nextMemberId++);
    }

    String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    String randomHex(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(Integer.toHexString(random.nextInt(16)));
        }
        return sb.toString();
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    static long day(long millis) {
        return Long.parseLong(new SimpleDateFormat("yyyyMMdd").format(new Date(millis)));
    }

    /** Stores bytes and returns the path they are served at ("/file/<name>"). */
    String putFile(String name, byte[] bytes, String contentType) {
        files.put(name, new StoredFile(bytes, contentType));
        return "/file/" + name;
    }

    // ---- members and areas ----

    Member member(String uid) {
        return uid == null ? null : members.get(uid);
    }

    Member memberByAccount(String account) {
        for (Member m : members.values()) {
            if (account != null && (account.equals(m.account) || (m.mobile != null && account.equals(m.mobile)))) {
                return m;
            }
        }
        return null;
    }

    Province province(int id) {
        return id >= 1 && id <= provinces.size() ? provinces.get(id - 1) : null;
    }

    /** The province whose name starts a location's province text ("广东省" → 广东), or null. */
    Province provinceByName(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        for (Province p : provinces) {
            if (text.startsWith(p.name)) {
                return p;
            }
        }
        return null;
    }

    static int cityIdByName(Province p, String text) {
        if (p == null || text == null || text.isEmpty()) {
            return 0;
        }
        for (Map.Entry<Integer, String> c : p.cities.entrySet()) {
            if (text.startsWith(c.getValue()) || c.getValue().startsWith(text)) {
                return c.getKey();
            }
        }
        return 0;
    }

    static String key(String a, String b) {
        return a + ">" + b;
    }

    static String pairKey(String a, String b) {
        return a.compareTo(b) < 0 ? a + "|" + b : b + "|" + a;
    }

    boolean blocked(String a, String b) {
        return blacklist.contains(key(a, b)) || blacklist.contains(key(b, a));
    }

    /** Lists people to a viewer: members other than the viewer and the service accounts, of the
     *  opposite gender, with no blacklist between them. */
    List<Member> candidates(Member viewer) {
        List<Member> list = new ArrayList<>();
        for (Member m : members.values()) {
            if (m.admin || m.id.equals(viewer.id) || m.gender == viewer.gender || blocked(viewer.id, m.id)) {
                continue;
            }
            list.add(m);
        }
        return list;
    }

    void notice(String uid, String content) {
        notices.computeIfAbsent(uid, k -> new ArrayList<>()).add(0,
                new Notice(newNumber(), content, System.currentTimeMillis()));
    }

    // ---- messages and boxes ----

    Box box(String owner, String other) {
        return boxes.computeIfAbsent(owner, k -> new LinkedHashMap<>()).computeIfAbsent(other,
                k -> new Box(newId(), owner, other));
    }

    /** Stores a message and updates both sides' boxes; the receiver's box counts it unread. */
    Message addMessage(String from, String to, int kind, String content) {
        Message msg = new Message(newNumber(), from, to, kind, content, System.currentTimeMillis());
        messages.add(msg);
        Box mine = box(from, to);
        mine.deleted = false;
        mine.lastMessage = msg;
        mine.time = msg.time;
        Box theirs = box(to, from);
        theirs.deleted = false;
        theirs.lastMessage = msg;
        theirs.time = msg.time;
        theirs.unread++;
        return msg;
    }

    /** How many messages (greetings not counted) one member has sent another. */
    int sentCount(String from, String to) {
        int n = 0;
        for (Message m : messages) {
            if (m.from.equals(from) && m.to.equals(to) && !m.sayHello) {
                n++;
            }
        }
        return n;
    }

    // ---- entities ----

    static final class Province {
        final int id;
        final String name;
        final Map<Integer, String> cities = new LinkedHashMap<>();

        Province(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    static final class StoredFile {
        final byte[] bytes;
        final String contentType;

        StoredFile(byte[] bytes, String contentType) {
            this.bytes = bytes;
            this.contentType = contentType;
        }
    }

    static final class Photo {
        final String id;
        final String path;
        int isMain;

        Photo(String id, String path, int isMain) {
            this.id = id;
            this.path = path;
            this.isMain = isMain;
        }
    }

    /** A member's private video: its cover picture (a stored path) and the address it plays from. */
    static final class Video {
        final String coverPath;
        final String url;
        final String title;
        final String desc;
        final long time;

        Video(String coverPath, String url, String title, String desc, long time) {
            this.coverPath = coverPath;
            this.url = url;
            this.title = title;
            this.desc = desc;
            this.time = time;
        }
    }

    static final class Member {
        final String id;
        boolean sample;
        boolean admin;
        String account;
        String password;
        String mobile;
        String wechatKey;
        String nickName = "";
        int gender;
        int age;
        String birthday = "";
        int provinceId;
        int cityId;
        Double lat;
        Double lon;
        String height = "";
        String weight = "";
        String diploma = "";
        String income = "";
        String maritalStatus = "";
        String work = "";
        String role = "";
        String charm = "";
        String constellation = "";
        String houseStatus = "";
        String childStatus = "";
        String yiDiLian = "";
        String iLikeType = "";
        String premaritalSex = "";
        String parentsLiveWith = "";
        int bloodType;
        String monologue = "";
        final List<String> hobbies = new ArrayList<>();
        final List<String> dispositions = new ArrayList<>();
        Photo avatar;
        final List<Photo> photos = new ArrayList<>();
        final List<Video> videos = new ArrayList<>();
        String audioPath;
        long audioTime;
        String replyVoicePath;
        int voiceStatus;
        boolean online;
        int baseCharm;
        long regTime;
        long loginTime;
        /** paid things: changed only by a paid order or a test's own call */
        boolean vip;
        /** when a paid VIP membership runs out (0: no end known) */
        long vipUntil;
        boolean monthly;
        int diamonds;
        int superLikes;
        int superLights;
        boolean lookLikeMe;
        int writeCards;
        long exposureUntil;
        int verifyIdentity;
        int verifyMobile;
        String realName = "";
        String idCard = "";
        /** matcher (partner criteria) */
        int matchProvinceId;
        int matchCityId;
        int minAge;
        int maxAge;
        int minHeight;
        int maxHeight;
        /** disturb settings: filter boxes from senders with no head image, from another province,
         *  of an age outside the criteria, with no identity check */
        boolean filterNoHeadImg;
        boolean filterDiffProvinces;
        boolean filterAge;
        boolean filterNoIdentity;
        String clientId;
        int uploadState;
        final Set<Long> signInDays = new HashSet<>();
        final Set<Long> writeCardDays = new HashSet<>();
        final Map<Long, Integer> slidesByDay = new HashMap<>();

        Member(String id) {
            this.id = id;
        }
    }

    static final class Session {
        final String id;
        final String uid;
        final String token;
        /** replaced by a newer login of the same account */
        boolean replaced;

        Session(String id, String uid, String token) {
            this.id = id;
            this.uid = uid;
            this.token = token;
        }
    }

    static final int TEXT = 1;
    static final int VOICE = 2;
    static final int GIFT = 3;

    static final class Message {
        final long id;
        final String from;
        final String to;
        final int kind;
        final String content;
        final long time;
        boolean sayHello;
        String audioPath;
        long audioTime;
        String imageUrl;
        final Set<String> deletedFor = new HashSet<>();

        Message(long id, String from, String to, int kind, String content, long time) {
            this.id = id;
            this.from = from;
            this.to = to;
            this.kind = kind;
            this.content = content;
            this.time = time;
        }

        String other(String viewer) {
            return viewer.equals(from) ? to : from;
        }
    }

    static final class Box {
        final String id;
        final String owner;
        final String other;
        int unread;
        long time;
        Message lastMessage;
        boolean deleted;
        int source;

        Box(String id, String owner, String other) {
            this.id = id;
            this.owner = owner;
            this.other = other;
        }
    }

    static final class Like {
        final long time;
        final boolean superLike;

        Like(long time, boolean superLike) {
            this.time = time;
            this.superLike = superLike;
        }
    }

    static final class Match {
        final long time;
        final int source;

        Match(long time, int source) {
            this.time = time;
            this.source = source;
        }
    }

    static final class Visit {
        final String visitor;
        final String target;
        final long time;

        Visit(String visitor, String target, long time) {
            this.visitor = visitor;
            this.target = target;
            this.time = time;
        }
    }

    static final class Report {
        final String from;
        final String target;
        final int type;
        final String desc;

        Report(String from, String target, int type, String desc) {
            this.from = from;
            this.target = target;
            this.type = type;
            this.desc = desc;
        }
    }

    static final class GiftRecord {
        final String from;
        final String to;
        final JsonObject gift;
        final long time;

        GiftRecord(String from, String to, JsonObject gift, long time) {
            this.from = from;
            this.to = to;
            this.gift = gift;
            this.time = time;
        }
    }

    static final class Order {
        final String id;
        final String uid;
        final String type;
        final JsonObject service;
        final String channel;
        final long time;
        boolean paid;
        final List<Integer> notifiedErrCodes = new ArrayList<>();

        Order(String id, String uid, String type, JsonObject service, String channel, long time) {
            this.id = id;
            this.uid = uid;
            this.type = type;
            this.service = service;
            this.channel = channel;
            this.time = time;
        }
    }

    static final String RINGING = "ringing";
    static final String TALKING = "talking";
    static final String CANCELLED = "cancelled";
    static final String REFUSED = "refused";
    static final String ENDED = "ended";

    static final class CallRecord {
        final String channelId;
        final String caller;
        final String callee;
        final long launched;
        String state = RINGING;
        /** seconds reported so far through getCanTalkTime */
        int talked;
        int cost;
        int score;
        final List<String> tags = new ArrayList<>();

        CallRecord(String channelId, String caller, String callee, long launched) {
            this.channelId = channelId;
            this.caller = caller;
            this.callee = callee;
            this.launched = launched;
        }

        boolean active() {
            return RINGING.equals(state) || TALKING.equals(state);
        }
    }

    static final class Dynamic {
        final String id;
        final String uid;
        final String desc;
        final String imagePath;
        final String topicId;
        final long time;
        final List<String> praises = new ArrayList<>();
        final List<Comment> comments = new ArrayList<>();

        Dynamic(String id, String uid, String desc, String imagePath, String topicId, long time) {
            this.id = id;
            this.uid = uid;
            this.desc = desc;
            this.imagePath = imagePath;
            this.topicId = topicId;
            this.time = time;
        }
    }

    static final class Comment {
        final String id;
        final String uid;
        final String content;
        final long time;

        Comment(String id, String uid, String content, long time) {
            this.id = id;
            this.uid = uid;
            this.content = content;
            this.time = time;
        }
    }

    static final class Notice {
        final long id;
        final String content;
        final long time;

        Notice(long id, String content, long time) {
            this.id = id;
            this.content = content;
            this.time = time;
        }
    }

    static final class QaRecord {
        final String from;
        final String to;
        final String question;
        final String answer;
        final long time;

        QaRecord(String from, String to, String question, String answer, long time) {
            this.from = from;
            this.to = to;
            this.question = question;
            this.answer = answer;
            this.time = time;
        }
    }
}
