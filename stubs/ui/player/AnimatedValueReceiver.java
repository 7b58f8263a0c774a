// Stand-in for ExoPlayer UI's control-view layout manager, as the receiver of an animated value.
package ui.player;

public interface AnimatedValueReceiver {
    void setAnimatedValue(float value);
}
