/*
 * Converts between JSON text and beans through one shared Gson instance.
 */
package unnamed;

import com.google.gson.Gson;

/**
 * JSON 与 bean 互转
 */
public class JsonUtil {

    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public static String toJson(Object bean) {
        return gson.toJson(bean);
    }
}
