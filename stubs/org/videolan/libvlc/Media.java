// Stand-in for libVLC's media: keeps where the media comes from; nothing is parsed.
package org.videolan.libvlc;

import android.net.Uri;

import java.io.FileDescriptor;

public class Media {
    public final Uri uri;
    public final FileDescriptor fileDescriptor;
    public boolean hwDecoderEnabled;

    public Media(LibVLC libVlc, Uri uri) {
        this.uri = uri;
        this.fileDescriptor = null;
    }

    public Media(LibVLC libVlc, FileDescriptor fileDescriptor) {
        this.uri = null;
        this.fileDescriptor = fileDescriptor;
    }

    /**
     * The force flag is ignored; libVLC uses it to forbid falling back to software decoding.
     */
    public void setHWDecoderEnabled(boolean enabled, boolean force) {
        hwDecoderEnabled = enabled;
    }

    // The player keeps its own reference and there is nothing native to free.
    public void release() {
    }

    public static class VideoTrack {
        public int width;
        public int height;
    }
}
