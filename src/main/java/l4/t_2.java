/*
 * Unchecked, so callers of q_2.b need no throws clause.
 */
package l4;

/**
 * Thrown when a text is not valid JSON.
 */
public final class t_2 extends RuntimeException {
    public t_2(Throwable cause) {
        super(cause);
    }
}
