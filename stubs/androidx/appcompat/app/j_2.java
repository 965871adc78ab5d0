package androidx.appcompat.app;

import android.content.Context;

/**
 * Stand-in for appcompat's AlertDialog class: Android's own AlertDialog, built by AlertDialog.Builder.
 */
public class j_2 extends android.app.AlertDialog {

	j_2(Context context) {
		super(context);
	}
}
