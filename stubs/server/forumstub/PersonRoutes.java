/* Forum server stand-in: the personal centre (see ForumServer): avatars, my threads, my collected threads, my messages, notice counts, sign-in. */
package forumstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

class PersonRoutes {

    static void register(ForumServer s) {
        Map<String, String> signs = new HashMap<>(); // uid -> date of the last sign-in
        // The user's avatar (the login answer points here): a PNG in the user's colour.
        s.route("avatar", q -> {
            JsonElement color = s.seed.getAsJsonObject("avatars").get(q.param("uid"));
            if (color == null) {
                return ForumServer.fail(7, "没有头像");
            }
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.decode(color.getAsString()));
            g.fillRect(0, 0, 64, 64);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return png.toByteArray();
        });
        s.route("my/threads", q -> q.user() == null ? needLogin()
                : ForumServer.ok(select(s, "threads", t -> t.get("author").equals(q.user().get("username")))));
        s.route("my/favthreads", q -> {
            if (q.user() == null) {
                return needLogin();
            }
            JsonArray favs = select(s, "favthreads", f -> f.get("uid").equals(q.user().get("uid")));
            JsonArray threads = new JsonArray();
            for (JsonElement f : favs) {
                JsonObject t = ThreadRoutes.thread(s, f.getAsJsonObject().get("tid").getAsString());
                if (t != null) {
                    threads.add(t);
                }
            }
            return ForumServer.ok(threads);
        });
        // Listing the messages marks them read.
        s.route("my/messages", q -> {
            if (q.user() == null) {
                return needLogin();
            }
            JsonArray list = select(s, "messages", m -> m.get("uid").equals(q.user().get("uid")));
            JsonArray out = list.deepCopy();
            for (JsonElement m : list) {
                m.getAsJsonObject().addProperty("read", true);
            }
            return ForumServer.ok(out);
        });
        // Unread messages: "reply" ones count as new replies to the user's threads (mypost), the others as pm.
        s.route("my/notice", q -> {
            if (q.user() == null) {
                return needLogin();
            }
            int mypost = 0, pm = 0;
            for (JsonElement e : select(s, "messages", m -> m.get("uid").equals(q.user().get("uid")) && !m.get("read").getAsBoolean())) {
                if ("reply".equals(e.getAsJsonObject().get("type").getAsString())) {
                    mypost++;
                } else {
                    pm++;
                }
            }
            JsonObject notice = new JsonObject();
            notice.addProperty("mypost", mypost);
            notice.addProperty("pm", pm);
            return ForumServer.ok(notice);
        });
        s.route("user/sign", q -> {
            if (q.user() == null) {
                return needLogin();
            }
            String today = LocalDate.now().toString();
            if (today.equals(signs.put(q.user().get("uid").getAsString(), today))) {
                return ForumServer.fail(5, "今天已经签到过了");
            }
            return ForumServer.ok(today);
        });
    }

    static JsonObject needLogin() {
        return ForumServer.fail(16, "请先登录");
    }

    static JsonArray select(ForumServer s, String key, Predicate<JsonObject> test) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.seed.getAsJsonArray(key)) {
            if (test.test(e.getAsJsonObject())) {
                out.add(e);
            }
        }
        return out;
    }
}
