/*
 * Wraps Gson values in a small tree: of() picks the node class for an element, and the accessors
 * read or rewrap the stored element. Objects are converted whole when built, while arrays convert
 * elements only on access.
 */
package l4;

import com.google.gson.JsonElement;

/**
 * A parsed JSON value, wrapping Gson's JsonElement; the subclass tells its kind. The accessors
 * throw as Gson's do when the value is of another kind.
 */
public abstract class l_2 {
    public final JsonElement a;

    l_2(JsonElement a) {
        this.a = a;
    }

    /**
     * JSON null is tested before the primitive fallback, so p_2 only ever holds a string, number
     * or boolean.
     */
    static l_2 of(JsonElement element) {
        if (element.isJsonObject()) {
            return new o_2(element.getAsJsonObject());
        }
        if (element.isJsonArray()) {
            return new j_2(element.getAsJsonArray());
        }
        if (element.isJsonNull()) {
            return new n_2();
        }
        return new p_2(element.getAsJsonPrimitive());
    }

    public int d() {
        return a.getAsInt();
    }

    /**
     * e() and f() build a fresh wrapper on each call; two calls give two distinct objects over the
     * same element.
     */
    public j_2 e() {
        return new j_2(a.getAsJsonArray());
    }

    public o_2 f() {
        return new o_2(a.getAsJsonObject());
    }

    public long h() {
        return a.getAsLong();
    }

    public String i() {
        return a.getAsString();
    }

    @Override
    public String toString() {
        return a.toString();
    }
}
