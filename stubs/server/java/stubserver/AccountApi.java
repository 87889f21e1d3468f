// Stand-in for the app's server: accounts, sessions, SMS codes, settings, profile and photos.
package stubserver;

import static stubserver.Views.obj;
import static stubserver.Views.result;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * /sys, /user (register and the logins, logout, daily sign-ins), /sms, /setting, /photo and
 * /space/myInfo.
 */
final class AccountApi {

    private final Store s;

    AccountApi(Store store) {
        this.s = store;
    }

    void register(AppServer server) {
        // This throws if the config lacks initApp.isMobileReg, and the value is sent as a string.
        server.open("/sys/initApp", r -> obj("isSucceed", 1,
                "isMobileReg", s.config.getAsJsonObject("initApp").get("isMobileReg").getAsString()));
        server.on("/sys/uploadClientId", r -> {
            r.me.clientId = r.str("clientId");
            r.me.uploadState = r.integer("uploadState", 0);
            return null;
        });
        server.open("/user/register", this::registerUser);
        server.open("/user/login", this::login);
        // This reuses the member's live session, or opens one if all were replaced. It never
        // counts as a registration, so no listUser is sent.
        server.on("/user/bgLogin", r -> loginReply(r, r.me, currentSession(r.me), false));
        server.open("/user/mobileLogin", this::mobileLogin);
        server.open("/user/wechatLogin", this::wechatLogin);
        server.open("/user/getPwd", r -> s.config.getAsJsonObject("getPwd"));
        server.on("/user/logout", r -> {
            // This ends every session of the member, not only the calling one.
            s.sessions.values().removeIf(session -> session.uid.equals(r.me.id));
            return result(1, "已退出登录");
        });
        server.on("/user/signIn", r -> {
            long today = Store.day(System.currentTimeMillis());
            // A false from add means today's day number is already held, so there is no second
            // sign-in.
            return r.me.signInDays.add(today) ? result(1, "签到成功") : result(0, "今天已经签到过了");
        });
        server.on("/user/userSignForWriteCard", r -> {
            long today = Store.day(System.currentTimeMillis());
            if (!r.me.writeCardDays.add(today)) {
                return obj("isSucceed", 0, "msg", "今天已经签到过了", "msgDetaile", "");
            }
            // The card is given only on the first sign-in of a day.
            r.me.writeCards++;
            return obj("isSucceed", 1, "msg", "签到成功",
                    "msgDetaile", "获得1张写信卡，现有" + r.me.writeCards + "张");
        });
        server.open("/sms/sendMobileLoginSmsCode", r -> sendCode(r.str("mobile")));

        server.open("/setting/getConfigInfo", this::configInfo);
        server.open("/setting/checkVersion", this::checkVersion);
        server.on("/setting/checkPosition", r -> {
            JsonObject area = locate(r.me, r.obj("locationInfo"));
            return obj("area", area);
        });
        server.on("/setting/uploadMyInfo", this::uploadMyInfo);
        server.on("/setting/modifyPwd", r -> {
            String newPwd = r.str("newPwd");
            // The old password is checked first, so a wrong one is reported even when the new one
            // is also invalid. A new password must be 6 to 16 characters.
            if (!r.me.password.equals(r.str("oldPwd"))) {
                return result(0, "原密码不正确");
            }
            if (newPwd == null || newPwd.length() < 6 || newPwd.length() > 16) {
                return result(0, "新密码须为6到16位");
            }
            r.me.password = newPwd;
            return result(1, "密码修改成功");
        });
        server.on("/setting/getVerifyCode", r -> sendCode(r.str("phone")));
        server.on("/setting/verifyPhone", this::verifyPhone);
        server.on("/setting/findBindNum", r -> {
            Store.Member other = boundTo(r.str("phone"));
            // The caller's own number counts as not bound to another account.
            if (other == null || other == r.me) {
                return result(0, "该号码没有绑定其他账号");
            }
            return result(1, "该号码已绑定账号" + other.account + "，验证后将改绑到当前账号");
        });
        server.on("/setting/verifyIdCard", r -> {
            String name = r.str("realName");
            String card = r.str("idCard");
            if (name == null || name.trim().isEmpty()) {
                return result(0, "请填写真实姓名");
            }
            // The card number has 18 characters: 17 digits, then a digit or X/x. Only the shape is
            // checked.
            if (card == null || !card.matches("\\d{17}[\\dXx]")) {
                return result(0, "身份证号码格式不正确");
            }
            r.me.realName = name.trim();
            r.me.idCard = card;
            r.me.verifyIdentity = 1;
            return result(1, "认证成功");
        });
        server.on("/setting/setReply", r -> {
            byte[] file = r.files.get("file");
            if (file == null || file.length == 0) {
                return result(0, "没有收到语音");
            }
            // The suffix comes from the uploaded name (amr when it has none), but the type is
            // always audio/amr.
            r.me.replyVoicePath = s.putFile("reply-" + s.newId() + "." + suffix(r, "amr"), file, "audio/amr");
            return result(1, "设置成功");
        });
        server.on("/setting/uploadVoice", r -> {
            byte[] file = r.files.get("file");
            if (file == null || file.length == 0) {
                return result(0, "没有收到语音");
            }
            r.me.audioPath = s.putFile("voice-" + s.newId() + "." + suffix(r, "amr"), file, "audio/amr");
            return result(1, "上传成功");
        });
        server.on("/setting/setDisturbState", r -> {
            // The app's request has no fields yet; a body naming a filter switches it (1 on, 0 off).
            r.me.filterNoHeadImg = r.integer("noHeadImg", r.me.filterNoHeadImg ? 1 : 0) == 1;
            r.me.filterDiffProvinces = r.integer("diffProvinces", r.me.filterDiffProvinces ? 1 : 0) == 1;
            r.me.filterAge = r.integer("noConformAge", r.me.filterAge ? 1 : 0) == 1;
            r.me.filterNoIdentity = r.integer("noVerifyIdentity", r.me.filterNoIdentity ? 1 : 0) == 1;
            return obj("noHeadImg", r.me.filterNoHeadImg ? 1 : 0, "diffProvinces", r.me.filterDiffProvinces ? 1 : 0,
                    "noConformAge", r.me.filterAge ? 1 : 0, "noVerifyIdentity", r.me.filterNoIdentity ? 1 : 0);
        });

        server.on("/photo/uploadImg", this::uploadImg);
        server.on("/photo/deleteImg", r -> {
            String id = r.str("imageId");
            // The avatar is matched before the album; a match there leaves the album untouched.
            if (r.me.avatar != null && r.me.avatar.id.equals(id)) {
                r.me.avatar = null;
                return result(1, "删除成功");
            }
            return r.me.photos.removeIf(p -> p.id.equals(id)) ? result(1, "删除成功") : result(0, "照片不存在");
        });
        server.on("/space/myInfo", r -> {
            int likeMe = 0;
            for (String k : s.likes.keySet()) {
                // Like keys end in ">" plus the liked member's id, so this counts the likes
                // received.
                if (k.endsWith(">" + r.me.id)) {
                    likeMe++;
                }
            }
            return obj("user", Views.user(s, r, r.me), "likeMeNum", likeMe,
                    "advert", r.hosted(s.config.get("advert")));
        });
    }

