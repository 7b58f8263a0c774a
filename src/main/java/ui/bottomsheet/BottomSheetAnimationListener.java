package ui.bottomsheet;

import android.animation.ValueAnimator;

import androidx.annotation.NonNull;


import shape.BackgroundShapeDrawable;

public final class BottomSheetAnimationListener implements ValueAnimator.AnimatorUpdateListener {

    public final @NonNull BottomSheetBehavior bottomSheet;

    public BottomSheetAnimationListener(@NonNull BottomSheetBehavior bottomSheet) {
        this.bottomSheet = bottomSheet;
    }

    @Override
    public final void onAnimationUpdate(@NonNull ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        BackgroundShapeDrawable materialShapeDrawable = bottomSheet.h;
        if (materialShapeDrawable != null) {
            materialShapeDrawable.setInterpolation(value);
        }
    }
}
