/*
 * Applies window insets to a bottom sheet view. It records the top, bottom and gesture insets on
 * the behavior, pads the view on the sides the behavior asks for, and sets margins from the system
 * bars. It then refreshes the peek height when a bottom inset may have changed. The behavior's
 * flags decide which of these steps run.
 */
package ui.bottomsheet;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;


import com.google.android.material.internal.ViewUtils;

public final class BottomSheetInsetsListener implements ViewUtils.OnApplyWindowInsetsListener {

    public final @NonNull BottomSheetBehavior bottomSheet;

    /**
     * Decides whether the bottom mandatory-gesture inset is recorded and triggers a peek-height
     * update.
     */
    public final boolean applyBottomInsets;

    public BottomSheetInsetsListener(@NonNull BottomSheetBehavior bottomSheet, boolean applyBottomInsets) {
        this.bottomSheet = bottomSheet;
        this.applyBottomInsets = applyBottomInsets;
    }

    @Override
    public final @NonNull WindowInsetsCompat onApplyWindowInsets(@NonNull View view, @NonNull WindowInsetsCompat insets, @NonNull ViewUtils.RelativePadding initialPadding) {
        Insets systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        Insets mandatorySystemGesturesInsets = insets.getInsets(WindowInsetsCompat.Type.mandatorySystemGestures());
        // The top inset is always recorded, whatever the flags say.
        bottomSheet.insetTop = systemBarsInsets.top;
        boolean isRtl = ViewUtils.isLayoutRtl(view);
        // Padding starts from the view's current values, so a side whose flag is off keeps its
        // present padding.
        int bottomPadding = view.getPaddingBottom();
        int leftPadding = view.getPaddingLeft();
        int rightPadding = view.getPaddingRight();
        if (bottomSheet.paddingBottomSystemWindowInsets) {
            bottomSheet.insetBottom = insets.getSystemWindowInsetBottom();
            // Built from the initial padding rather than the current one, so repeated inset passes
            // do not stack. For example, an initial bottom of 16 and a system inset of 48 give 64
            // on every pass.
            bottomPadding = initialPadding.bottom + bottomSheet.insetBottom;
        }
        if (bottomSheet.paddingLeftSystemWindowInsets) {
            // Initial padding is relative: in right-to-left layouts the end padding sits on the
            // left, so start and end swap here.
            int start = (isRtl ? initialPadding.end : initialPadding.start);
            leftPadding = start + systemBarsInsets.left;
        }
        if (bottomSheet.paddingRightSystemWindowInsets) {
            int end = (isRtl ? initialPadding.start : initialPadding.end);
            rightPadding = end + systemBarsInsets.right;
        }
        ViewGroup.MarginLayoutParams lp = ((ViewGroup.MarginLayoutParams) view.getLayoutParams());
        boolean isMarginChanged = false;
        // A margin is written only when it differs, and setLayoutParams runs only if one did,
        // which avoids an extra layout pass when the same insets arrive again.
        if (bottomSheet.marginLeftSystemWindowInsets) {
            if (lp.leftMargin != systemBarsInsets.left) {
                lp.leftMargin = systemBarsInsets.left;
                isMarginChanged = true;
            }
        }
        if (bottomSheet.marginRightSystemWindowInsets) {
            if (lp.rightMargin != systemBarsInsets.right) {
                lp.rightMargin = systemBarsInsets.right;
                isMarginChanged = true;
            }
        }
        if (bottomSheet.marginTopSystemWindowInsets) {
            if (lp.topMargin != systemBarsInsets.top) {
                lp.topMargin = systemBarsInsets.top;
                isMarginChanged = true;
            }
        }
        if (isMarginChanged) {
            view.setLayoutParams(lp);
        }
        // Top padding is left as it is; the top inset is applied only through the margin, and only
        // when that flag is set.
        view.setPadding(leftPadding, view.getPaddingTop(), rightPadding, bottomPadding);
        if (applyBottomInsets) {
            bottomSheet.gestureInsetBottom = mandatorySystemGesturesInsets.bottom;
        }
        // Peek height depends on the bottom insets, so it is recomputed only when one of them may
        // have changed.
        if (bottomSheet.paddingBottomSystemWindowInsets || applyBottomInsets) {
            bottomSheet.updatePeekHeight();
        }

        // The insets are passed on unchanged.
        return insets;
    }
}
