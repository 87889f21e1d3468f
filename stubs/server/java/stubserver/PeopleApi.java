// Stand-in for the app's server: finding people, profiles, follows, blacklist, reports, visitors,
// likes and matches, charm ranking and exposure.
package stubserver;

import static stubserver.Views.obj;
import static stubserver.Views.result;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** /search, /nearby, /space (but myInfo), /charm, /userLike, /match, /exposure and /recommend. */
final class PeopleApi {

    private final Store s;

    PeopleApi(Store store) {
        this.s = store;
    }

    void register(AppServer server) {
        server.on("/search/getCityPopularUser", r -> {
            JsonObject area = r.obj("area");
            int provinceId = area != null && area.has("provinceId") ? area.get("provinceId").getAsInt() : r.me.provinceId;
            List<Store.Member> all = ranked(r.me, provinceId);
            int size = r.pageSize(15);
            JsonArray list = new JsonArray();
            for (Store.Member m : MessageApi.page(all, r.page(), size)) {
                list.add(obj("userBase", Views.userBase(s, r, m)));
            }
            return obj("totalCount", all.size(), "pageSize", size, "pageNum", r.page(), "listYuanfen", list);
        });
        server.on("/search/searchUser", this::search);
        server.on("/search/getVoiceChatUsers", r -> {
            List<Store.Member> all = ranked(r.me, r.me.provinceId);
            all.removeIf(m -> m.voiceStatus != 1);
            JsonArray list = new JsonArray();
            int price = s.config.getAsJsonObject("call").get("diamondsPerMinute").getAsInt();
            for (Store.Member m : MessageApi.page(all, r.page(), r.pageSize(20))) {
                JsonObject o = Views.userBase(s, r, m);
                JsonArray photos = new JsonArray();
                for (Store.Photo p : m.photos) {
                    photos.add(r.url(p.path));
                }
                double score = callScore(m.id);
                o.addProperty("imageUrl", m.avatar == null ? "" : r.url(m.avatar.path));
                o.add("photos", photos);
                o.addProperty("score", score);
                o.addProperty("scoreInt", (int) Math.round(score));
                o.addProperty("callRate", price + "钻石/分钟");
                list.add(o);
            }
            return obj("userList", list);
        });
        server.on("/nearby/getNearbyUser", r -> {
            JsonObject loc = r.obj("locationInfo");
            if (loc != null && loc.has("latitude") && loc.has("longitude")
                    && (loc.get("latitude").getAsDouble() != 0 || loc.get("longitude").getAsDouble() != 0)) {
                r.me.lat = loc.get("latitude").getAsDouble();
                r.me.lon = loc.get("longitude").getAsDouble();
            }
            List<Store.Member> all = s.candidates(r.me);
            all.removeIf(m -> Views.km(r.me, m) < 0);
            all.sort(Comparator.comparingDouble(m -> Views.km(r.me, m)));
            JsonArray list = new JsonArray();
            for (Store.Member m : all) {
                // type 1: a user row (the only kind the app's list shows and opens)
                list.add(obj("type", 1, "userBase", Views.userBase(s, r, m), "distance", Views.distance(r.me, m),
                        "isSayHello", s.greeted.contains(Store.key(r.me.id, m.id)) ? 1 : 0,
                        "isFollow", s.follows.contains(Store.key(r.me.id, m.id)) ? 1 : 0));
            }
            return obj("listUser", list);
        });

        server.on("/space/userInfo", r -> {
            Store.Member m = s.member(r.str("uid"));
            if (m == null) {
                throw new Req.ApiError(-1, "用户不存在");
            }
            if (!m.id.equals(r.me.id)) {
                s.visits.add(new Store.Visit(r.me.id, m.id, System.currentTimeMillis()));
            }
            return obj("user", Views.user(s, r, m));
        });
        server.on("/space/nextUsers", r -> {
            List<Store.Member> all = ranked(r.me, r.me.provinceId);
            String uid = r.str("uid");
            int at = -1;
            for (int i = 0; i < all.size(); i++) {
                if (all.get(i).id.equals(uid)) {
                    at = i;
                }
            }
            List<Store.Member> after = all.subList(at + 1, all.size());
            JsonArray list = new JsonArray();
            for (Store.Member m : MessageApi.page(after, r.page(), r.pageSize(5))) {
                list.add(Views.user(s, r, m));
            }
            return obj("listUser", list);
        });
        server.on("/space/follow", r -> {
            Store.Member m = s.member(r.str("uid"));
            if (m == null || m.id.equals(r.me.id)) {
                return result(0, "关注失败");
            }
            if (!s.follows.add(Store.key(r.me.id, m.id))) {
                return result(0, "你已经关注了TA");
            }
            s.notice(m.id, r.me.nickName + "关注了你");
            return result(1, "关注成功");
        });
        server.on("/space/canFollow", r -> s.follows.remove(Store.key(r.me.id, r.str("uid")))
                ? result(1, "已取消关注") : result(0, "你还没有关注TA"));
        server.on("/space/dragBlackList", r -> {
            Store.Member m = s.member(r.str("uid"));
            if (m == null || m.id.equals(r.me.id)) {
                return result(0, "拉黑失败");
            }
            s.blacklist.add(Store.key(r.me.id, m.id));
            s.follows.remove(Store.key(r.me.id, m.id));
            return result(1, "已拉黑");
        });
        server.on("/space/cancelBlackList", r -> s.blacklist.remove(Store.key(r.me.id, r.str("uid")))
                ? result(1, "已取消拉黑") : result(0, "TA不在你的黑名单里"));
        server.on("/space/report", r -> {
            Store.Member m = s.member(r.str("uid"));
            if (m == null) {
                return result(0, "举报失败");
            }
            s.reports.add(new Store.Report(r.me.id, m.id, r.integer("reportType", 0), r.str("reportDesc", "")));
            return result(1, "举报成功，我们会尽快处理");
        });
        server.on("/space/getSeeMeList", r -> {
            List<Store.Visit> mine = new ArrayList<>();
            List<String> seen = new ArrayList<>();
            for (int i = s.visits.size() - 1; i >= 0; i--) {
                Store.Visit v = s.visits.get(i);
                if (v.target.equals(r.me.id) && !seen.contains(v.visitor)) {
                    seen.add(v.visitor);
                    mine.add(v);
                }
            }
            JsonArray list = new JsonArray();
            for (Store.Visit v : MessageApi.page(mine, r.page(), r.pageSize(20))) {
                Store.Member m = s.member(v.visitor);
                list.add(obj("userBase", Views.userBase(s, r, m), "time", Store.time(v.time),
                        "isSayHello", s.greeted.contains(Store.key(r.me.id, m.id)) ? 1 : 0,
                        "listLabel", Views.labels(s, m)));
            }
            return obj("listSeeMe", list);
        });
        server.on("/space/getFollowList", r -> {
            JsonArray following = new JsonArray();
            JsonArray fans = new JsonArray();
            for (String k : s.follows) {
                String[] ab = k.split(">");
                if (ab[0].equals(r.me.id)) {
                    following.add(Views.userBase(s, r, s.member(ab[1])));
                } else if (ab[1].equals(r.me.id)) {
                    fans.add(Views.userBase(s, r, s.member(ab[0])));
                }
            }
            return obj("listFollow", following, "listFans", fans);
        });

        server.on("/charm/getCharmList", this::charmList);
        server.on("/userLike/getUserLikeMeList", r -> {
            List<Map.Entry<String, Store.Like>> mine = new ArrayList<>();
            for (Map.Entry<String, Store.Like> e : s.likes.entrySet()) {
                if (e.getKey().endsWith(">" + r.me.id)) {
                    mine.add(0, e);
                }
            }
            JsonArray list = new JsonArray();
            for (Map.Entry<String, Store.Like> e : MessageApi.page(mine, r.page(), r.pageSize(20))) {
                Store.Member m = s.member(e.getKey().split(">")[0]);
                list.add(obj("likeMeUserId", Long.parseLong(m.id), "nickName", m.nickName,
                        "iconUrl", m.avatar == null ? "" : r.url(m.avatar.path), "addTime", Store.time(e.getValue().time)));
            }
            return obj("userLikeMeViews", list);
        });
        server.on("/match/getMatchVideoUserList", r -> {
            List<Store.Member> all = ranked(r.me, r.me.provinceId);
            all.removeIf(m -> s.likes.containsKey(Store.key(r.me.id, m.id)) || s.passes.containsKey(Store.key(r.me.id, m.id)));
            int size = r.pageSize(10);
            JsonArray list = new JsonArray();
            for (Store.Member m : MessageApi.page(all, r.page(), size)) {
                JsonObject card = Views.user(s, r, m);
                if (m.avatar != null) {
                    // Cards play no video: the card shows the head image as its cover.
                    card.add("videoView", obj("videoUrl", "", "videoImgUrl", r.url(m.avatar.path)));
                }
                list.add(card);
            }
            boolean canSlide = canSlide(r.me);
            return obj("isSucceed", canSlide ? 1 : 2,
                    "msg", canSlide ? "" : s.config.getAsJsonObject("slides").get("exhaustedMsg").getAsString(),
                    "pageNum", r.page(), "pageSize", size, "totalCount", all.size(), "userViewList", list);
        });
        server.on("/match/matchSlide", r -> {
            Store.Member m = s.member(r.str("uid"));
            if (m == null || m.id.equals(r.me.id)) {
                return obj("isSucceed", 0, "msg", "用户不存在", "user", null);
            }
            if (!canSlide(r.me)) {
                return obj("isSucceed", 0, "msg", s.config.getAsJsonObject("slides").get("exhaustedMsg").getAsString(),
                        "user", null);
            }
            r.me.slidesByDay.merge(Store.day(System.currentTimeMillis()), 1, Integer::sum);
            if (r.integer("slideType", 0) != 1) {
                s.passes.put(Store.key(r.me.id, m.id), System.currentTimeMillis());
                return obj("isSucceed", 1, "msg", "", "user", null);
            }
            boolean matched = like(r.me, m, false);
            return obj("isSucceed", matched ? 2 : 1, "msg", matched ? "配对成功" : "",
                    "user", matched ? Views.user(s, r, m) : null);
        });
        server.on("/match/matchSuperLike", r -> {
            Store.Member m = s.member(r.str("uid"));
            if (m == null || m.id.equals(r.me.id)) {
                return result(0, "用户不存在");
            }
            if (!r.me.vip || r.me.superLikes <= 0) {
                return result(0, "超级喜欢次数不足");
            }
            r.me.superLikes--;
            return like(r.me, m, true) ? result(1, "配对成功") : result(1, "超级喜欢已送达");
        });
        server.on("/match/matchImmediately", r -> {
            Store.Member m = s.member(r.str("uid"));
            if (m == null || !s.likes.containsKey(Store.key(m.id, r.me.id))) {
                return result(0, "TA还没有喜欢你");
            }
            like(r.me, m, false);
            return result(1, "配对成功，快去聊天吧");
        });
        server.on("/exposure/consumeExposure", r -> {
            if (r.me.superLights <= 0) {
                return result(0, "超级曝光次数不足");
            }
            r.me.superLights--;
            int minutes = s.config.get("exposureMinutes").getAsInt();
            r.me.exposureUntil = System.currentTimeMillis() + minutes * 60_000L;
            return result(1, "超级曝光已开启，" + minutes + "分钟内你会排在最前");
        });
        server.on("/recommend/sayHiPopupData", r -> {
            List<Store.Member> all = ranked(r.me, r.me.provinceId);
            all.removeIf(m -> s.greeted.contains(Store.key(r.me.id, m.id)) || m.avatar == null);
            JsonArray list = new JsonArray();
            if (!all.isEmpty()) {
                list.add(Views.userBase(s, r, all.get(0)));
            }
            return obj("type", list.size() == 0 ? 0 : 1, "listUser", list);
        });
    }

