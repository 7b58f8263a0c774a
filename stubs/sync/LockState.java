// Stand-in for kotlinx.coroutines' lock state holder (kotlinx.coroutines.sync.Empty, not public): the marker of the state it stands for.
package sync;

public final class LockState {
    public final Object locked;

    public LockState(Object locked) {
        this.locked = locked;
    }
}
