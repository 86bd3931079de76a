/*
 * Forum server stand-in: a thread's floors by page in either order with its forum path, quick
 * replies (text, the floor answered, uploaded pictures, location), collecting and reporting a thread,
 * and picture uploads and their download (see ForumServer).
 */
package forumstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;

class ThreadRoutes {
    static final int PAGE_SIZE = 5;

    static void register(ForumServer s) {
        s.route("thread/detail", q -> {
            JsonObject thread = thread(s, q.param("tid"));
            if (thread == null) {
                return ForumServer.fail(7, "帖子不存在或已被删除");
            }
            return page(s, thread, q.intParam("page", 1), "desc".equals(q.param("order")));
        });
        s.route("thread/reply", q -> reply(s, q));
        s.route("thread/collect", q -> {
            if (q.user() == null) {
                return ForumServer.fail(16, "请先登录");
            }
            if (thread(s, q.param("tid")) == null) {
                return ForumServer.fail(4101, "收藏失败");
            }
            JsonObject fav = new JsonObject();
            fav.add("uid", q.user().get("uid"));
            fav.addProperty("tid", q.param("tid"));
            JsonArray favs = array(s, "favthreads");
            synchronized (favs) {
                return favs.remove(fav) ? ForumServer.fail(4103, "已取消收藏") : added(favs, fav);
            }
        });
        s.route("thread/report", q -> {
            if (q.user() == null) {
                return ForumServer.fail(16, "请先登录");
            }
            if (thread(s, q.param("tid")) == null) {
                return ForumServer.fail(7, "帖子不存在或已被删除");
            }
            JsonObject report = new JsonObject();
            report.add("uid", q.user().get("uid"));
            report.addProperty("tid", q.param("tid"));
            JsonArray reports = array(s, "reports");
            synchronized (reports) {
                reports.add(report);
            }
            return ForumServer.ok("");
        });
        s.route("post/upload", q -> upload(s, q));
        s.route("attachment", q -> {
            for (JsonElement a : array(s, "attachments")) {
                if (a.getAsJsonObject().get("aid").getAsString().equals(q.param("aid"))) {
                    return Base64.getDecoder().decode(a.getAsJsonObject().get("data").getAsString());
                }
            }
            return ForumServer.fail(7, "附件不存在");
        });
    }

    private static JsonObject added(JsonArray favs, JsonObject fav) {
        favs.add(fav);
        return ForumServer.fail(4100, "收藏成功");
    }

    /** A picture as the raw body: kept in "attachments", answered with its attachment id. */
    static Object upload(ForumServer s, ForumServer.Req q) {
        if (q.user() == null) {
            return ForumServer.fail(16, "请先登录");
        }
        JsonArray attachments = array(s, "attachments");
        synchronized (attachments) {
            JsonObject a = new JsonObject();
            a.addProperty("aid", String.valueOf(attachments.size() + 1));
            a.addProperty("uid", q.user().get("uid").getAsString());
            a.addProperty("data", Base64.getEncoder().encodeToString(q.body()));
            attachments.add(a);
            return ForumServer.ok(a.get("aid").getAsString());
        }
    }

