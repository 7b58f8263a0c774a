/*
 * Passes each frame of a value animation to the bottom sheet's shape drawable as its
 * interpolation, so the drawn shape follows the animation.
 */
package ui.bottomsheet;

import android.animation.ValueAnimator;

import androidx.annotation.NonNull;


import com.google.android.material.shape.MaterialShapeDrawable;

public final class BottomSheetAnimationListener implements ValueAnimator.AnimatorUpdateListener {

    public final @NonNull BottomSheetBehavior bottomSheet;

    public BottomSheetAnimationListener(@NonNull BottomSheetBehavior bottomSheet) {
        this.bottomSheet = bottomSheet;
    }

    @Override
    public final void onAnimationUpdate(@NonNull ValueAnimator animation) {
        // The animator must produce float values; any other type fails this cast.
        float value = (float) animation.getAnimatedValue();
        MaterialShapeDrawable materialShapeDrawable = bottomSheet.materialShapeDrawable;
        // When the sheet has no shape drawable, the frame is skipped.
        if (materialShapeDrawable != null) {
            materialShapeDrawable.setInterpolation(value);
        }
    }
}
