/* Forum server stand-in: new-thread endpoints (see ForumServer). */
package forumstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * New thread: the tree of forums a thread can go to ("forumGroups" and their "plates" with theme types
 * and sub-forums, each row with its depth and path), and sending a thread into "threads" (its
 * pictures go up first through ThreadRoutes' "post/upload").
 */
class PostMsgRoutes {
    static void register(ForumServer s) {
        s.route("post/themes", q -> themes(s));
        s.route("post/new", q -> newThread(s, q));
    }

    static Object themes(ForumServer s) {
        JsonObject data = new JsonObject();
        data.add("forums", tree(s));
        return ForumServer.ok(data);
    }

    static JsonArray tree(ForumServer s) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : s.seed.getAsJsonArray("forumGroups")) {
            JsonObject g = e.getAsJsonObject();
            rows.add(row(0, g.get("g").getAsString(), "", "group", "", "", true));
            for (JsonElement f : g.getAsJsonArray("forums")) {
                addForum(s, rows, f.getAsJsonObject().get("fid").getAsString(), 1, "", "forum");
            }
        }
        return rows;
    }

    /** The forum's row (from "plates"), then its theme types (type "") and sub-forums (type "sub") one level deeper. */
    static void addForum(ForumServer s, JsonArray rows, String fid, int node, String parentPath, String type) {
        for (JsonElement e : s.seed.getAsJsonArray("plates")) {
            JsonObject plate = e.getAsJsonObject();
            if (plate.get("fid").getAsString().equals(fid)) {
                String path = parentPath + plate.get("title").getAsString();
                JsonArray types = plate.getAsJsonArray("threadtypes");
                JsonArray subs = plate.getAsJsonArray("sub");
                rows.add(row(node, plate.get("title").getAsString(), fid, type, "", path, types.size() + subs.size() > 0));
                for (JsonElement t : types) {
                    String title = t.getAsJsonObject().get("title").getAsString();
                    rows.add(row(node + 1, title, fid, "", t.getAsJsonObject().get("typeid").getAsString(), path + " > " + title, false));
                }
                for (JsonElement sub : subs) {
                    addForum(s, rows, sub.getAsString(), node + 1, path + " > ", "sub");
                }
            }
        }
    }

    static JsonObject row(int node, String title, String fid, String type, String typeid, String path, boolean hasChild) {
        JsonObject r = new JsonObject();
        r.addProperty("node", node);
        r.addProperty("title", title);
        r.addProperty("fid", fid);
        r.addProperty("type", type);
        r.addProperty("typeid", typeid);
        r.addProperty("path", path.replaceAll("<[^>]*>", ""));
        r.addProperty("hasChild", hasChild);
        return r;
    }

    /** subject, message, fid, typeid, location, aids (comma-separated uploads): stores the thread, answers its tid. */
    static Object newThread(ForumServer s, ForumServer.Req q) {
        JsonObject user = q.user();
        if (user == null) {
            return ForumServer.fail(16, "请先登录");
        }
        if (isEmpty(q.param("subject")) || isEmpty(q.param("message"))) {
            return ForumServer.fail(5, "标题和内容不能为空");
        }
        boolean forumFound = false;
        for (JsonElement r : tree(s)) {
            forumFound |= r.getAsJsonObject().get("node").getAsInt() > 0 && r.getAsJsonObject().get("fid").getAsString().equals(q.param("fid"));
        }
        if (!forumFound) {
            return ForumServer.fail(5, "请选择版块");
        }
        JsonArray threads = s.seed.getAsJsonArray("threads");
        synchronized (threads) {
            int tid = 0;
            for (JsonElement t : threads) {
                tid = Math.max(tid, t.getAsJsonObject().get("tid").getAsInt());
            }
            JsonObject t = new JsonObject();
            t.addProperty("tid", String.valueOf(tid + 1));
            for (String name : new String[] {"fid", "typeid", "subject", "message", "location", "aids"}) {
                t.addProperty(name, q.param(name));
            }
            t.addProperty("author", user.get("username").getAsString());
            t.addProperty("dateline", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            t.addProperty("replies", "0");
            // Newest first: the new thread goes to the front.
            threads.add(t);
            for (int i = threads.size() - 1; i > 0; i--) {
                threads.set(i, threads.get(i - 1));
            }
            threads.set(0, t);
            return ForumServer.ok(String.valueOf(tid + 1));
        }
    }

    static boolean isEmpty(String v) {
        return v == null || v.trim().isEmpty();
    }
}
