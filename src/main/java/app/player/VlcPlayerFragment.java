/*
 * Plays a channel through LibVLC and drives the seek bar and time labels that live in the hosting
 * activity. The LibVLC instance and MediaPlayer are built in onViewCreated, attached to the video
 * layout in onStart, stopped and detached in onStop, and released in onDestroy. The playback
 * position is kept in savedPosition as a fraction of the length. Pause and seek-bar drags save it,
 * play and loadMedia restore it, and reset, onStop and onDestroy clear it. Track information
 * arrives through onResponse, and track choices are kept in static fields shared by every
 * instance.
 */
package app.player;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import player.VlcPauseRecheck;
import player.GroupSetupAndVlcProgressTask;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryEvent;
import com.red.reddomiptv.R;

import java.io.File;
import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import util.RequestTask;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.util.VLCVideoLayout;

import app.models.Channel;
import results.PlayerTracksResult;
import responses.ResponseListener;

public class VlcPlayerFragment extends BasePlayerFragment implements ResponseListener {
    /**
     * Found inside rootView in onViewCreated; onStart attaches the player's output to it.
     */
    public VLCVideoLayout videoLayout = null;
    public LibVLC libVlc = null;
    public MediaPlayer mediaPlayer = null;
    /**
     * Inflated in onCreateView; the video layout and background image are looked up inside it,
     * while the controls come from the activity.
     */
    public View rootView;
    /**
     * A fraction from 0 to 1 of the media length, for example 0.4 at 40%. Play and loadMedia
     * restore it only when it is above 0, so 0 means start from the beginning.
     */
    public float savedPosition;
    public float pendingPosition;
    public int retryCount = 0;
    public boolean stopped = false;
    /**
     * handler and progressTask are replaced together in setupSeekBar; cancelProgressUpdates
     * removes progressTask's callbacks from this handler.
     */
    public Handler handler;
    public GroupSetupAndVlcProgressTask progressTask;
    public SeekBar seekBar;
    public TextView positionText;
    public TextView durationText;

    /**
     * Track ids chosen in the menus start at -999. Because they are static, a choice outlives this
     * fragment instance, and the matching *Set flag records that a choice was made.
     */
    public static int videoTrack = -999;
    public static int audioTrack = -999;
    public static int subtitleTrack = -999;
    public static boolean videoTrackSet;
    public static boolean audioTrackSet;
    public static boolean subtitleTrackSet;
    public static RequestTask tracksTask = null;

