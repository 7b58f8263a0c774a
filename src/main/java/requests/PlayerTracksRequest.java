/*
 * Input wrapping the libVLC MediaPlayer whose audio, subtitle and video tracks are read.
 */
package requests;

import org.videolan.libvlc.MediaPlayer;

// Track information of a VLC player.
public class PlayerTracksRequest {
    public MediaPlayer player;
}
