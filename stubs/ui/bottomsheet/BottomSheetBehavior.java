// Stand-in for Material's BottomSheetBehavior, with the members the app's inset and animation listeners reach.
package ui.bottomsheet;

import com.google.android.material.shape.MaterialShapeDrawable;

public class BottomSheetBehavior {
    // The sheet's background.
    public MaterialShapeDrawable h;
    // Insets: top of the system bars, bottom of the system window, bottom of the gesture area.
    public int v;
    public int u;
    public int l;
    // Which insets become padding (n bottom, o left, p right) and which become margins (r left, s right, t top).
    public boolean n;
    public boolean o;
    public boolean p;
    public boolean r;
    public boolean s;
    public boolean t;
    public int peekHeight;
    public int effectivePeekHeight;

    // Lifts the peek height above the larger of the bottom insets.
    public void p() {
        effectivePeekHeight = peekHeight + Math.max(u, l);
    }
}
