/*
 * Leaf node for a string, number or boolean.
 */
package l4;

import com.google.gson.JsonPrimitive;

/**
 * A JSON string, number or boolean.
 */
public final class p_2 extends l_2 {
    p_2(JsonPrimitive primitive) {
        super(primitive);
    }
}
