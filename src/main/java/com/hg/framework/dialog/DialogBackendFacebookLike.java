/*
 * Backs a "like" prompt dialog whose liked flag, once set, survives restarts. The constructor
 * reads texts and a required URL from the parameter map and restores the flag from the
 * "frameworkData" preferences. checkShowDialog decides whether to show the prompt, and
 * requestDialog posts FacebookLikeDialogRunnable to the UI thread. The dialog listeners and
 * sendDialogButtonPressed both end in onLikeClicked or notifyDismissed, which report 0 for like
 * and 1 for back to DialogManager. While the flag is set, every request type except forced is
 * suppressed.
 */
package com.hg.framework.dialog;

import android.content.Context;
import android.content.SharedPreferences;

import com.hg.framework.FrameworkWrapper;
import com.hg.framework.manager.DialogBackend;
import com.hg.framework.manager.DialogManager;
import com.hg.framework.manager.DialogRequestType;

import java.util.HashMap;

public class DialogBackendFacebookLike implements DialogBackend {
	/**
	 * The button and dialog texts are package-visible so FacebookLikeDialogRunnable can read them;
	 * each one defaults to an empty string when its property is absent.
	 */
	final String backButton;
	
	final String likeButton;
	
	final String title;
	
	final String message;
	
	private final String likeUrl;

	/**
	 * Volatile because the UI-thread click path writes it and checkShowDialog reads it, and
	 * checkShowDialog can be reached from whatever thread calls requestDialog.
	 */
	private volatile boolean hasLiked;
	
	private final String backendName;

	private final boolean debugLogs;

	public DialogBackendFacebookLike(String name, HashMap parameters) {
		this.backendName = name;
		this.debugLogs = FrameworkWrapper.getBooleanProperty("facebook.debug.logs", parameters, false);
		this.title = FrameworkWrapper.getStringProperty("facebook.title", parameters, "");
		this.message = FrameworkWrapper.getStringProperty("facebook.message", parameters, "");
		this.backButton = FrameworkWrapper.getStringProperty("facebook.back.button", parameters, "");
		this.likeButton = FrameworkWrapper.getStringProperty("facebook.like.button", parameters, "");
		this.likeUrl = FrameworkWrapper.getStringProperty("facebook.like.url", parameters, null);
		
		// The stored preference wins. The parameter is consulted only when no true value is
		// stored, and it is written back when true so later launches do not depend on it.
		boolean result = FrameworkWrapper.getActivity()
				.getSharedPreferences("frameworkData", Context.MODE_PRIVATE)
				.getBoolean("dialog.facebook.has.liked", false);
		if (!result) {
			result = FrameworkWrapper.getBooleanProperty("facebook.has.liked", parameters, false);
			if (result) {
				saveHasLiked(result);
			}
		}
		this.hasLiked = result;
		
		// A missing like URL is fatal: the error is logged and the constructor throws, so no
		// instance ever holds a null likeUrl.
		if (likeUrl == null) {
			StringBuffer sb = new StringBuffer();
			sb.append("DialogBackendFacebook(");
			sb.append(name);
			sb.append("): ctor()\n");
			sb.append("    ERROR creating the plugin");

			if (likeUrl == null) {
				sb.append("\n    Missing facebook url, use ");
				sb.append("facebook.like.url");
				sb.append(" to set an URL");
			}

			FrameworkWrapper.logError(sb.toString());
			throw new IllegalArgumentException("Failed to create DialogBackend-Facebook module: " + name);
		}
	}
	
	@Override
	public boolean checkShowDialog(DialogRequestType requestType) {
		if (this.debugLogs) {
			FrameworkWrapper.logDebug(LogPrefixes.StringBufferFactory.create("DialogBackendFacebook(")
					.append(this.backendName)
					.append("): checkShowDialog()\n")
					.append("    RequestType: ")
					.append(requestType)
					.append("\n")
					.append("    Thread: ")
					.append(FrameworkWrapper.getThreadInfo())
					.toString());
		}
		// Forced requests ignore the liked flag; every other request type shows the dialog only
		// until the user has liked once.
		if (requestType == DialogRequestType.DIALOG_REQUEST_TYPE_FORCED) {
			return true;
		}
		return !hasLiked;
	}
	
