/*
 * Abstract base for the two player fragments, so the player screen calls one set of methods
 * whichever player is chosen. A subclass fills activity when its view is created. Every subclass
 * must keep to the same units for position and time.
 */
package app.player;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.models.Channel;

/**
 * The player screen drives either player through these methods. Positions are fractions 0..1,
 * times are in ms and track names look like "<id> -- <name>".
 */
public abstract class BasePlayerFragment extends Fragment {
    public FragmentActivity activity;
    // The subtitle encoding, taken from ChannelPlayerFragment.subtitleEncoding
    public String subtitleEncoding;

    public abstract void reset();

    public abstract void loadMedia(Channel channel);

    /**
     * Remaining time in ms. VideoPlayerFragment returns 0 for media of five minutes or less.
     */
    public abstract long getRemainingTime();

    public abstract float getPosition();

    public abstract void seekTo(float position);

    public abstract void play();

    public abstract void pause();

    // Steps back by 1.5% of the media length
    public abstract void stepBackward();

    // Steps forward by 1.5% of the media length
    public abstract void stepForward();

    /**
     * name is a full track entry as offered to the track buttons, including its id prefix.
     */
    public abstract void selectAudio(String name);

    public abstract void selectSubtitle(String name);

    public abstract void selectResolution(String name);
}