    // ---- logins ----

    private JsonElement registerUser(Req r) {
        Store.Member m = newMember(r.integer("age", 0), r.integer("gender", 0));
        locate(m, r.obj("locationInfo"));
        return loginReply(r, m, newSession(m), true);
    }

    private Store.Member newMember(int age, int gender) {
        Store.Member m = new Store.Member(s.newMemberId());
        m.account = m.id;
        m.password = s.randomDigits(6);
        m.gender = gender == 1 ? 1 : 0;
        // An age outside 18..99, including the 0 sent when none is given, takes the configured
        // default.
        m.age = age >= 18 && age <= 99 ? age
                : s.config.getAsJsonObject("defaults").get("age").getAsInt();
        // This needs an id of at least 4 characters; for example, id 10002345 gives the suffix
        // 2345.
        m.nickName = "用户" + m.id.substring(m.id.length() - 4);
        m.regTime = System.currentTimeMillis();
        s.members.put(m.id, m);
        return m;
    }

    private JsonElement login(Req r) throws Req.ApiError {
        Store.Member m = s.memberByAccount(r.str("account"));
        // An unknown account and a wrong password get the same error. A member without a password
        // cannot log in here.
        if (m == null || m.password == null || !m.password.equals(r.str("password"))) {
            throw new Req.ApiError(-1, "账号或密码错误");
        }
        return loginReply(r, m, newSession(m), false);
    }

