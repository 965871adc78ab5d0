/*
 * Returns whatever the context's own checkSelfPermission reports for the permission.
 */
package androidx.core.content;

import android.content.Context;

/**
 * Stand-in for androidx ContextCompat.
 */
public class ContextCompat {

	public static int checkSelfPermission(Context context, String permission) {
		return context.checkSelfPermission(permission);
	}
}
