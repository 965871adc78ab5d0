package com.hg.dynamitefishing;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * The website button of the info dialog: opens the maker's website in a browser.
 */
final class InfoDialogListener implements DialogInterface.OnClickListener {
	private final Main main;

	InfoDialogListener(Main main) {
		this.main = main;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.main.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.studio.example/")));
	}
}