	@Override
	public void dispose() {
		if (this.debugLogs) {
			LogFormatter.DebugLogger.log(
					LogPrefixes.StringBufferFactory.create("DialogBackendFacebook("),
					this.backendName, "): dispose()\n", "    Thread: ");
		}
	}
	
	@Override
	public void init() {
		if (this.debugLogs) {
			StringBuffer sb = LogPrefixes.StringBufferFactory.create("DialogBackendFacebook(");
			LogFormatter.AchievementKeyBuilder.appendAll(sb, this.backendName, "): init()\n", "    Title: ");
			LogFormatter.AchievementKeyBuilder.appendAll(sb, this.title, "\n", "    Message: ");
			LogFormatter.AchievementKeyBuilder.appendAll(sb, this.message, "\n", "    Back Button: ");
			LogFormatter.AchievementKeyBuilder.appendAll(sb, this.backButton, "\n", "    Like Button: ");
			LogFormatter.AchievementKeyBuilder.appendAll(sb, this.likeButton, "\n", "    Like URL: ");
			LogFormatter.DebugLogger.log(sb, this.likeUrl, "\n", "    Thread: ");
		}
	}

	@Override
	public boolean requestDialog(DialogRequestType requestType) {
		if (this.debugLogs) {
			FrameworkWrapper.logDebug(LogPrefixes.StringBufferFactory.create("DialogBackendFacebook(")
					.append(this.backendName)
					.append("): requestDialog()\n")
					.append("    RequestType: ")
					.append(requestType)
					.append("\n")
					.append("    Thread: ")
					.append(FrameworkWrapper.getThreadInfo())
					.toString());
		}
		// Returns true once the dialog is queued on the UI thread, which is before it becomes
		// visible.
		if (!checkShowDialog(requestType)) {
			return false;
		}
		FrameworkWrapper.getActivity().runOnUiThread(new FacebookLikeDialogRunnable(this));
		return true;
	}

	@Override
	public void sendDialogButtonPressed(int button) {
		if (this.debugLogs) {
			FrameworkWrapper.logDebug(LogPrefixes.StringBufferFactory.create("DialogBackendFacebook(")
					.append(this.backendName)
					.append("): sendDialogButtonPressed()\n")
					.append("    Button: ")
					.append(button)
					.append("\n")
					.append("    Thread: ")
					.append(FrameworkWrapper.getThreadInfo())
					.toString());
		}
		// External indices follow the dialog layout, with 0 for like and 1 for back; any other
		// value is only logged.
		if (button == 0) {
			onLikeClicked();
		} else if (button == 1) {
			DialogManager.fireOnDialogButtonPressed(this.backendName, 1);
		} else {
			FrameworkWrapper.logError("DialogBackendFacebook: Invalid Button Number: " + button);
		}
	}
	
	private void saveHasLiked(boolean result) {
		SharedPreferences.Editor editor = FrameworkWrapper.getActivity()
				.getSharedPreferences("frameworkData", Context.MODE_PRIVATE).edit();
		editor.putBoolean("dialog.facebook.has.liked", result);
		editor.commit();
	}

	final void onLikeClicked() {
		// The flag is persisted only on its first change, but the URL opens and the press is
		// reported on every click.
		if (!hasLiked) {
			hasLiked = true;
			saveHasLiked(hasLiked);
		}
		FrameworkWrapper.openURL(this.likeUrl);
		DialogManager.fireOnDialogButtonPressed(this.backendName, 0);
	}

	/**
	 * Static entry used by the cancel and negative listeners; it reports button 1, exactly as an
	 * external back press does.
	 */
	static void notifyDismissed(DialogBackendFacebookLike dialogBackendFacebook) {
		DialogManager.fireOnDialogButtonPressed(dialogBackendFacebook.backendName, 1);
	}
}