    /**
     * People for a viewer: exposed members first, then those of the given province, then those
     * online, then the rest in id order.
     */
    private List<Store.Member> ranked(Store.Member viewer, int provinceId) {
        long now = System.currentTimeMillis();
        List<Store.Member> list = s.candidates(viewer);
        list.sort(Comparator.<Store.Member>comparingInt(m -> m.exposureUntil > now ? 0 : 1)
                .thenComparingInt(m -> provinceId > 0 && m.provinceId == provinceId ? 0 : 1)
                .thenComparingInt(m -> Views.online(s, m) ? 0 : 1)
                .thenComparingLong(m -> Long.parseLong(m.id)));
        return list;
    }

    private JsonElement search(Req r) {
        JsonObject matcher = r.obj("matcherInfo");
        int provinceId = 0;
        int minAge = 0;
        int maxAge = 0;
        int minHeight = 0;
        int maxHeight = 0;
        if (matcher != null) {
            JsonObject area = matcher.has("area") && matcher.get("area").isJsonObject() ? matcher.getAsJsonObject("area") : null;
            provinceId = area != null && area.has("provinceId") ? area.get("provinceId").getAsInt() : 0;
            minAge = matcher.has("minAge") ? matcher.get("minAge").getAsInt() : 0;
            maxAge = matcher.has("maxAge") ? matcher.get("maxAge").getAsInt() : 0;
            minHeight = matcher.has("minHeight") ? matcher.get("minHeight").getAsInt() : 0;
            maxHeight = matcher.has("maxHeight") ? matcher.get("maxHeight").getAsInt() : 0;
        }
        List<Store.Member> found = new ArrayList<>();
        for (Store.Member m : ranked(r.me, provinceId)) {
            int height = m.height.matches("\\d+") ? Integer.parseInt(m.height) : 0;
            if ((provinceId > 0 && m.provinceId != provinceId) || (minAge > 0 && m.age < minAge)
                    || (maxAge > 0 && m.age > maxAge) || (minHeight > 0 && height < minHeight)
                    || (maxHeight > 0 && height > maxHeight)) {
                continue;
            }
            found.add(m);
        }
        JsonArray list = new JsonArray();
        for (Store.Member m : MessageApi.page(found, r.page(), r.pageSize(20))) {
            list.add(obj("userBase", Views.userBase(s, r, m),
                    "isSayHello", s.greeted.contains(Store.key(r.me.id, m.id)) ? 1 : 0,
                    "isFollow", s.follows.contains(Store.key(r.me.id, m.id)) ? 1 : 0,
                    "imgCount", m.photos.size() + (m.avatar == null ? 0 : 1),
                    "listLabel", Views.labels(s, m)));
        }
        return obj("totalCount", found.size(), "pageNum", r.page(), "listSearch", list);
    }

