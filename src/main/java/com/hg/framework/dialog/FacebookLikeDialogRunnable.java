/*
 * Builds and shows the like prompt on the UI thread from the backend's texts. The negative button
 * and a cancel are wired to a back report, and the positive button to onLikeClicked.
 */
package com.hg.framework.dialog;

import android.app.AlertDialog;

import com.hg.framework.FrameworkWrapper;

final class FacebookLikeDialogRunnable implements Runnable {
	final DialogBackendFacebookLike backend;

	FacebookLikeDialogRunnable(DialogBackendFacebookLike backend) {
		this.backend = backend;
	}

	@Override
	public final void run() {
		AlertDialog.Builder builder = new AlertDialog.Builder(FrameworkWrapper.getActivity());
		builder.setTitle(backend.title);
		builder.setMessage(backend.message);
		builder.setNegativeButton(backend.backButton, new FacebookNegativeClickListener(this));
		builder.setPositiveButton(backend.likeButton, new FacebookPositiveClickListener(this));
		builder.setOnCancelListener(new FacebookCancelListener(this));
		builder.create();
		builder.show();
	}
}
