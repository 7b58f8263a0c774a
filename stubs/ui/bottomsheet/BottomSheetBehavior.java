// Stand-in for Material's BottomSheetBehavior, with the members the app's inset and animation listeners reach.
package ui.bottomsheet;

import com.google.android.material.shape.MaterialShapeDrawable;

public class BottomSheetBehavior {
    // The sheet's background.
    public MaterialShapeDrawable materialShapeDrawable;
    // Insets: top of the system bars, bottom of the system window, bottom of the gesture area.
    public int insetTop;
    public int insetBottom;
    public int gestureInsetBottom;
    // Which insets become padding (bottom, left, right) and which become margins (left, right, top).
    public boolean paddingBottomSystemWindowInsets;
    public boolean paddingLeftSystemWindowInsets;
    public boolean paddingRightSystemWindowInsets;
    public boolean marginLeftSystemWindowInsets;
    public boolean marginRightSystemWindowInsets;
    public boolean marginTopSystemWindowInsets;
    public int peekHeight;
    public int effectivePeekHeight;

    // Lifts the peek height above the larger of the bottom insets.
    public void updatePeekHeight() {
        effectivePeekHeight = peekHeight + Math.max(insetBottom, gestureInsetBottom);
    }
}
