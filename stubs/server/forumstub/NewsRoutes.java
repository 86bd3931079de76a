/* Forum server stand-in: the home news thread lists per type key, the recommend slides of an ad position
   with their images and click counts, and the IM unread count (see ForumServer). */
package forumstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import javax.imageio.ImageIO;

class NewsRoutes {
    static final int PAGE_SIZE = 10;

    static void register(ForumServer s) {
        // one page of the threads listed under the type key, in seed order (newest first)
        s.route("news/list", q -> {
            JsonArray all = new JsonArray();
            for (JsonElement e : s.seed.getAsJsonArray("newsThreads")) {
                if (e.getAsJsonObject().getAsJsonArray("types").contains(new JsonPrimitive(q.param("type")))) {
                    all.add(e);
                }
            }
            int page = q.intParam("page", 1);
            if (page < 1 || (page - 1) * PAGE_SIZE >= all.size()) {
                return ForumServer.fail(5, "没有帖子");
            }
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE); i++) {
                list.add(all.get(i));
            }
            JsonObject pageinfo = new JsonObject();
            pageinfo.addProperty("nowPage", String.valueOf(page));
            pageinfo.addProperty("totalPage", String.valueOf((all.size() + PAGE_SIZE - 1) / PAGE_SIZE));
            JsonObject data = new JsonObject();
            data.add("forumlist", list);
            data.add("pageinfo", pageinfo);
            return ForumServer.ok(data);
        });
        s.route("ad/list", q -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : s.seed.getAsJsonArray("ads")) {
                JsonObject ad = e.getAsJsonObject();
                if (ad.get("position").getAsString().equals(q.param("position"))) {
                    JsonObject copy = ad.deepCopy();
                    copy.addProperty("imgUrl", s.baseUrl() + "ad/img?adID=" + ad.get("adID").getAsString());
                    list.add(copy);
                }
            }
            JsonObject data = new JsonObject();
            data.add("data", list);
            data.add("sections", s.seed.getAsJsonObject("readSections").get(q.param("position")));
            return ForumServer.ok(data);
        });
        s.route("ad/click", q -> {
            JsonObject ad = ad(s, q.param("adID"));
            if (ad == null) {
                return ForumServer.fail(7, "广告不存在");
            }
            ad.addProperty("clicks", ad.has("clicks") ? ad.get("clicks").getAsInt() + 1 : 1);
            return ForumServer.ok(ad.get("clicks"));
        });
        // a slide's picture: a plain PNG in a colour of its own
        s.route("ad/img", q -> {
            BufferedImage image = new BufferedImage(60, 36, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.getHSBColor(q.intParam("adID", 0) * 0.27f, 0.5f, 0.9f));
            g.fillRect(0, 0, 60, 36);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        });
        s.route("im/unread", q -> {
            if (q.user() == null) {
                return ForumServer.fail(16, "请先登录");
            }
            JsonElement count = s.seed.getAsJsonObject("imUnread").get(q.user().get("uid").getAsString());
            return ForumServer.ok(count == null ? 0 : count.getAsInt());
        });
    }

    static JsonObject ad(ForumServer s, String adID) {
        for (JsonElement e : s.seed.getAsJsonArray("ads")) {
            if (e.getAsJsonObject().get("adID").getAsString().equals(adID)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