    @Override
    public final void onResponse(Object result) {
        // Only a PlayerTracksResult with status 1 is handled; other results and other statuses are
        // ignored.
        if (result instanceof PlayerTracksResult && ((PlayerTracksResult) result).status == 1) {
            PlayerTracksResult event = (PlayerTracksResult) result;
            if (activity.findViewById(R.id.progressBar_cyclic) != null)
                activity.findViewById(R.id.progressBar_cyclic).setVisibility(View.GONE);
            // For a stream without video, the video surface is hidden behind the background image
            // and the size label is cleared.
            if (!event.hasVideo) {
                rootView.findViewById(R.id.vlc_video_layout).setVisibility(View.GONE);
                rootView.findViewById(R.id.vlcBackgroundImage).setVisibility(View.VISIBLE);
                ChannelPlayerFragment.showSize("");
            } else {
                rootView.findViewById(R.id.vlc_video_layout).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.vlcBackgroundImage).setVisibility(View.GONE);
                // Show a reported height of 1088 as 1080
                if (event.url != null && event.url.endsWith("1088"))
                    event.url = event.url.replace("1088", "1080");
                // replace changes every occurrence of "1088", not just the ending one, so
                // "1920x1088" becomes "1920x1080" before it is shown.
                ChannelPlayerFragment.showSize(event.url);
            }
            // Track buttons are rebuilt in both branches, so an audio-only stream still gets its
            // audio and subtitle choices.
            ChannelPlayerFragment.setupTrackButtons(event.videoTracks, event.audioTracks, event.subtitleTracks);
        }
    }

    // Steps forward by 1.5% of the media length
    @Override
    public final void stepForward() {
        if (mediaPlayer != null) {
            float position = mediaPlayer.getPosition();
            // No step is taken until the position is above 0. There is no upper clamp, so 0.50
            // becomes 0.515 and 0.995 becomes 1.01.
            if (position > 0.0f) {
                mediaPlayer.setPosition(position + 0.015f);
            }
        }
    }

    @Override
    public final void seekTo(float position) {
        if (mediaPlayer != null && position < mediaPlayer.getLength()) {
            mediaPlayer.setPosition(position);
        }
    }

    // Only reported for media longer than five minutes
    @Override
    public final long getRemainingTime() {
        // Length and time are in milliseconds, and 300000 is five minutes. For a length of 600000
        // and a time of 150000, the result is 450000.
        if (mediaPlayer == null || mediaPlayer.getLength() <= 300000) {
            return 0;
        }
        long time = mediaPlayer.getTime();
        return mediaPlayer.getLength() - time;
    }

    @Override
    public final float getPosition() {
        return mediaPlayer != null ? mediaPlayer.getPosition() : 0;
    }

    @Override
    public final void pause() {
        if (mediaPlayer != null) {
            // The position is saved only for seekable media; for other media, savedPosition keeps
            // whatever value it held before.
            if (mediaPlayer.isSeekable()) {
                savedPosition = mediaPlayer.getPosition();
            }
            mediaPlayer.pause();
            // Progress updates stop while paused; play restarts them through setupSeekBar.
            cancelProgressUpdates();
        }
        // The delayed check is posted half a second later on a Handler bound to the calling
        // thread's looper. It is posted even when there is no player.
        new Handler().postDelayed(new VlcPauseRecheck(this, 9), 500);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_vlc_player, container, false);

        // subtitleEncoding is set only here and becomes the subtitle encoding option in onViewCreated.
        if (activity == null) {
            activity = getActivity();
            subtitleEncoding = ChannelPlayerFragment.subtitleEncoding;
        }

        // Each view creation logs one content-view event to Flurry.
        FlurryAgent.logEvent(FlurryEvent.CONTENT_VIEWED,
                new FlurryEvent.Params()
                        .putString(FlurryEvent.Param.CONTENT_NAME, "VlcPlayerVideoFragment"));
        return rootView;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        savedPosition = 0;
        if (mediaPlayer != null) {
            // The player is released before the LibVLC instance it was made from. Both are created
            // together, so checking mediaPlayer also covers libVlc.
            mediaPlayer.release();
            libVlc.release();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The controls are looked up again on every resume and progress updates are restarted,
        // since onStop cancelled them.
        seekBar = activity.findViewById(R.id.custom_exo_seekbar);
        positionText = activity.findViewById(R.id.custom_exo_position);
        durationText = activity.findViewById(R.id.custom_exo_duration);
        setupSeekBar();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // mediaPlayer is created in onViewCreated, which runs before onStart, so it is set here;
        // the flags enable subtitles and use no TextureView.
        mediaPlayer.attachViews(videoLayout, null, true, false);
    }

    @Override
    public final void onStop() {
        super.onStop();
        savedPosition = 0;
        if (mediaPlayer != null) {
            cancelProgressUpdates();
            // Playback stops on every stop of the fragment, and the surface stays detached until
            // onStart attaches it again. Because the saved position was cleared above, a later
            // play starts over.
            mediaPlayer.stop();
            mediaPlayer.detachViews();
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ArrayList<String> options = new ArrayList<String>();
        // The subtitle encoding is added only for a non-empty subtitleEncoding.
        options.add("--input-repeat=100");
        // --avcodec-hw=any lets the decoder pick any available hardware decoding, alongside the
        // input repeat before it and --sout-keep after it.
        options.add("--avcodec-hw=any");
        options.add("--sout-keep");
        if (subtitleEncoding != null && !subtitleEncoding.equals(""))
            options.add("--subsdec-encoding=" + subtitleEncoding);
        // Options are fixed when LibVLC is built, so a changed subtitleEncoding applies only to a
        // fragment whose view is created afterwards.
        libVlc = new LibVLC(activity, options);
        mediaPlayer = new MediaPlayer(libVlc);
        mediaPlayer.setEventListener(new SdkInitAndVlcEventListener(this, 9));
        videoLayout = rootView.findViewById(R.id.vlc_video_layout);
        // The seek bar and labels belong to the activity's layout rather than rootView, so they
        // are looked up through activity.
        seekBar = activity.findViewById(R.id.custom_exo_seekbar);
        positionText = activity.findViewById(R.id.custom_exo_position);
        durationText = activity.findViewById(R.id.custom_exo_duration);
    }

    @Override
    public final void play() {
        if (mediaPlayer != null) {
            // Progress updates are restarted before playing. A saved position above 0 is applied
            // after play starts, so 0.4 jumps to 40%.
            cancelProgressUpdates();
            setupSeekBar();
            mediaPlayer.play();
            if (savedPosition > 0) {
                mediaPlayer.setPosition(savedPosition);
            }
        }
    }

    @Override
    public final void loadMedia(Channel channel) {
        // Every exception during loading is caught and dropped, so a failed load reports nothing
        // to the caller.
        try {
            // A playing channel is stopped through reset, which also zeroes savedPosition, so the
            // new channel starts from the beginning. When nothing is playing, any saved position
            // carries over to the new media.
            if (mediaPlayer.isPlaying()) {
                reset();
                cancelProgressUpdates();
            }
            setupSeekBar();
            Media media;
            // An available channel is first opened as a content URI through the content resolver;
            // if that throws, the same url is treated as a file path. Other channels are parsed
            // directly as a URI.
            if (channel.available) {
                try {
                    ParcelFileDescriptor parcelFd = rootView.getContext().getContentResolver()
                            .openFileDescriptor(Uri.parse(channel.url), "r");
                    FileDescriptor fileDescriptor = parcelFd.getFileDescriptor();
                    media = new Media(libVlc, fileDescriptor);
                } catch (Exception ex) {
                    media = new Media(libVlc, Uri.fromFile(new File(channel.url)));
                }
            } else
                media = new Media(libVlc, Uri.parse(channel.url));
            // Hardware decoding is both enabled and forced for this media.
            media.setHWDecoderEnabled(true, true);
            mediaPlayer.setMedia(media);
            // The local media reference is released right after setMedia, because the player holds
            // its own reference to it.
            media.release();
            mediaPlayer.play();
            if (savedPosition > 0) {
                mediaPlayer.setPosition(savedPosition);
            }
        } catch (Exception ignored) {
        }
    }

    // Steps back by 1.5% of the media length
    @Override
    public final void stepBackward() {
        if (mediaPlayer != null) {
            // The step is skipped when it would reach 0 or below, so 0.01 stays put instead of
            // becoming -0.005.
            float position = mediaPlayer.getPosition() - 0.015f;
            if (position > 0.0f) {
                mediaPlayer.setPosition(position);
            }
        }
    }

    @Override
    public final void selectAudio(String name) {
        audioTrackSet = true;
        // Names have the form "id -- label", and the part before the first " -- " is the track id.
        // So "2 -- English" selects 2, and a name without a leading number throws
        // NumberFormatException.
        audioTrack = Integer.parseInt(name.split(" -- ")[0]);
        mediaPlayer.setAudioTrack(audioTrack);
    }

    @Override
    public final void selectSubtitle(String name) {
        subtitleTrackSet = true;
        // -1 turns subtitles off; it stays when the Disable entry is chosen, otherwise the leading
        // id replaces it.
        subtitleTrack = -1;
        if (!name.equals(getString(R.string.disable)))
            subtitleTrack = Integer.parseInt(name.split(" -- ")[0]);
        mediaPlayer.setSpuTrack(subtitleTrack);
    }

    @Override
    public final void selectResolution(String name) {
        videoTrackSet = true;
        // Parsed the same way as in selectAudio; this is the entry ChannelMenuClickListener
        // forwards.
        videoTrack = Integer.parseInt(name.split(" -- ")[0]);
        mediaPlayer.setVideoTrack(videoTrack);
    }

    @Override
    public final void reset() {
        // stopped is raised and the saved position cleared even without a player; stop is called
        // only while playing.
        stopped = true;
        savedPosition = 0;
        if (mediaPlayer != null) {
            cancelProgressUpdates();
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        }
    }

    public final void cancelProgressUpdates() {
        // Both the handler and the task come from the latest setupSeekBar, so before its first
        // call there is nothing to cancel.
        if (handler != null && progressTask != null) {
            handler.removeCallbacks(progressTask);
        }
    }

    public final void setupSeekBar() {
        // A running update is stopped first, so that only one runs.
        cancelProgressUpdates();
        if (seekBar != null) {
            seekBar.setVisibility(View.VISIBLE);
            // The seek bar takes the place of the placeholder view in the activity layout.
            activity.findViewById(R.id.exo_progress_placeholder).setVisibility(View.GONE);
            // Each call makes a new handler and task, and cancelProgressUpdates reaches only the
            // latest, so the earlier one was cancelled above.
            handler = new Handler();
            progressTask = new GroupSetupAndVlcProgressTask(this, 7);
            // The task runs once right away on the calling thread, before the listener is
            // attached.
            progressTask.run();
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only user drags move playback, and a drag to 0 is ignored. progress is
                    // treated as a percentage, so 25 becomes position 0.25, which is also saved so
                    // play resumes there.
                    if (fromUser && VlcPlayerFragment.this.seekBar.getProgress() != 0) {
                        mediaPlayer.setPosition(progress / 100f);
                        savedPosition = mediaPlayer.getPosition();
                        ChannelPlayerFragment.showControls(false);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        }
    }

    /**
     * Subtitle encodings offered in the settings: the value passed as --subsdec-encoding and the
     * label shown. The first entry (empty value) leaves the choice to VLC.
     */
    public static final List<Pair<String, String>> subEncodings = Arrays.asList(
            new Pair<>("", "System default"),
            new Pair<>("UTF-8", "Universal (UTF-8)"),
            new Pair<>("ISO-8859-1", "Western European (ISO-8859-1)"),
            new Pair<>("Windows-1252", "Western European (Windows-1252)"),
            new Pair<>("ISO-8859-15", "Western European (ISO-8859-15)"),
            new Pair<>("Windows-1250", "Central European (Windows-1250)"),
            new Pair<>("Windows-1251", "Cyrillic (Windows-1251)"),
            new Pair<>("Windows-1253", "Greek (Windows-1253)"),
            new Pair<>("Windows-1254", "Turkish (Windows-1254)"),
            new Pair<>("Windows-1255", "Hebrew (Windows-1255)"),
            new Pair<>("Windows-1256", "Arabic (Windows-1256)"),
            new Pair<>("KOI8-R", "Russian (KOI8-R)"),
            new Pair<>("GB18030", "Chinese Simplified (GB18030)"),
            new Pair<>("Big5", "Chinese Traditional (Big5)"),
            new Pair<>("Shift_JIS", "Japanese (Shift_JIS)"),
            new Pair<>("EUC-KR", "Korean (EUC-KR)"));
}
