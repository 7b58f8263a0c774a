/*
 * Wraps an ExoPlayer that is created with the fragment's view, stopped in onStop and released in
 * onDestroy. The buffering state drives the shared spinner. When tracks change, it builds labelled
 * lists of video, audio and subtitle tracks and hands them to ChannelPlayerFragment with the
 * current video size. The select methods turn a chosen label back into a track override by
 * decoding its id.
 */
package app.player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.trackselection.TrackSelectionOverride;
import com.red.reddomiptv.R;

import java.util.ArrayList;

import app.models.Channel;

/**
 * Player 2: plays channels through ExoPlayer into a SurfaceView placed in the player screen's
 * videoFrame. Track ids are group index * 100 + track index.
 */
public class VideoPlayerFragment extends BasePlayerFragment implements Player.Listener {
    public ExoPlayer player;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        activity = getActivity();
        SurfaceView surfaceView = new SurfaceView(activity);
        // The player exists only after onCreateView. Methods that use it without a null check need
        // the view to be created first.
        player = new ExoPlayer.Builder(activity).build();
        player.setVideoSurfaceView(surfaceView);
        player.addListener(this);
        return surfaceView;
    }

    @Override
    public final void onStop() {
        super.onStop();
        // stop keeps the media item, but the player must be prepared again before it plays.
        player.stop();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        player.release();
    }

    @Override
    public final void onPlaybackStateChanged(int state) {
        // Every state other than buffering, including ready and ended, hides the spinner. The
        // activity's layout must contain progressBar_cyclic.
        activity.findViewById(R.id.progressBar_cyclic)
                .setVisibility(state == Player.STATE_BUFFERING ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void onTracksChanged(Tracks tracks) {
        if (tracks.isEmpty())
            return;
        ArrayList<String> videoTracks = new ArrayList<>();
        ArrayList<String> audioTracks = new ArrayList<>();
        ArrayList<String> subtitleTracks = new ArrayList<>();
        // The disable entry always comes first, so the subtitle list is never empty.
        subtitleTracks.add(getString(R.string.disable));
        for (int i = 0; i < tracks.getGroups().size(); i++) {
            Tracks.Group group = tracks.getGroups().get(i);
            for (int j = 0; j < group.length; j++) {
                Format format = group.getTrackFormat(j);
                // Example: the second track of group 3 gets id 301 and, with only a language
                // known, the label "301 -- eng".
                String id = (i * 100 + j) + " -- ";
                // The label wins over the language; with neither, the entry is just the id prefix.
                String name = format.label != null ? format.label : format.language != null ? format.language : "";
                if (group.getType() == C.TRACK_TYPE_VIDEO)
                    videoTracks.add(id + format.width + "x" + format.height);
                else if (group.getType() == C.TRACK_TYPE_AUDIO)
                    audioTracks.add(id + name);
                else if (group.getType() == C.TRACK_TYPE_TEXT)
                    subtitleTracks.add(id + name);
            }
        }
        // The size text is empty while no video format is known.
        Format videoFormat = player.getVideoFormat();
        ChannelPlayerFragment.showSize(videoFormat != null ? videoFormat.width + "x" + videoFormat.height : "");
        ChannelPlayerFragment.setupTrackButtons(videoTracks, audioTracks, subtitleTracks);
    }

    @Override
    public final void reset() {
        if (player != null)
            player.stop();
    }

    @Override
    public final void loadMedia(Channel channel) {
        player.setMediaItem(MediaItem.fromUri(channel.url));
        player.prepare();
        player.play();
    }

    // Only reported for media longer than five minutes, as the VLC player does
    @Override
    public final long getRemainingTime() {
        // Example: a 20-minute media at 5 minutes played reports 900000 ms, while a 4-minute clip
        // reports 0. An unknown duration is negative and also gives 0.
        if (player == null || player.getDuration() <= 300000)
            return 0;
        return player.getDuration() - player.getCurrentPosition();
    }

    @Override
    public final float getPosition() {
        // An unknown duration is negative in ExoPlayer, so live streams report position 0.
        if (player == null || player.getDuration() <= 0)
            return 0;
        return (float) player.getCurrentPosition() / player.getDuration();
    }

    @Override
    public final void seekTo(float position) {
        if (player.getDuration() > 0)
            player.seekTo((long) (position * player.getDuration()));
    }

    @Override
    public final void play() {
        player.play();
    }

    @Override
    public final void pause() {
        player.pause();
    }

    @Override
    public final void stepBackward() {
        // Example: at 0.01 the target is -0.005, which is not positive, so no seek happens this
        // close to the start.
        float position = getPosition() - 0.015f;
        if (position > 0.0f)
            seekTo(position);
    }

    @Override
    public final void stepForward() {
        // At position 0, which includes streams of unknown duration, the step is skipped.
        float position = getPosition();
        if (position > 0.0f)
            seekTo(position + 0.015f);
    }

    @Override
    public final void selectAudio(String name) {
        selectTrack(name);
    }

    @Override
    public final void selectSubtitle(String name) {
        // Compared with the same localised text placed first in the subtitle list. Disabling turns
        // text tracks off until a subtitle is picked again, when selectTrack turns the type back
        // on.
        if (name.equals(getString(R.string.disable)))
            player.setTrackSelectionParameters(player.getTrackSelectionParameters().buildUpon()
                    .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true).build());
        else
            selectTrack(name);
    }

    @Override
    public final void selectResolution(String name) {
        selectTrack(name);
    }

    private void selectTrack(String name) {
        // The number before " -- " encodes group and track: 301 selects track 1 of group 3. A
        // label without a leading number makes parseInt throw.
        int id = Integer.parseInt(name.split(" -- ")[0]);
        // The group index refers to the current track list, which must be the one the labels were
        // built from.
        Tracks.Group group = player.getCurrentTracks().getGroups().get(id / 100);
        // Turning the type back on undoes a subtitle disable, and the override replaces any
        // earlier one for that track type.
        player.setTrackSelectionParameters(player.getTrackSelectionParameters().buildUpon()
                .setTrackTypeDisabled(group.getType(), false)
                .setOverrideForType(new TrackSelectionOverride(group.getMediaTrackGroup(), id % 100)).build());
    }
}
