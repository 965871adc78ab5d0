/*
 * Downloads an image URL off the UI thread and passes the result to an ImageLoadCallback.
 * doInBackground reads the first string parameter as the URL, keeps it as a Uri and decodes the
 * stream into the bitmap field. onPostExecute then wraps that field in a BitmapDrawable and calls
 * the callback with true.
 */
package com.hg.framework;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.URL;

final class DownloadImageTask extends AsyncTask {

    private Uri uri;
    private Bitmap bitmap;
    private ImageLoadCallback callback;

    DownloadImageTask(ImageLoadCallback imageLoadListener) {
        super();
        callback = imageLoadListener;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        String urldisplay = ((String[]) params)[0];
        uri = Uri.parse(urldisplay);
        try {
            InputStream in = new URL(urldisplay).openStream();
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            FrameworkWrapper.logError(new StringBuilder()
                    .append("SocialGamingBackendGooglePlay: DownloadImageTask Error ")
                    .append(e.getMessage())
                    .toString());
        }

        return bitmap;
    }


    @Override
    protected final void onPostExecute(Object result) {
        Bitmap b = (Bitmap) result;
        BitmapDrawable drawable = new BitmapDrawable(FrameworkWrapper.getActivity().getResources(), bitmap);
        callback.a(uri, drawable, true);
    }
}
