/*
 * Turns a loaded snapshot cover drawable into PNG bytes and passes them, with the backend id and
 * snapshot name, to CloudStorageManager.fireCreateNativeCoverImage. Any failure, such as a null
 * drawable or one that is not a BitmapDrawable, is logged and reported with null bytes instead.
 */
package com.hg.framework;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.hg.framework.manager.CloudStorageManager;

import java.io.ByteArrayOutputStream;

final class CoverImageCallback implements W0.a_2 {

    final CloudStorageBackendGooglePlay backend;
    private String snapshotName;

    CoverImageCallback(CloudStorageBackendGooglePlay googlePlay, String name) {
        backend = googlePlay;
        snapshotName = name;
    }

    @Override
    public final void a(Uri uri, Drawable drawable, boolean isRequestedDrawable) {
        try {
            Bitmap bitmap;
            bitmap = ((BitmapDrawable) drawable).getBitmap();

            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, buffer);
            CloudStorageManager.fireCreateNativeCoverImage(
                    backend.backendId,
                    snapshotName,
                    buffer.toByteArray());
        } catch (Exception e) {
            FrameworkWrapper.logError(new StringBuilder()
                    .append("Failed to load snapshot cover image: ")
                    .append(e.getMessage())
                    .toString());
            // Reporting null here still gives the native side an answer for this snapshot name.
            CloudStorageManager.fireCreateNativeCoverImage(
                    backend.backendId,
                    snapshotName,
                    null);
        }

    }
}