    private JsonElement mobileLogin(Req r) throws Req.ApiError {
        String mobile = r.str("mobile");
        String code = r.str("smsCode");
        // The code is removed only after a successful login, so it survives the -116 reply and any
        // failed attempts.
        if (mobile == null || code == null || !code.equals(s.smsCodes.get(mobile))) {
            throw new Req.ApiError(-15, "验证码有误");
        }
        Store.Member m = boundTo(mobile);
        boolean registered = false;
        if (m == null) {
            // No age means the app is not registering yet.
            if (r.integer("age", 0) <= 0) {
                // The app reads this in the reply (isSucceed -116) and opens registration with the
                // number and the code, which stays valid for that registration.
                return obj("isSucceed", -116, "msg", "该手机号尚未注册，请先完善资料");
            }
            m = newMember(r.integer("age", 0), r.integer("gender", 0));
            m.mobile = mobile;
            m.verifyMobile = 1;
            registered = true;
        }
        s.smsCodes.remove(mobile);
        locate(m, r.obj("locationInfo"));
        return loginReply(r, m, newSession(m), registered);
    }

    private JsonElement wechatLogin(Req r) throws Req.ApiError {
        String code = r.str("code");
        if (code == null || code.isEmpty()) {
            throw new Req.ApiError(-1, "微信授权失败");
        }
        Store.Member m = null;
        for (Store.Member each : s.members.values()) {
            if (code.equals(each.wechatKey)) {
                m = each;
            }
        }
        boolean registered = false;
        if (m == null) {
            JsonObject defaults = s.config.getAsJsonObject("defaults");
            // A new WeChat member takes the configured default age and gender.
            m = newMember(defaults.get("age").getAsInt(), defaults.get("gender").getAsInt());
            m.wechatKey = code;
            registered = true;
        }
        locate(m, r.obj("locationInfo"));
        return loginReply(r, m, newSession(m), registered);
    }

    /** A new session; the member's older sessions are replaced (-99 on their next call). */
    private Store.Session newSession(Store.Member m) {
        for (Store.Session old : s.sessions.values()) {
            if (old.uid.equals(m.id)) {
                // Old sessions are flagged rather than removed, so an old session can be told it
                // was replaced.
                old.replaced = true;
            }
        }
        // The session id and the token are separate 32-character hex strings.
        Store.Session session = new Store.Session(s.randomHex(32), m.id, s.randomHex(32));
        s.sessions.put(session.id, session);
        m.loginTime = System.currentTimeMillis();
        return session;
    }

    private Store.Session currentSession(Store.Member m) {
        for (Store.Session session : s.sessions.values()) {
            // This returns the first session not replaced; newSession leaves a member at most one
            // such session.
            if (session.uid.equals(m.id) && !session.replaced) {
                return session;
            }
        }
        return newSession(m);
    }

