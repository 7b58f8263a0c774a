// Stand-in for Material's MaterialShapeDrawable: a rounded background whose corners scale with the interpolation.
package shape;

import android.graphics.drawable.GradientDrawable;

public class BackgroundShapeDrawable extends GradientDrawable {
    public final float cornerSize;

    public BackgroundShapeDrawable(float cornerSize) {
        this.cornerSize = cornerSize;
        setCornerRadius(cornerSize);
    }

    public void setInterpolation(float interpolation) {
        setCornerRadius(cornerSize * interpolation);
    }
}
