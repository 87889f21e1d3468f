// Stand-in for the app's server: how its state is shown in replies (the app's model field names).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Collection;
import java.util.Locale;

/**
 * Builds the JSON of the app's model classes (UserBase, User, Image, Area, MsgBox, Message, ...)
 * from the state, as seen by the member who asks (follow, greeting, distance and blacklist flags
 * are relative to that member; account, password and balance are shown to the member only).
 */
final class Views {

    private Views() {
    }

    static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.add((String) keysAndValues[i], json(keysAndValues[i + 1]));
        }
        return o;
    }

    static JsonElement json(Object v) {
        if (v == null) {
            return JsonNull.INSTANCE;
        } else if (v instanceof JsonElement) {
            return (JsonElement) v;
        } else if (v instanceof Number) {
            return new JsonPrimitive((Number) v);
        } else if (v instanceof Boolean) {
            return new JsonPrimitive((Boolean) v);
        } else if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object item : (Collection<?>) v) {
                a.add(json(item));
            }
            return a;
        }
        return new JsonPrimitive(v.toString());
    }

    /** {isSucceed, msg}: the business result most replies carry. */
    static JsonObject result(int isSucceed, String msg) {
        return obj("isSucceed", isSucceed, "msg", msg);
    }

    static JsonObject area(Store s, int provinceId, int cityId) {
        Store.Province p = s.province(provinceId);
        String city = p != null ? p.cities.get(cityId) : null;
        return obj("provinceId", p != null ? provinceId : 0, "provinceName", p != null ? p.name : "",
                "cityId", city != null ? cityId : 0, "cityName", city != null ? city : "",
                "areaId", 0, "areaName", "");
    }

    static JsonObject image(Req r, Store.Photo p) {
        if (p == null) {
            return null;
        }
        String url = r.url(p.path);
        return obj("id", p.id, "imageUrl", url, "thumbnailUrl", url, "isMain", p.isMain, "state", 1);
    }

    /**
     * The head image of a member who has none: the default portrait of the gender (the app knows
     * these names as "no head image").
     */
    static JsonObject defaultHead(Req r, Store.Member m) {
        String url = r.url("/file/" + (m.gender == 1 ? Store.DEFAULT_HEAD_WOMAN : Store.DEFAULT_HEAD_MAN));
        return obj("id", 0, "imageUrl", url, "thumbnailUrl", url, "isMain", 0, "state", 1);
    }

    /** "1.2km" between two members with known positions, else "". */
    static String distance(Store.Member a, Store.Member b) {
        double km = km(a, b);
        return km < 0 ? "" : String.format(Locale.ROOT, "%.1fkm", km);
    }

    static double km(Store.Member a, Store.Member b) {
        if (a == null || b == null || a.lat == null || b.lat == null) {
            return -1;
        }
        double dLat = Math.toRadians(b.lat - a.lat);
        double dLon = Math.toRadians(b.lon - a.lon);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.lat))
                * Math.cos(Math.toRadians(b.lat)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    static boolean hasConversation(Store s, String a, String b) {
        Store.Box box = s.boxes.getOrDefault(a, java.util.Map.of()).get(b);
        return box != null && box.lastMessage != null;
    }

    /** UserBase of m as seen by the member of the request. */
    static JsonObject userBase(Store s, Req r, Store.Member m) {
        Store.Member viewer = r.me;
        boolean self = viewer != null && viewer.id.equals(m.id);
        boolean greeted = viewer != null && s.greeted.contains(Store.key(viewer.id, m.id));
        JsonObject o = obj(
                "id", m.id,
                "nickName", m.nickName,
                "image", m.avatar != null ? image(r, m.avatar) : defaultHead(r, m),
                "age", m.age,
                "height", m.height,
                "weight", m.weight,
                "diploma", m.diploma,
                "maritalStatus", m.maritalStatus,
                "area", area(s, m.provinceId, m.cityId),
                "gender", m.gender,
                "monologue", m.monologue,
                "textIntro", m.monologue,
                "income", m.income,
                "constellation", m.constellation,
                "isBeanUser", 0,
                "isVipUser", m.vip ? 1 : 0,
                "vipStatus", m.vip ? 1 : 0,
                "isMonthly", m.monthly ? 1 : 0,
                "level", 0,
                "isAuthentication", m.verifyIdentity,
                "idCardStatus", m.verifyIdentity,
                "mobileStatus", m.verifyMobile,
                "isLock", 0,
                "distance", viewer != null && !self ? distance(viewer, m) : "",
                "isSayHello", greeted,
                "isFollow", viewer != null && s.follows.contains(Store.key(viewer.id, m.id)) ? 1 : 0,
                "onlineState", online(s, m) ? 1 : 0,
                "voiceStatus", m.voiceStatus,
                "diamondCount", self ? m.diamonds : 0,
                "btnType", viewer == null || self ? 0
                        : hasConversation(s, viewer.id, m.id) || greeted ? 3 : 2,
                "dynamicCount", dynamicCount(s, m.id),
                "signInState", m.signInDays.contains(Store.day(System.currentTimeMillis())) ? 1 : 0,
                "tags", labels(s, m));
        return o;
    }

    static boolean online(Store s, Store.Member m) {
        if (m.online) {
            return true;
        }
        for (Store.Session session : s.sessions.values()) {
            if (session.uid.equals(m.id) && !session.replaced) {
                return true;
            }
        }
        return false;
    }

    static int dynamicCount(Store s, String uid) {
        int n = 0;
        for (Store.Dynamic d : s.dynamics) {
            if (d.uid.equals(uid)) {
                n++;
            }
        }
        return n;
    }

    /** User (UserBase plus the profile) of m as seen by the member of the request. */
    static JsonObject user(Store s, Req r, Store.Member m) {
        JsonObject o = userBase(s, r, m);
        Store.Member viewer = r.me;
        boolean self = viewer != null && viewer.id.equals(m.id);
        JsonArray images = new JsonArray();
        for (Store.Photo p : m.photos) {
            images.add(image(r, p));
        }
        int fans = 0;
        int following = 0;
        for (String f : s.follows) {
            if (f.endsWith(">" + m.id)) {
                fans++;
            }
            if (f.startsWith(m.id + ">")) {
                following++;
            }
        }
        int visitors = 0;
        for (Store.Visit v : s.visits) {
            if (v.target.equals(m.id)) {
                visitors++;
            }
        }
        JsonArray videos = new JsonArray();
        for (Store.Video v : m.videos) {
            videos.add(video(r, v));
        }
        Store.Dynamic latest = null;
        for (Store.Dynamic d : s.dynamics) {
            if (d.uid.equals(m.id)) {
                latest = d;
            }
        }
        JsonArray gifts = new JsonArray();
        java.util.Set<String> giftIds = new java.util.HashSet<>();
        for (Store.GiftRecord g : s.giftRecords) {
            if (g.to.equals(m.id) && giftIds.add(g.gift.get("id").getAsString())) {
                gifts.add(MessageApi.giftView(r, g.gift));
            }
        }
        o.add("listGift", gifts);
        o.addProperty("isVerifyIdentity", m.verifyIdentity);
        o.addProperty("isVerifyMobile", m.verifyMobile);
        o.addProperty("isVerifyQQ", 0);
        o.addProperty("isVerifyServiceman", 0);
        o.add("listHobby", json(m.hobbies));
        o.add("listDisposition", json(m.dispositions));
        o.add("listLable", json(labels(s, m)));
        o.add("listImage", images);
        o.add("videoViews", videos);
        o.add("dynamicView", latest == null ? null : new DynamicApi(s).view(r, latest, false));
        o.add("matcherInfo", obj("area", area(s, m.matchProvinceId, m.matchCityId),
                "minAge", m.minAge, "maxAge", m.maxAge, "minHeight", m.minHeight, "maxHeight", m.maxHeight));
        o.addProperty("bloodType", m.bloodType);
        o.addProperty("birthday", m.birthday);
        o.addProperty("work", m.work);
        o.addProperty("role", m.role);
        o.addProperty("charm", m.charm);
        o.addProperty("houseStatus", m.houseStatus);
        o.addProperty("childStatus", m.childStatus);
        o.addProperty("yiDiLian", m.yiDiLian);
        o.addProperty("iLikeType", m.iLikeType);
        o.addProperty("premaritalSex", m.premaritalSex);
        o.addProperty("parentsLiveWith", m.parentsLiveWith);
        o.addProperty("audioUrl", r.url(m.audioPath));
        o.addProperty("audioTime", m.audioTime);
        o.addProperty("loginTime", m.loginTime > 0 ? Store.time(m.loginTime) : "");
        o.addProperty("followNum", following);
        o.addProperty("followMeNum", fans);
        o.addProperty("vistMeNum", visitors);
        o.addProperty("isBlackList", viewer != null && s.blacklist.contains(Store.key(viewer.id, m.id)) ? 1 : 0);
        o.addProperty("infoLevel", infoLevel(m));
        o.addProperty("beanCurrencyCount", 0);
        if (self) {
            o.addProperty("account", m.account);
            o.addProperty("password", m.password);
            o.addProperty("mobile", m.mobile == null ? "" : m.mobile);
            o.addProperty("name", m.realName);
            o.addProperty("cardNo", m.idCard);
        }
        return o;
    }

    /** UserVideo: the video's address and its cover. */
    static JsonObject video(Req r, Store.Video v) {
        return obj("videoUrl", v.url, "videoImgUrl", r.url(v.coverPath));
    }

    /** The names of a member's character tags. */
    static java.util.List<String> labels(Store s, Store.Member m) {
        JsonArray names = s.config.getAsJsonArray("tagNames");
        java.util.List<String> list = new java.util.ArrayList<>();
        for (String id : m.dispositions) {
            int i = id.matches("\\d+") ? Integer.parseInt(id) : 0;
            if (i >= 1 && i <= names.size()) {
                list.add(names.get(i - 1).getAsString());
            }
        }
        return list;
    }

    /** How complete the profile is, 0..100. */
    static int infoLevel(Store.Member m) {
        String[] fields = {m.nickName, m.height, m.weight, m.diploma, m.income, m.maritalStatus, m.work,
                m.monologue, m.constellation, m.birthday};
        int filled = 0;
        for (String f : fields) {
            if (f != null && !f.isEmpty()) {
                filled++;
            }
        }
        if (m.avatar != null) {
            filled++;
        }
        return filled * 100 / (fields.length + 1);
    }

    /** The box of the request's member with another member, with the disturb flags of the owner. */
    static JsonObject msgBox(Store s, Req r, Store.Box box) {
        Store.Member owner = s.member(box.owner);
        Store.Member other = s.member(box.other);
        Store.Message last = box.lastMessage;
        JsonObject userBase = other != null ? userBase(s, r, other) : null;
        return obj(
                "id", box.id,
                "uid", box.other,
                "ownedUid", box.owner,
                "time", Store.time(box.time),
                "unReadCount", box.unread,
                "isRead", box.unread == 0 ? 1 : 0,
                "msg", last == null ? "" : summary(last),
                "audioUrl", last != null && last.kind == Store.VOICE ? r.url(last.audioPath) : "",
                "audioTime", last != null ? last.audioTime : 0,
                "type", 0,
                "msgType", last == null ? 0 : msgType(last, box.owner),
                "source", box.source,
                "userBase", userBase,
                "userJson", userBase == null ? "" : userBase.toString(),
                "isFollow", s.follows.contains(Store.key(box.owner, box.other)) ? 1 : 0,
                "isBlackList", s.blacklist.contains(Store.key(box.owner, box.other)) ? 1 : 0,
                "noHeadImg", owner.filterNoHeadImg && other != null && other.avatar == null ? 1 : 0,
                "diffProvinces", owner.filterDiffProvinces && other != null
                        && other.provinceId != owner.provinceId ? 1 : 0,
                "noConformAge", owner.filterAge && other != null && !ageConforms(owner, other) ? 1 : 0,
                "noVerifyIdentity", owner.filterNoIdentity && other != null && other.verifyIdentity != 1 ? 1 : 0);
    }

    static boolean ageConforms(Store.Member owner, Store.Member other) {
        return (owner.minAge <= 0 || other.age >= owner.minAge) && (owner.maxAge <= 0 || other.age <= owner.maxAge);
    }

    static String summary(Store.Message m) {
        switch (m.kind) {
            case Store.VOICE:
                return "[语音]";
            case Store.GIFT:
                return "[礼物]";
            default:
                return m.content;
        }
    }

    /** The app's msgType of a message seen by viewer: 1/3 text in/out, 2/4 voice, 27/35 gift. */
    static int msgType(Store.Message m, String viewer) {
        boolean out = viewer.equals(m.from);
        switch (m.kind) {
            case Store.VOICE:
                return out ? 4 : 2;
            case Store.GIFT:
                return out ? 35 : 27;
            default:
                return out ? 3 : 1;
        }
    }

    static JsonObject message(Store s, Req r, Store.Message m) {
        String viewer = r.me.id;
        return obj(
                "id", String.valueOf(m.id),
                "uid", m.other(viewer),
                "createDate", Store.time(m.time),
                "content", m.content,
                "msgType", msgType(m, viewer),
                "sendType", 2,
                "audioUrl", m.kind == Store.VOICE ? r.url(m.audioPath) : "",
                "audioTime", m.audioTime,
                "imageUrl", m.imageUrl == null ? "" : r.hosted(m.imageUrl),
                "isAudioUnread", m.kind == Store.VOICE && !viewer.equals(m.from),
                "isSayHelloMsg", m.sayHello ? 1 : 0,
                "distance", "");
    }
}
