/*
 * Converts a loaded player image into PNG bytes and reports it through
 * SocialGamingManager.fireOnImageLoaded, together with the player id, URL and request type given
 * at construction. Every path ends by removing this callback from backend.imageRequests, so an
 * entry stays there only until its image result has been reported. DownloadImageTask is one
 * caller: it passes the downloaded bitmap wrapped in a drawable.
 */
package com.hg.framework;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.hg.framework.manager.SocialGamingManager;

import java.io.ByteArrayOutputStream;

final class ImageLoadCallback implements W0.a_2 {

    final SocialGamingBackendGooglePlay backend;
    private String imageUrl;
    private String playerId;
    private SocialGamingManager.ImageRequestType requestType;

    ImageLoadCallback(SocialGamingBackendGooglePlay googlePlay,
                      String pId, String url, SocialGamingManager.ImageRequestType type) {
        backend = googlePlay;
        playerId = pId;
        imageUrl = url;
        requestType = type;
    }

    @Override
    public final void a(Uri uri, Drawable drawable, boolean isRequestedDrawable) {
        if (backend.debugLogging) {
            FrameworkWrapper.logDebug(new StringBuilder()
                    .append("SocialGamingBackendGooglePlay(): onImageLoaded()\n")
                    .append("    URI: ").append(uri).append("\n")
                    .append("    Drawable: ").append(drawable).append("\n")
                    .append("    Is requested drawable: ").append(isRequestedDrawable).append("\n")
                    .append("    Thread: ").append(FrameworkWrapper.getThreadInfo())
                    .toString());
        }

        // A null drawable, a null bitmap, a failed compress or any exception all fall through to
        // the failure report below, with width and height -1 and no bytes.
        if (drawable != null) {
            Bitmap bitmap = null;
            try {
                bitmap = ((BitmapDrawable) drawable).getBitmap();

                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                if (bitmap != null) {
                    if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, buffer)) {

                        // The reported size is the bitmap's own, for example 96 and 96 for a 96x96
                        // avatar, and does not depend on the PNG byte count.
                        SocialGamingManager.fireOnImageLoaded(
                                playerId,
                                imageUrl,
                                requestType,
                                bitmap.getWidth(),
                                bitmap.getHeight(),
                                buffer.toByteArray());

                        backend.imageRequests.remove(this);
                        // Returning here keeps the failure report below from firing a second event
                        // for the same request.
                        return;
                    }
                }
            } catch (Exception e) {
                FrameworkWrapper.logError(new StringBuilder()
                        .append("Failed to process avatar image: ")
                        .append(e.getMessage())
                        .toString());
                e.printStackTrace();
            }
        }

        SocialGamingManager.fireOnImageLoaded(
                playerId,
                imageUrl,
                requestType,
                -1,
                -1,
                null);

        backend.imageRequests.remove(this);
    }
}
