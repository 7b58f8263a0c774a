/*
 * Passes each ValueAnimator frame to a target chosen by kind. Kind 0 stores the animated Float as
 * a DefaultTimeBar's scrubber scale and redraws it, and any other kind hands the value to an
 * AnimatedValueReceiver.
 */
package ui.player;

import android.animation.ValueAnimator;

import com.google.android.exoplayer2.ui.DefaultTimeBar;

public final class AnimationUpdateAdapter implements ValueAnimator.AnimatorUpdateListener {

    // Selects which kind of target the animated value is applied to.
    public final int kind;
    /**
     * Its runtime type must match kind, or the cast in onAnimationUpdate throws
     * ClassCastException.
     */
    public final Object target;

    public AnimationUpdateAdapter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        switch (kind) {
            case 0:
                DefaultTimeBar timeBar = (DefaultTimeBar) target;
                timeBar.scrubberScale = (Float) animator.getAnimatedValue();
                // Only the seek bounds are invalidated, so just the scrubber area is redrawn.
                timeBar.invalidate(timeBar.seekBounds);
                break;
            default:
                AnimatedValueReceiver receiver = (AnimatedValueReceiver) target;
                receiver.setAnimatedValue((Float) animator.getAnimatedValue());
                break;
        }
    }
}
