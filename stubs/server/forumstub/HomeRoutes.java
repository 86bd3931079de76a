/* Forum server stand-in: forum home endpoints (see ForumServer). */
package forumstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Forum home: forum groups and forums, each user's favourite forums ("favForums" by uid), thread search. */
class HomeRoutes {
    static void register(ForumServer s) {
        s.route("forum/list", q -> forumList(s, q));
        s.route("thread/search", q -> search(s, q));
    }

    /** fav "1": only the logged-in user's favourite forums. */
    static Object forumList(ForumServer s, ForumServer.Req q) {
        JsonArray favs = null;
        if ("1".equals(q.param("fav"))) {
            JsonObject user = q.user();
            if (user == null) {
                return ForumServer.fail(16, "请先登录");
            }
            favs = s.seed.getAsJsonObject("favForums").getAsJsonArray(user.get("uid").getAsString());
            if (favs == null || favs.size() == 0) {
                return ForumServer.fail(6, "没有收藏记录");
            }
        }
        JsonArray group = new JsonArray();
        JsonArray childs = new JsonArray();
        for (JsonElement e : s.seed.getAsJsonArray("forumGroups")) {
            JsonArray forums = new JsonArray();
            for (JsonElement f : e.getAsJsonObject().getAsJsonArray("forums")) {
                if (favs == null || favs.contains(f.getAsJsonObject().get("fid"))) {
                    forums.add(f);
                }
            }
            if (forums.size() > 0) {
                JsonObject g = new JsonObject();
                g.add("g", e.getAsJsonObject().get("g"));
                group.add(g);
                childs.add(forums);
            }
        }
        if (group.size() == 0) {
            return ForumServer.fail(4104, "暂无版块");
        }
        JsonObject data = new JsonObject();
        data.add("group", group);
        data.add("childs", childs);
        return ForumServer.ok(data);
    }

    /** Threads whose subject holds the keywords. */
    static Object search(ForumServer s, ForumServer.Req q) {
        String keywords = q.param("keywords");
        if (keywords == null || keywords.trim().isEmpty()) {
            return ForumServer.fail(5, "请输入搜索内容");
        }
        JsonArray found = new JsonArray();
        for (JsonElement t : s.seed.getAsJsonArray("threads")) {
            if (t.getAsJsonObject().get("subject").getAsString().contains(keywords.trim())) {
                found.add(t);
            }
        }
        return found.size() == 0 ? ForumServer.fail(5, "没有找到相关帖子") : ForumServer.ok(found);
    }
}
