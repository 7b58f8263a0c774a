/*
 * Runnable whose only handled kind is 9; any other kind does nothing. It reuses
 * GroupSetupAndVlcProgressTask.showProgress for the single refresh.
 */
package player;

import app.player.VlcPlayerFragment;

/**
 * Posted 500 ms after VlcPlayerFragment.pause(): pauses again a live stream that ignored the
 * pause, and refreshes the seek bar and time texts once.
 */
public final class VlcPauseRecheck implements Runnable {
    public final Object target;
    public final int kind;

    public VlcPauseRecheck(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 9:
                VlcPlayerFragment fragment = (VlcPlayerFragment) target;
                // A null player skips both the pause and the refresh.
                if (fragment.mediaPlayer != null) {
                    // Only a player still playing is paused again, so a player that did pause gets
                    // no second pause call.
                    if (fragment.mediaPlayer.isPlaying())
                        fragment.mediaPlayer.pause();
                    GroupSetupAndVlcProgressTask.showProgress(fragment);
                }
                break;
        }
    }
}
