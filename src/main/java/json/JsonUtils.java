/*
 * One shared Gson serves both directions; fromJson returns null for empty input, which StateLoader
 * and RestoreTask treat as nothing stored.
 */
package json;

import com.google.gson.Gson;

/** JSON through Gson; an empty or absent JSON gives null. */
public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }
}
