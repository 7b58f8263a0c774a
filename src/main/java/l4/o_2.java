/*
 * Object node whose map b is filled once, in the constructor.
 */
package l4;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A JSON object; b maps each key, in document order, to its value.
 */
public final class o_2 extends l_2 {
    public final LinkedHashMap<String, l_2> b = new LinkedHashMap<>();

    /**
     * Every member is converted through of(), which recurses into nested objects, so the whole
     * subtree is wrapped when the object is built.
     */
    o_2(JsonObject object) {
        super(object);
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            b.put(entry.getKey(), of(entry.getValue()));
        }
    }

    // Null for a missing key; a JSON null is an n_2.
    public l_2 k(String key) {
        return b.get(key);
    }
}
