/*
 * Result event whose image list starts empty, so callers can iterate it without a null check.
 */
package results;

import android.graphics.drawable.Drawable;
import java.util.ArrayList;

// Images of an item.
public class PreviewImagesResponse extends ResultEvent {
    public ArrayList<Drawable> data = new ArrayList<>();
}
