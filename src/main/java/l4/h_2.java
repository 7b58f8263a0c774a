package l4;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Converts objects to and from JSON through Gson.
 */
public final class h_2 {
    private final Gson gson = new Gson();

    public String f(Object value) {
        return gson.toJson(value);
    }

    public Object b(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
