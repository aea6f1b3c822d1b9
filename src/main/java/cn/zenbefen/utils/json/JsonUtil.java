package cn.zenbefen.utils.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.List;

/**
 * JSON binding through Gson: keys map to the beans' field names as written (nick_name,
 * audience_num, _data ...), inherited fields included.
 */
public class JsonUtil {

    private static final Gson GSON = new Gson();

    /**
     * The value under key as text (objects and arrays as JSON), null when missing or null.
     */
    public static String parseJsonBykey(JSONObject json, String key) {
        Object value = json.opt(key);
        return value == null || value == JSONObject.NULL ? null : value.toString();
    }

    public static <T> T parseBean(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> parseList(String json, Class<T> clazz) {
        return (List<T>) GSON.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
