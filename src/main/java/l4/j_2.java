/*
 * Array node of the l_2 tree. size() and k(index) read the wrapped Gson array directly, and k
 * wraps the element anew on every call.
 */
package l4;

import com.google.gson.JsonArray;

/**
 * A JSON array.
 */
public final class j_2 extends l_2 {
    public final JsonArray array;

    j_2(JsonArray array) {
        super(array);
        this.array = array;
    }

    public int size() {
        return array.size();
    }

    public l_2 k(int index) {
        return of(array.get(index));
    }
}
