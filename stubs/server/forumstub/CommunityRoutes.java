/* Forum server stand-in: community endpoints (see ForumServer). */
package forumstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Stands in for the forum server's community endpoints (the read page itself comes with ad/list position 3): star fortunes, square pictures, jokes, deals, resources. */
class CommunityRoutes {
    static final int JOKE_PAGE_SIZE = 5;

    static void register(ForumServer s) {
        s.route("community/star", q -> {
            JsonArray stars = s.seed.getAsJsonArray("stars");
            int id = q.intParam("id", -1);
            return id >= 0 && id < stars.size() ? ForumServer.ok(stars.get(id)) : ForumServer.fail(5, "没有这个星座");
        });
        s.route("community/square", q -> {
            JsonElement pictures = s.seed.getAsJsonObject("squares").get(q.param("id"));
            if (pictures == null) {
                return ForumServer.fail(5, "没有图片");
            }
            JsonArray list = new JsonArray();
            for (JsonElement e : pictures.getAsJsonArray()) {
                JsonObject picture = e.getAsJsonObject().deepCopy();
                picture.addProperty("imgUrl", s.baseUrl() + picture.get("imgUrl").getAsString());
                list.add(picture);
            }
            return ForumServer.ok(list);
        });
        s.route("community/jokes", q -> {
            JsonArray jokes = select(s.seed.getAsJsonArray("jokes"), "type", q.param("type"));
            int maxPage = (jokes.size() + JOKE_PAGE_SIZE - 1) / JOKE_PAGE_SIZE;
            int page = Math.max(1, q.intParam("page", 1));
            if (page > maxPage) {
                return ForumServer.fail(5, "没有更多笑话了");
            }
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * JOKE_PAGE_SIZE; i < Math.min(jokes.size(), page * JOKE_PAGE_SIZE); i++) {
                list.add(jokes.get(i));
            }
            JsonObject data = new JsonObject();
            data.addProperty("page", page);
            data.addProperty("maxPage", maxPage);
            data.add("list", list);
            return ForumServer.ok(data);
        });
        s.route("community/deals", q -> {
            JsonArray deals = select(s.seed.getAsJsonArray("deals"), "cityid", q.param("cityid"));
            return deals.size() == 0 ? ForumServer.fail(5, "本城市暂无优惠") : ForumServer.ok(deals);
        });
        s.route("community/deal", q -> {
            JsonArray deals = select(s.seed.getAsJsonArray("deals"), "id", q.param("id"));
            return deals.size() == 0 ? ForumServer.fail(5, "优惠不存在") : ForumServer.ok(deals.get(0));
        });
        s.route("community/res", q -> ForumServer.ok(s.seed.get("resources")));
    }

    /** The entries whose field equals value. */
    static JsonArray select(JsonArray all, String field, String value) {
        JsonArray found = new JsonArray();
        for (JsonElement e : all) {
            if (e.getAsJsonObject().get(field).getAsString().equals(value)) {
                found.add(e);
            }
        }
        return found;
    }
}