    /** UserReturnResponse; a new account also gets people to greet (listUser). */
    private JsonObject loginReply(Req r, Store.Member m, Store.Session session, boolean registered) {
        r.me = m;
        int unread = 0;
        // A member without boxes reads as an empty map, and deleted boxes add nothing to the
        // unread count.
        for (Store.Box box : s.boxes.getOrDefault(m.id, java.util.Map.of()).values()) {
            if (!box.deleted) {
                unread += box.unread;
            }
        }
        JsonArray listUser = new JsonArray();
        if (registered) {
            List<Store.Member> people = s.candidates(m);
            // Members in the same province come first. List.sort is stable, so the candidates keep
            // their order within each group.
            people.sort((a, b) -> Boolean.compare(b.provinceId == m.provinceId, a.provinceId == m.provinceId));
            // At most nine people are sent.
            for (Store.Member p : people.subList(0, Math.min(9, people.size()))) {
                listUser.add(Views.userBase(s, r, p));
            }
        }
        // This is the seconds of exposure left, or 0 once it has ended: 90500 ms ahead gives 90.
        long exposureLeft = Math.max(0, (m.exposureUntil - System.currentTimeMillis()) / 1000);
        return obj("isSucceed", 1, "msg", registered ? "注册成功" : "登录成功",
                "user", Views.user(s, r, m),
                "token", session.token,
                "sessionId", session.id,
                "listUser", listUser,
                "friendMsgUnreadNum", unread,
                "recallTags", new ArrayList<String>(),
                "leaveTemplates", new ArrayList<String>(),
                "isShowUploadImg", m.avatar == null ? 1 : 0,
                "recommendUrl", "",
                "regTime", Store.time(m.regTime),
                "auditReleaseFlag", 0,
                "powerRecommendFlag", 0,
                "exposureBetweenTime", exposureLeft);
    }

    // ---- codes ----