    /** VIPs slide freely; others a number of times a day. */
    private boolean canSlide(Store.Member m) {
        int used = m.slidesByDay.getOrDefault(Store.day(System.currentTimeMillis()), 0);
        return m.vip || used < s.config.getAsJsonObject("slides").get("freePerDay").getAsInt();
    }

    /** a likes b; when b already likes a they match (true). */
    private boolean like(Store.Member a, Store.Member b, boolean superLike) {
        long now = System.currentTimeMillis();
        Store.Like earlier = s.likes.get(Store.key(a.id, b.id));
        s.likes.put(Store.key(a.id, b.id), new Store.Like(now, superLike || (earlier != null && earlier.superLike)));
        Store.Like back = s.likes.get(Store.key(b.id, a.id));
        if (back == null) {
            s.notice(b.id, superLike ? a.nickName + "超级喜欢你" : "有人喜欢了你");
            return false;
        }
        String pair = Store.pairKey(a.id, b.id);
        if (!s.matches.containsKey(pair)) {
            int source = superLike || back.superLike ? 1 : 0;
            s.matches.put(pair, new Store.Match(now, source));
            String template = s.config.getAsJsonObject("serviceMessages").get("match").getAsString();
            for (Store.Member[] side : new Store.Member[][]{{a, b}, {b, a}}) {
                Store.Box box = s.box(side[0].id, side[1].id);
                box.source = source;
                if (box.time == 0) {
                    box.time = now;
                }
                s.addMessage(Store.PAIRING_HELPER_UID, side[0].id, Store.TEXT,
                        template.replace("{name}", side[1].nickName));
            }
        }
        return true;
    }

