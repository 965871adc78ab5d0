/*
 * Callback that receives the drawable for a loaded URI, with a flag telling whether the load was
 * cancelled.
 */
package app.image;

import android.graphics.drawable.Drawable;
import android.net.Uri;

public interface ImageLoadListener {
    void onImageLoaded2(Uri uri, Drawable drawable, boolean cancelled);
}
