// Stand-in for the app's server: dynamics (the feed), topics, praise and comments.
package stubserver;

import static stubserver.Views.obj;
import static stubserver.Views.result;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** /dynamic. */
final class DynamicApi {

    private final Store s;

    DynamicApi(Store store) {
        this.s = store;
    }

    void register(AppServer server) {
        server.on("/dynamic/getTopicList", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement t : MessageApi.page(topics(), r.page(), r.pageSize(20))) {
                list.add(topicView(r, t.getAsJsonObject()));
            }
            return obj("topicList", list);
        });
        server.on("/dynamic/dynamicIndex", r -> {
            List<JsonElement> topics = topics();
            return obj("topic", topics.isEmpty() ? null : topicView(r, topics.get(0).getAsJsonObject()),
                    "dynamicList", views(r, feed(r, null, null), false),
                    "notice", s.config.get("dynamicNotice").getAsString());
        });
        server.on("/dynamic/getDynamicList", r -> obj("dynamicList", views(r, feed(r, r.str("topicId"), null), true)));
        server.on("/dynamic/getUserDynamicList", r -> {
            String uid = r.str("uid");
            return obj("dynamicList", views(r, feed(r, null, uid == null ? r.me.id : uid), true));
        });
        server.on("/dynamic/getDynamicDetail", r -> {
            Store.Dynamic d = find(r.str("dynamicId"));
            if (d == null) {
                throw new Req.ApiError(-1, "动态不存在");
            }
            return obj("dynamicDetail", view(r, d, true));
        });
        server.on("/dynamic/praiseDynamic", r -> {
            Store.Dynamic d = find(r.str("dynamicId"));
            if (d == null) {
                return result(0, "动态不存在");
            }
            if (d.praises.remove(r.me.id)) {
                return result(2, "已取消赞");
            }
            d.praises.add(r.me.id);
            if (!d.uid.equals(r.me.id)) {
                s.notice(d.uid, r.me.nickName + "赞了你的动态");
            }
            return result(1, "点赞成功");
        });
        server.on("/dynamic/commentDynamic", r -> {
            Store.Dynamic d = find(r.str("dynamicId"));
            String text = r.str("comment");
            if (d == null) {
                return result(0, "动态不存在");
            }
            if (text == null || text.trim().isEmpty()) {
                return result(0, "评论内容不能为空");
            }
            d.comments.add(new Store.Comment(s.newId(), r.me.id, text.trim(), System.currentTimeMillis()));
            if (!d.uid.equals(r.me.id)) {
                s.notice(d.uid, r.me.nickName + "评论了你的动态");
            }
            return result(1, "评论成功");
        });
        server.on("/dynamic/publishDynamic", r -> {
            String desc = r.str("dynamicDesc", "").trim();
            byte[] file = r.files.get("file");
            if (desc.isEmpty() && (file == null || file.length == 0)) {
                return result(0, "请写点什么或选一张照片");
            }
            String id = s.newId();
            String imagePath = file == null || file.length == 0 ? null
                    : s.putFile("dynamic-" + id + ".jpg", file, "image/jpeg");
            s.dynamics.add(new Store.Dynamic(id, r.me.id, desc, imagePath, null, System.currentTimeMillis()));
            return result(1, "发布成功");
        });
    }

    private List<JsonElement> topics() {
        List<JsonElement> list = new ArrayList<>();
        s.config.getAsJsonArray("topics").forEach(list::add);
        return list;
    }

    private static JsonObject topicView(Req r, JsonObject t) {
        String id = t.get("topicId").getAsString();
        return obj("topicId", id, "topicTitle", t.get("topicTitle").getAsString(),
                "imageUrl", r.url("/file/topic-" + id + ".png"));
    }

    private String topicTitle(String topicId) {
        for (JsonElement t : s.config.getAsJsonArray("topics")) {
            if (t.getAsJsonObject().get("topicId").getAsString().equals(topicId)) {
                return t.getAsJsonObject().get("topicTitle").getAsString();
            }
        }
        return "";
    }

    private Store.Dynamic find(String id) {
        for (Store.Dynamic d : s.dynamics) {
            if (d.id.equals(id)) {
                return d;
            }
        }
        return null;
    }

    /** A page of dynamics, newest first, of a topic or an author (null: all), none of blocked people. */
    private List<Store.Dynamic> feed(Req r, String topicId, String uid) {
        List<Store.Dynamic> list = new ArrayList<>();
        for (int i = s.dynamics.size() - 1; i >= 0; i--) {
            Store.Dynamic d = s.dynamics.get(i);
            if ((topicId == null || topicId.equals(d.topicId)) && (uid == null || uid.equals(d.uid))
                    && !s.blocked(r.me.id, d.uid)) {
                list.add(d);
            }
        }
        return MessageApi.page(list, r.page(), r.pageSize(20));
    }

    private JsonArray views(Req r, List<Store.Dynamic> list, boolean withCommentCount) {
        JsonArray a = new JsonArray();
        for (Store.Dynamic d : list) {
            JsonObject v = view(r, d, false);
            if (withCommentCount) {
                v.addProperty("commentCount", d.comments.size());
            }
            a.add(v);
        }
        return a;
    }

    JsonObject view(Req r, Store.Dynamic d, boolean detail) {
        Store.Member author = s.member(d.uid);
        JsonArray praisers = new JsonArray();
        JsonArray comments = new JsonArray();
        if (detail) {
            for (String uid : d.praises) {
                praisers.add(Views.userBase(s, r, s.member(uid)));
            }
            for (Store.Comment c : d.comments) {
                comments.add(obj("commentId", c.id, "userBase", Views.userBase(s, r, s.member(c.uid)),
                        "content", c.content, "addTime", Store.time(c.time), "isOpen", "0"));
            }
        }
        return obj("dynamicId", d.id,
                "publishUser", Views.userBase(s, r, author),
                "imageUrl", r.url(d.imagePath),
                "topicTitle", d.topicId == null ? "" : topicTitle(d.topicId),
                "userType", "",
                "publishTime", Store.time(d.time),
                "praiseCount", d.praises.size(),
                "isPraise", d.praises.contains(r.me.id) ? 1 : 0,
                "isSayHello", s.greeted.contains(Store.key(r.me.id, d.uid)) ? 1 : 0,
                "praiseUserList", praisers,
                "commentList", comments);
    }
}
