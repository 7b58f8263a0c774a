/*
 * Accessibility action that moves a bottom sheet to the state fixed at construction when an
 * accessibility service triggers it.
 */
package ui.bottomsheet;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.accessibility.AccessibilityViewCommand;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class BottomSheetAccessibilityCommand implements AccessibilityViewCommand {
    public final @NonNull BottomSheetBehavior bottomSheet;
    public final int targetState;

    public BottomSheetAccessibilityCommand(@NonNull BottomSheetBehavior bottomSheet, int targetState) {
        this.bottomSheet = bottomSheet;
        this.targetState = targetState;
    }

    /**
     * The view and arguments are ignored, and the method returns true every time to report the
     * action as handled.
     */
    @Override
    public final boolean perform(@NonNull View view, @Nullable CommandArguments arguments) {
        bottomSheet.setState(targetState);
        return true;
    }
}
