/* Forum server stand-in: accounts and login (see ForumServer). */
package forumstub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

class AccountRoutes {

    static void register(ForumServer s) {
        s.route("login", q -> {
            if (q.param("username").isEmpty() || q.param("password").isEmpty()) {
                return ForumServer.fail(7, "用户名和密码不能为空");
            }
            for (JsonElement e : s.seed.getAsJsonArray("users")) {
                JsonObject user = e.getAsJsonObject();
                if (user.get("username").getAsString().equals(q.param("username"))) {
                    if (!user.get("password").getAsString().equals(q.param("password"))) {
                        return ForumServer.fail(7, "密码错误");
                    }
                    String token = UUID.randomUUID().toString();
                    s.sessions.put(token, user);
                    JsonObject data = new JsonObject();
                    data.add("uid", user.get("uid"));
                    data.add("username", user.get("username"));
                    data.addProperty("token", token);
                    data.addProperty("avatar", s.baseUrl() + "avatar?uid=" + user.get("uid").getAsString());
                    for (String key : new String[]{"im_name", "im_token", "ry_token"}) {
                        data.add(key, user.get(key));
                    }
                    return ForumServer.ok(data);
                }
            }
            return ForumServer.fail(7, "用户不存在");
        });
    }
}