    /** tid, message, reppid (the floor answered, may be empty), aids, location: answers the last page. */
    static Object reply(ForumServer s, ForumServer.Req q) {
        JsonObject user = q.user();
        if (user == null) {
            return ForumServer.fail(16, "请先登录");
        }
        JsonObject thread = thread(s, q.param("tid"));
        if (thread == null) {
            return ForumServer.fail(7, "帖子不存在或已被删除");
        }
        String message = q.param("message").trim();
        if (message.isEmpty()) {
            return ForumServer.fail(5, "回复内容不能为空");
        }
        synchronized (thread) {
            List<JsonObject> floors = floors(s, thread);
            int answered = q.intParam("reppid", 0);
            if (answered >= 1 && answered <= floors.size()) {
                JsonObject to = floors.get(answered - 1);
                message = "回复 " + answered + "楼 " + to.get("author").getAsString() + "：" + message;
            }
            JsonObject post = new JsonObject();
            post.addProperty("author", user.get("username").getAsString());
            post.addProperty("dateline", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            post.addProperty("message", message);
            post.addProperty("location", q.param("location"));
            post.addProperty("aids", q.param("aids"));
            JsonObject posts = s.seed.has("posts") ? s.seed.getAsJsonObject("posts") : new JsonObject();
            s.seed.add("posts", posts);
            if (!posts.has(thread.get("tid").getAsString())) {
                posts.add(thread.get("tid").getAsString(), new JsonArray());
            }
            posts.getAsJsonArray(thread.get("tid").getAsString()).add(post);
            thread.addProperty("replies", String.valueOf(floors.size()));
            int last = (floors.size() + PAGE_SIZE) / PAGE_SIZE;
            return page(s, thread, last, false);
        }
    }

    /** A forum thread or a home news thread. */
    static JsonObject thread(ForumServer s, String tid) {
        for (String key : new String[] {"threads", "newsThreads"}) {
            for (JsonElement t : array(s, key)) {
                if (t.getAsJsonObject().get("tid").getAsString().equals(tid)) {
                    return t.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** Floor 1 is the thread itself, the replies in "posts" follow. */
    static List<JsonObject> floors(ForumServer s, JsonObject thread) {
        List<JsonObject> floors = new ArrayList<>();
        floors.add(thread);
        JsonElement replies = s.seed.has("posts") ? s.seed.getAsJsonObject("posts").get(thread.get("tid").getAsString()) : null;
        if (replies != null) {
            for (JsonElement r : replies.getAsJsonArray()) {
                floors.add(r.getAsJsonObject());
            }
        }
        return floors;
    }

    static Object page(ForumServer s, JsonObject thread, int page, boolean newestFirst) {
        List<JsonObject> floors = floors(s, thread);
        int total = (floors.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        if (page < 1 || page > total) {
            return ForumServer.fail(5, "页码超出范围");
        }
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < floors.size(); i++) {
            order.add(i);
        }
        if (newestFirst) {
            Collections.reverse(order);
        }
        String tid = thread.get("tid").getAsString();
        JsonArray rows = new JsonArray();
        for (int i : order.subList((page - 1) * PAGE_SIZE, Math.min(page * PAGE_SIZE, floors.size()))) {
            JsonObject f = floors.get(i);
            JsonObject row = new JsonObject();
            row.addProperty("pid", String.valueOf(i + 1));
            row.addProperty("floor", String.valueOf(i + 1));
            row.add("author", f.get("author"));
            row.add("dateline", f.get("dateline"));
            row.add("message", f.has("message") ? f.get("message") : f.get("subject"));
            row.add("location", f.get("location"));
            JsonArray images = new JsonArray();
            for (String aid : (f.has("aids") ? f.get("aids").getAsString() : "").split(",")) {
                if (!aid.isEmpty()) {
                    images.add(s.baseUrl() + "attachment?aid=" + aid);
                }
            }
            row.add("images", images);
            row.addProperty("urls", s.baseUrl() + "thread/view?tid=" + tid);
            rows.add(row);
        }
        JsonObject pageinfo = new JsonObject();
        pageinfo.addProperty("nowPage", String.valueOf(page));
        pageinfo.addProperty("totalPage", String.valueOf(total));
        JsonArray navigation = new JsonArray();
        navigation.add("论坛");
        for (JsonElement p : array(s, "plates")) {
            if (p.getAsJsonObject().get("fid").equals(thread.get("fid"))) {
                navigation.add(p.getAsJsonObject().get("title"));
            }
        }
        navigation.add(thread.get("subject"));
        JsonObject data = new JsonObject();
        data.add("pageinfo", pageinfo);
        data.add("forummsginfo", rows);
        data.add("navigation", navigation);
        return ForumServer.ok(data);
    }

    static JsonArray array(ForumServer s, String key) {
        synchronized (s.seed) {
            if (!s.seed.has(key)) {
                s.seed.add(key, new JsonArray());
            }
            return s.seed.getAsJsonArray(key);
        }
    }
}
