package j4;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Captures the type argument of a subclass, such as ArrayList&lt;Profile&gt;, in b.
 */
public abstract class b_2<T> {
    public final Type b;

    protected b_2() {
        b = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
