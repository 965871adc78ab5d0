package androidx.core.content;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Stand-in for androidx FileProvider.getUriForFile: a content address under the authority for a
 * file in the app's cache folder, as content://authority/cache/path.
 */
public class FileProvider {

	public static Uri getUriForFile(Context context, String authority, File file) {
		String cache = context.getCacheDir().getAbsolutePath();
		String path = file.getAbsolutePath();
		if (!path.startsWith(cache + "/")) {
			throw new IllegalArgumentException("Not in the cache folder: " + file);
		}
		return new Uri.Builder().scheme("content").authority(authority)
				.path("cache" + path.substring(cache.length())).build();
	}
}