    /** Average rating of the calls a member took, 5 when none was rated. */
    private double callScore(String uid) {
        int sum = 0;
        int n = 0;
        for (Store.CallRecord c : s.calls.values()) {
            if (c.callee.equals(uid) && c.score > 0) {
                sum += c.score;
                n++;
            }
        }
        return n == 0 ? 5.0 : (double) sum / n;
    }

    /** The ranking of one gender (the app's type: 1 the women's list, 0 the men's), over the last week. */
    private JsonElement charmList(Req r) {
        long now = System.currentTimeMillis();
        long since = now - 7L * 24 * 3600 * 1000;
        int gender = r.integer("type", 1);
        List<Store.Member> all = new ArrayList<>();
        for (Store.Member m : s.members.values()) {
            if (!m.admin && m.gender == gender) {
                all.add(m);
            }
        }
        all.sort(Comparator.<Store.Member>comparingInt(m -> -charm(m, since)).thenComparingLong(m -> Long.parseLong(m.id)));
        JsonArray views = new JsonArray();
        int mySort = 0;
        for (int i = 0; i < all.size(); i++) {
            Store.Member m = all.get(i);
            if (m.id.equals(r.me.id)) {
                mySort = i + 1;
            }
            if (i < 20) {
                Store.Province p = s.province(m.provinceId);
                views.add(obj("userId", Long.parseLong(m.id), "nickName", m.nickName,
                        "iconUrl", m.avatar == null ? "" : r.url(m.avatar.path), "age", m.age,
                        "provinceName", p == null ? "" : p.name, "sort", i + 1, "charmScore", charm(m, since),
                        "isHighCredit", m.verifyIdentity));
            }
        }
        return obj("mySort", mySort, "todayAddScore", charm(r.me, startOfDay(now)) - r.me.baseCharm, "charmViews", views);
    }

    /** Charm: the member's base score, plus the diamonds of gifts and one per like received since. */
    private int charm(Store.Member m, long since) {
        int score = m.baseCharm;
        for (Store.GiftRecord g : s.giftRecords) {
            if (g.to.equals(m.id) && g.time >= since) {
                score += g.gift.get("cost").getAsInt();
            }
        }
        for (Map.Entry<String, Store.Like> e : s.likes.entrySet()) {
            if (e.getKey().endsWith(">" + m.id) && e.getValue().time >= since) {
                score++;
            }
        }
        return score;
    }

    private static long startOfDay(long millis) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(java.util.Calendar.HOUR_OF_DAY, 0);
        c.set(java.util.Calendar.MINUTE, 0);
        c.set(java.util.Calendar.SECOND, 0);
        c.set(java.util.Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
