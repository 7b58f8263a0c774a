/*
 * A Runnable type used for two jobs, picked by kind; any other kind does nothing. The kind 7 tick
 * reschedules itself on the fragment's handler only while mediaPlayer is non-null, so clearing
 * mediaPlayer ends the loop at the next tick. showProgress and formatTime are static, so
 * VlcPauseRecheck refreshes the same views in the same format.
 */
package player;

import com.jalvodor.playmyiptv.view.GroupActivity;

import java.util.Locale;

import app.player.VlcPlayerFragment;
import util.DialogHelper;

/**
 * Kind 6: repeats the GroupActivity set-up after focus. Kind 7: the VLC progress tick, which
 * refreshes the seek bar and time texts and runs again every second.
 */
public final class GroupSetupAndVlcProgressTask implements Runnable {
    public final Object target;
    public final int kind;

    public GroupSetupAndVlcProgressTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 6:
                DialogHelper.initActivity((GroupActivity) target);
                break;
            case 7:
                VlcPlayerFragment fragment = (VlcPlayerFragment) target;
                // The null check is also the loop's exit: no player means no refresh and no new
                // post.
                if (fragment.mediaPlayer != null) {
                    showProgress(fragment);
                    fragment.handler.postDelayed(this, 1000);
                }
                break;
        }
    }

    // Seek bar in percent, time texts as H:MM:SS or MM:SS; no length (live) leaves the duration empty
    public static void showProgress(VlcPlayerFragment fragment) {
        // getPosition is scaled by 100 and truncated: 0.375 gives 37.
        fragment.seekBar.setProgress((int) (fragment.getPosition() * 100));
        fragment.positionText.setText(formatTime(fragment.mediaPlayer.getTime()));
        long length = fragment.mediaPlayer.getLength();
        // A length of 0 or less leaves the text empty rather than showing 00:00.
        fragment.durationText.setText(length > 0 ? formatTime(length) : "");
    }

    public static String formatTime(long ms) {
        // Integer division truncates: 3,725,400 ms is 3725 s, shown as 1:02:05. 59,999 ms shows
        // 00:59, and -1 ms gives 0 s, shown as 00:00.
        long seconds = ms / 1000;
        if (seconds >= 3600)
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
