/*
 * Two deprecated constructors that do nothing, one of them ignoring its int.
 */
package ui.player;

public final class LegacyConstructors {

    @Deprecated
    public LegacyConstructors() {
        // Do nothing
    }

    @Deprecated
    public LegacyConstructors(int value) {
        // Do nothing
    }

}
