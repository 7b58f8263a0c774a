/*
 * The null node; it always wraps Gson's shared JsonNull instance.
 */
package l4;

import com.google.gson.JsonNull;

/**
 * The JSON null.
 */
public final class n_2 extends l_2 {
    n_2() {
        super(JsonNull.INSTANCE);
    }
}