    private JsonObject sendCode(String mobile) {
        // The number must be eleven digits starting with 1. A new code replaces any earlier one
        // for that number.
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return result(0, "手机号码格式不正确");
        }
        String code = s.randomDigits(6);
        s.smsCodes.put(mobile, code);
        return result(1, "验证码已发送");
    }

    private Store.Member boundTo(String mobile) {
        for (Store.Member m : s.members.values()) {
            if (mobile != null && mobile.equals(m.mobile)) {
                return m;
            }
        }
        return null;
    }

    private JsonElement verifyPhone(Req r) throws Req.ApiError {
        String phone = r.str("phone");
        // Only digits are checked here, but a code exists only for numbers that sendCode accepted.
        if (phone == null || !phone.matches("\\d+")) {
            throw new Req.ApiError(-18, "号码不是数字");
        }
        String code = r.str("code");
        if (code == null || !code.equals(s.smsCodes.get(phone))) {
            throw new Req.ApiError(-15, "验证码有误");
        }
        Store.Member other = boundTo(phone);
        if (other != null && other != r.me) {
            // A cmd of 1 confirms moving the number: the other account loses it and its verified
            // flag.
            if (r.integer("cmd", 0) != 1) {
                throw new Req.ApiError(-17, "该号码已绑定其他账号");
            }
            other.mobile = null;
            other.verifyMobile = 0;
        }
        s.smsCodes.remove(phone);
        r.me.mobile = phone;
        r.me.verifyMobile = 1;
        return result(1, "手机验证成功");
    }

    // ---- config ----

    private JsonElement configInfo(Req r) {
        JsonObject info = r.hosted(s.config.get("configInfo")).getAsJsonObject();
        if (r.me != null) {
            // r.me can be null here; then no voiceUrl or renewal flag is added.
            info.getAsJsonObject("replyCfg").addProperty("voiceUrl", r.url(r.me.replyVoicePath));
        }
        JsonObject call = s.config.getAsJsonObject("call");
        info.getAsJsonObject("otherCfg").addProperty("voicePriceDes",
                call.get("diamondsPerMinute").getAsInt() + "钻石/分钟");
        // The renewal reminder: for a VIP whose membership runs out within vipRenewDays
        long renewFrom = System.currentTimeMillis() + s.config.get("vipRenewDays").getAsLong() * 24 * 3600 * 1000;
        // A vipUntil of 0 gets no reminder. For example, a vipRenewDays of 7 flags a membership
        // that ends within 604800000 ms.
        if (r.me != null && r.me.vip && r.me.vipUntil > 0 && r.me.vipUntil <= renewFrom) {
            info.getAsJsonObject("otherCfg").addProperty("vipRenewFlag", 1);
        }
        return info;
    }

    private JsonElement checkVersion(Req r) {
        JsonObject v = r.hosted(s.config.get("version")).getAsJsonObject();
        // newVersionCode is a string in the config and must parse as an int.
        int latest = Integer.parseInt(v.get("newVersionCode").getAsString());
        int client;
        try {
            // A missing or non-numeric version counts as 0, so any positive latest code asks for
            // an update.
            client = Integer.parseInt(r.query.getOrDefault("version", "0"));
        } catch (NumberFormatException e) {
            client = 0;
        }
        v.addProperty("isUpdate", client < latest ? 1 : 0);
        return v;
    }

    /**
     * Takes a location fix (LocationInfo): keeps the position and, for a member with no area yet,
     * the area. Returns the Area of the fix (DataPool ids), or null when its province is unknown.
     */
    private JsonObject locate(Store.Member m, JsonObject loc) {
        if (loc == null) {
            return null;
        }
        if (loc.has("latitude") && loc.has("longitude")) {
            double lat = loc.get("latitude").getAsDouble();
            double lon = loc.get("longitude").getAsDouble();
            // A (0, 0) fix is taken as no position and leaves the stored one.
            if (lat != 0 || lon != 0) {
                m.lat = lat;
                m.lon = lon;
            }
        }
        Store.Province p = s.provinceByName(loc.has("province") ? loc.get("province").getAsString() : null);
        if (p == null) {
            return null;
        }
        int city = Store.cityIdByName(p, loc.has("city") ? loc.get("city").getAsString() : null);
        // A city id of 0 means no match. The district name is tried next and may give 0 too.
        if (city == 0) {
            city = Store.cityIdByName(p, loc.has("district") ? loc.get("district").getAsString() : null);
        }
        // Only a member with no province takes the area of the fix. Later fixes leave it;
        // uploadMyInfo can change it.
        if (m.provinceId == 0) {
            m.provinceId = p.id;
            m.cityId = city;
        }
        // This returns the area of the fix, even when the member keeps an older one.
        return Views.area(s, p.id, city);
    }

    // ---- profile ----

    private JsonElement uploadMyInfo(Req r) {
        Store.Member m = r.me;
        String nick = r.str("nickName");
        if (nick != null) {
            if (nick.trim().isEmpty()) {
                return result(0, "昵称不能为空");
            }
            m.nickName = nick.trim();
        }
        String birthday = r.str("birthday");
        // The app's birthday picker sends "yyyy-M-d" (no zero padding); kept as "yyyy-MM-dd".
        if (birthday != null && birthday.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
            String[] ymd = birthday.split("-");
            int year = Integer.parseInt(ymd[0]);
            // Month and day are packed for comparison: 3 and 7 give 307, which is printed as
            // 03-07.
            int monthDay = Integer.parseInt(ymd[1]) * 100 + Integer.parseInt(ymd[2]);
            m.birthday = String.format(java.util.Locale.ROOT, "%04d-%02d-%02d", year, monthDay / 100, monthDay % 100);
            Calendar now = Calendar.getInstance();
            int age = now.get(Calendar.YEAR) - year;
            // A birthday not yet reached this year costs a year: today's 302 is before 307, so the
            // age is one less.
            if ((now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH) < monthDay) {
                age--;
            }
            m.age = age;
        }
        // Each field falls back to the stored value, so a field the request omits is kept.
        m.height = r.str("height", m.height);
        m.weight = r.str("weight", m.weight);
        m.monologue = r.str("monologue", m.monologue);
        m.bloodType = r.integer("bloodType", m.bloodType);
        m.diploma = r.str("diploma", m.diploma);
        m.work = r.str("work", m.work);
        m.role = r.str("role", m.role);
        m.income = r.str("income", m.income);
        m.charm = r.str("charm", m.charm);
        m.maritalStatus = r.str("maritalStatus", m.maritalStatus);
        m.houseStatus = r.str("houseStatus", m.houseStatus);
        m.yiDiLian = r.str("yiDiLian", m.yiDiLian);
        m.iLikeType = r.str("iLikeType", m.iLikeType);
        m.premaritalSex = r.str("premaritalSex", m.premaritalSex);
        m.parentsLiveWith = r.str("parentsLiveWith", m.parentsLiveWith);
        m.childStatus = r.str("childStatus", m.childStatus);
        // A missing list keeps the old values; an empty one clears them.
        replace(m.dispositions, r.arr("listDisposition"));
        replace(m.hobbies, r.arr("listHobby"));
        JsonObject area = r.obj("area");
        // The area is taken only for a known province. The cityId is not checked, and it is 0 when
        // absent.
        if (area != null && area.has("provinceId") && s.province(area.get("provinceId").getAsInt()) != null) {
            m.provinceId = area.get("provinceId").getAsInt();
            m.cityId = area.has("cityId") ? area.get("cityId").getAsInt() : 0;
        }
        JsonObject matcher = r.obj("matcherInfo");
        if (matcher != null) {
            // Unlike the profile fields, every match field is rewritten, and one that is missing
            // or null becomes 0.
            JsonObject ma = matcher.has("area") && matcher.get("area").isJsonObject()
                    ? matcher.getAsJsonObject("area") : null;
            m.matchProvinceId = ma != null && ma.has("provinceId") ? ma.get("provinceId").getAsInt() : 0;
            m.matchCityId = ma != null && ma.has("cityId") ? ma.get("cityId").getAsInt() : 0;
            m.minAge = intOf(matcher, "minAge");
            m.maxAge = intOf(matcher, "maxAge");
            m.minHeight = intOf(matcher, "minHeight");
            m.maxHeight = intOf(matcher, "maxHeight");
        }
        return obj("isSucceed", 1, "msg", "保存成功", "user", Views.user(s, r, m));
    }

    private static int intOf(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
    }

    private static void replace(List<String> list, JsonArray values) {
        if (values != null) {
            list.clear();
            for (JsonElement v : values) {
                list.add(v.getAsString());
            }
        }
    }

    private JsonElement uploadImg(Req r) {
        byte[] file = r.files.get("file");
        if (file == null || file.length == 0) {
            // No file gives a null image rather than an error.
            return obj("image", null);
        }
        // Any extension but png is stored as image/jpeg, and the extension is lowercased for the
        // file name.
        String ext = suffix(r, "jpg").toLowerCase();
        String type = "png".equals(ext) ? "image/png" : "image/jpeg";
        // Without isMain, the photo goes to the album.
        int isMain = r.integer("isMain", 2);
        String id = s.newId();
        Store.Photo photo = new Store.Photo(id, s.putFile("photo-" + id + "." + ext, file, type), isMain);
        // The app sends an avatar as isMain 3 (UploadImgRequest type 1), an album photo as 2.
        if (isMain == 3) {
            r.me.avatar = photo;
        } else {
            r.me.photos.add(photo);
        }
        return obj("image", Views.image(r, photo));
    }

    private static String suffix(Req r, String def) {
        String name = r.fileNames.get("file");
        int dot = name == null ? -1 : name.lastIndexOf('.');
        // No dot, or a trailing dot, gives the default. The suffix keeps its case: "a.b.AMR" gives
        // AMR.
        return dot < 0 || dot == name.length() - 1 ? def : name.substring(dot + 1);
    }
}
