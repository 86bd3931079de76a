/* Forum server stand-in: a forum's threads by page and theme type, its theme types and sub-forums,
   and the user's favourite forums added and dropped (see ForumServer). */
package forumstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

class PostsRoutes {
    static final int PAGE_SIZE = 10;

    static void register(ForumServer s) {
        s.route("forum/threads", q -> threads(s, q));
        s.route("forum/fav/list", q -> {
            JsonArray favs = favs(s, q.user());
            if (favs == null) {
                return ForumServer.fail(16, "请先登录");
            }
            JsonArray data = new JsonArray();
            for (JsonElement fid : favs) {
                JsonObject fav = new JsonObject();
                fav.add("favid", fid);
                fav.add("fid", fid);
                data.add(fav);
            }
            JsonObject reply = new JsonObject();
            reply.add("data", data);
            return ForumServer.ok(reply);
        });
        s.route("forum/fav/add", q -> {
            JsonArray favs = favs(s, q.user());
            if (favs == null) {
                return ForumServer.fail(16, "请先登录");
            }
            if (plate(s, q.param("fid")) == null || favs.contains(new JsonPrimitive(q.param("fid")))) {
                return ForumServer.fail(4101, "收藏失败");
            }
            favs.add(q.param("fid"));
            return ForumServer.fail(4100, "收藏成功");
        });
        s.route("forum/fav/del", q -> {
            JsonArray favs = favs(s, q.user());
            if (favs == null) {
                return ForumServer.fail(16, "请先登录");
            }
            boolean removed = false;
            for (String favid : q.param("favids").split(",")) {
                removed |= favs.remove(new JsonPrimitive(favid));
            }
            return removed ? ForumServer.fail(4103, "已取消收藏") : ForumServer.fail(4102, "取消收藏失败");
        });
    }

    static JsonObject plate(ForumServer s, String fid) {
        for (JsonElement p : s.seed.getAsJsonArray("plates")) {
            if (p.getAsJsonObject().get("fid").getAsString().equals(fid)) {
                return p.getAsJsonObject();
            }
        }
        return null;
    }

    /** The user's favourite forum ids (shared with the forum home), or null when not logged in. */
    static JsonArray favs(ForumServer s, JsonObject user) {
        if (user == null) {
            return null;
        }
        JsonObject all = s.seed.getAsJsonObject("favForums");
        String uid = user.get("uid").getAsString();
        if (!all.has(uid)) {
            all.add(uid, new JsonArray());
        }
        return all.getAsJsonArray(uid);
    }

    /** One page of the forum's threads, newest first, of theme type "typeid" when given. */
    static Object threads(ForumServer s, ForumServer.Req q) {
        JsonObject plate = plate(s, q.param("fid"));
        if (plate == null) {
            return ForumServer.fail(7, "指定的版块不存在");
        }
        String typeid = q.param("typeid");
        JsonArray all = new JsonArray();
        for (JsonElement t : s.seed.getAsJsonArray("threads")) {
            JsonObject thread = t.getAsJsonObject();
            if (thread.get("fid").getAsString().equals(q.param("fid"))
                    && (typeid.isEmpty() || typeid.equals(thread.get("typeid").getAsString()))) {
                all.add(thread);
            }
        }
        int page = Math.max(1, q.intParam("page", 1));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE); i++) {
            list.add(all.get(i));
        }
        JsonObject pageinfo = new JsonObject();
        pageinfo.addProperty("nowPage", String.valueOf(page));
        pageinfo.addProperty("totalPage", String.valueOf(Math.max(1, (all.size() + PAGE_SIZE - 1) / PAGE_SIZE)));
        JsonArray types = new JsonArray();
        for (JsonElement e : plate.getAsJsonArray("threadtypes")) {
            JsonObject type = e.getAsJsonObject().deepCopy();
            int nums = 0;
            for (JsonElement t : s.seed.getAsJsonArray("threads")) {
                JsonObject thread = t.getAsJsonObject();
                if (thread.get("fid").equals(plate.get("fid")) && thread.get("typeid").equals(type.get("typeid"))) {
                    nums++;
                }
            }
            type.addProperty("nums", String.valueOf(nums));
            types.add(type);
        }
        JsonArray subs = new JsonArray();
        for (JsonElement fid : plate.getAsJsonArray("sub")) {
            JsonObject sub = new JsonObject();
            sub.add("fid", fid);
            sub.add("title", plate(s, fid.getAsString()).get("title"));
            sub.addProperty("node", 1);
            sub.addProperty("type", "sub");
            sub.addProperty("path", plate.get("title").getAsString() + " > " + sub.get("title").getAsString());
            subs.add(sub);
        }
        JsonObject data = new JsonObject();
        data.add("forumlist", list);
        data.add("pageinfo", pageinfo);
        data.add("threadtypes", types);
        data.add("subforumlist", subs);
        return ForumServer.ok(data);
    }
}
