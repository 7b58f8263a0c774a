// Stand-in for libVLC's media player: keeps the state the app sets and reads and reports play and stop to its listener; it decodes nothing.
package org.videolan.libvlc;

import org.videolan.libvlc.util.VLCVideoLayout;

public class MediaPlayer {
    public Media media;
    public VLCVideoLayout videoLayout;
    public boolean playing;
    public float position;
    // Nothing is decoded, so the length stays unknown (0) and the track lists unknown (null) unless set here.
    public long length;
    public TrackDescription[] audioTracks;
    public TrackDescription[] spuTracks;
    public TrackDescription[] videoTracks;
    public Media.VideoTrack currentVideoTrack;
    public int audioTrack = -1;
    public int spuTrack = -1;
    public int videoTrack = -1;
    private EventListener listener;

    public MediaPlayer(LibVLC libVlc) {
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public void setMedia(Media media) {
        this.media = media;
        position = 0;
    }

    public void attachViews(VLCVideoLayout videoLayout, Object displayManager, boolean subtitles, boolean textureView) {
        // The display manager and both flags are ignored; libVLC uses them for subtitles and for
        // choosing a TextureView.
        this.videoLayout = videoLayout;
    }

    public void detachViews() {
        videoLayout = null;
    }

    public void play() {
        if (media == null) {
            return;
        }
        playing = true;
        // Opening and Playing reach the listener at once, inside play(), whereas libVLC delivers
        // its events asynchronously while the media opens.
        send(Event.Opening);
        send(Event.Playing);
    }

    public void pause() {
        // No event goes to the listener here, while libVLC sends a Paused event.
        playing = false;
    }

    public void stop() {
        playing = false;
        position = 0;
        send(Event.Stopped);
    }

    public void release() {
        listener = null;
        playing = false;
        media = null;
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isSeekable() {
        return length > 0;
    }

    public float getPosition() {
        return position;
    }

    public void setPosition(float position) {
        this.position = position;
    }

    public long getTime() {
        return (long) (position * length);
    }

    public long getLength() {
        return length;
    }

    public void setAudioTrack(int id) {
        audioTrack = id;
    }

    public void setSpuTrack(int id) {
        spuTrack = id;
    }

    public void setVideoTrack(int id) {
        videoTrack = id;
    }

    public TrackDescription[] getAudioTracks() {
        return audioTracks;
    }

    public TrackDescription[] getSpuTracks() {
        return spuTracks;
    }

    public TrackDescription[] getVideoTracks() {
        return videoTracks;
    }

    public Media.VideoTrack getCurrentVideoTrack() {
        return currentVideoTrack;
    }

    private void send(int type) {
        if (listener != null) {
            listener.onEvent(new Event(type));
        }
    }

    public static class Event {
        public static final int Opening = 1;
        public static final int Buffering = 2;
        public static final int Playing = 3;
        public static final int Stopped = 4;
        public static final int EndReached = 5;
        public static final int EncounteredError = 6;

        public final int type;

        public Event(int type) {
            this.type = type;
        }
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    public static class TrackDescription {
        public final int id;
        public final String name;

        public TrackDescription(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }
}
