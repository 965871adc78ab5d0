package androidx.core.content;

import android.content.Context;

/**
 * Stand-in for androidx ContextCompat (letter-named): a(context, permission) is checkSelfPermission.
 */
public class f_2 {

	public static int a(Context context, String permission) {
		return context.checkSelfPermission(permission);
	}
}
