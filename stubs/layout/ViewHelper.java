// Stand-in for Material's ViewUtils: layout direction and the window-insets listener with the view's initial padding.
package layout;

import android.view.View;

import androidx.core.view.WindowInsetsCompat;

public final class ViewHelper {
    public static boolean isRtl(View view) {
        return view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public interface InsetsListener {
        WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets, InitialPadding initialPadding);
    }

    public static final class InitialPadding {
        public final int start;
        public final int end;
        public final int bottom;

        public InitialPadding(View view) {
            start = view.getPaddingStart();
            end = view.getPaddingEnd();
            bottom = view.getPaddingBottom();
        }
    }
}
