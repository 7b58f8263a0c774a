/*
 * Entry point that turns JSON text into an l_2 tree.
 */
package l4;

import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

/**
 * Parses JSON text.
 */
public final class q_2 {
    public static l_2 b(String json) {
        try {
            return l_2.of(JsonParser.parseString(json));
        } catch (JsonParseException e) {
            throw new t_2(e);
        }
    }
}
