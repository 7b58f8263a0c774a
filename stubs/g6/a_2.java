// Stand-in for kotlinx.coroutines' lock state holder: the marker of the state it stands for.
package g6;

public final class a_2 {
    public final Object locked;

    public a_2(Object locked) {
        this.locked = locked;
    }
}
