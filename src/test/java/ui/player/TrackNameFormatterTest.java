/*
 * Checks TrackNameFormatter's labels for one audio and one video ExoPlayer Format, using the
 * application's own resources.
 */
package ui.player;

import static org.junit.Assert.assertEquals;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.util.MimeTypes;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Track names for an audio and a video format, from the app's own strings. */
@RunWith(RobolectricTestRunner.class)
public class TrackNameFormatterTest {

    @Test
    public void namesAudioAndVideoTracks() {
        TrackNameFormatter names = new TrackNameFormatter(RuntimeEnvironment.getApplication().getResources());

        Format audio = new Format.Builder().setSampleMimeType(MimeTypes.AUDIO_AAC).setLanguage("fr")
                .setChannelCount(6).setAverageBitrate(384000).build();
        // Six channels are named 5.1 surround, and 384000 bit/s shows as 0.38 Mbps (384000 /
        // 1000000, rounded to two places).
        assertEquals("French, 5.1 surround sound, 0.38 Mbps", names.getTrackName(audio));

        Format video = new Format.Builder().setSampleMimeType(MimeTypes.VIDEO_H264).setWidth(1280).setHeight(720)
                .setPeakBitrate(2500000).setRoleFlags(C.ROLE_FLAG_ALTERNATE).build();
        // Format.bitrate takes the peak bitrate when one is set, so 2500000 shows as 2.50 Mbps;
        // the alternate role flag supplies "Alternate".
        assertEquals("Alternate, 1280 × 720, 2.50 Mbps", names.getTrackName(video));
    }
}
