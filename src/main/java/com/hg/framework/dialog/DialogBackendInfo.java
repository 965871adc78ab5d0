/*
 * Backs an information dialog with a back button and an optional policy button. Unless
 * "info.disable.policy" is set, the constructor requires a policy URL and appends the app's
 * package name and current locale to it. requestDialog always passes checkShowDialog and posts
 * InfoDialogRunnable to the UI thread. The dialog listeners and sendDialogButtonPressed both end
 * in onBackClicked2 or onPolicyClicked2, which report 1 and 0 respectively to DialogManager.
 */
package com.hg.framework.dialog;

import com.hg.framework.FrameworkWrapper;
import com.hg.framework.manager.DialogBackend;
import com.hg.framework.manager.DialogManager;
import com.hg.framework.manager.DialogRequestType;

import java.util.HashMap;

public class DialogBackendInfo implements DialogBackend {
	final String title;
	
	final String message;
	
	final String backButton;

	final String policyButton;

	/**
	 * InfoDialogRunnable reads this to drop the policy button, and sendDialogButtonPressed reads
	 * it to shift the button indices.
	 */
	final boolean policyDisabled;

	/**
	 * Stays null when the policy is disabled; otherwise the constructor sets it once.
	 */
	private String policyUrl = null;
	
	private final String backendName;

	private final boolean debugLogs;

	public DialogBackendInfo(String name, HashMap parameters) {
		this.backendName = name;
		// Each text property falls back to an empty string, and debug logging stays off unless
		// requested.
		this.debugLogs = FrameworkWrapper.getBooleanProperty("info.debug.logs", parameters, false);
		this.title = FrameworkWrapper.getStringProperty("info.title", parameters, "");
		this.message = FrameworkWrapper.getStringProperty("info.message", parameters, "");
		this.backButton = FrameworkWrapper.getStringProperty("info.back.button", parameters, "");
		this.policyButton = FrameworkWrapper.getStringProperty("info.policy.button", parameters, "");

		this.policyDisabled = FrameworkWrapper.getBooleanProperty("info.disable.policy", parameters, false);
		String url = FrameworkWrapper.getStringProperty("info.policy.url", parameters, null);
		// The URL is checked and built only when the policy button is in use, so a disabled policy
		// needs no URL.
		if (!this.policyDisabled) {
			if (url == null) {
				StringBuffer sb = new StringBuffer();
				sb.append("DialogBackendInfo(");
				sb.append(name);
				sb.append("): ctor()\n");
				sb.append("    ERROR creating the plugin");

				if (url == null) {
					sb.append("\n    Missing policy url, use ");
					sb.append("info.policy.url");
					sb.append(" to set an URL");
				}

				FrameworkWrapper.logError(sb.toString());
				throw new IllegalArgumentException("Failed to create DialogBackend-Info module: " + name);
			}
			// The result has the form <url>/?app=<package name>&lng=<current locale>.
			this.policyUrl = UrlBuilder.StringJoiner.join(url, "/?app=")
					.append(FrameworkWrapper.getPackageName())
					.append("&lng=")
					.append(FrameworkWrapper.getCurrentLocale())
					.toString();
		}
	}
	
	@Override
	public boolean checkShowDialog(DialogRequestType requestType) {
		if (this.debugLogs) {
			FrameworkWrapper.logDebug(LogPrefixes.StringBufferFactory.create("DialogBackendInfo(")
					.append(this.backendName)
					.append("): checkShowDialog()\n")
					.append("    RequestType: ")
					.append(requestType)
					.append("\n")
					.append("    Thread: ")
					.append(FrameworkWrapper.getThreadInfo())
					.toString());
		}
		// No stored state limits this dialog, so every request type shows it.
		return true;
	}
	
	@Override
	public void dispose() {
		if (this.debugLogs) {
			LogFormatter.DebugLogger.log(
					LogPrefixes.StringBufferFactory.create("DialogBackendInfo("),
					this.backendName, "): dispose()\n", "    Thread: ");
		}
	}
	
	@Override
	public void init() {
		if (this.debugLogs) {
			StringBuffer sb = LogPrefixes.StringBufferFactory.create("DialogBackendInfo(");
			LogFormatter.AchievementKeyBuilder.appendAll(sb, this.backendName, "): init()\n", "    Title: ");
			LogFormatter.AchievementKeyBuilder.appendAll(sb, this.title, "\n", "    Message: ");
			LogFormatter.AchievementKeyBuilder.appendAll(sb, this.message, "\n", "    Back Button: ");
			LogFormatter.AchievementKeyBuilder.appendAll(sb, this.backButton, "\n", "    Policy Button: ");
			LogFormatter.AchievementKeyBuilder.appendAll(sb, this.policyButton, "\n", "    Policy URL: ");
			LogFormatter.DebugLogger.log(sb, this.policyUrl, "\n", "    Thread: ");
		}
	}

	@Override
	public boolean requestDialog(DialogRequestType requestType) {
		if (this.debugLogs) {
			FrameworkWrapper.logDebug(LogPrefixes.StringBufferFactory.create("DialogBackendInfo(")
					.append(this.backendName)
					.append("): requestDialog()\n")
					.append("    RequestType: ")
					.append(requestType)
					.append("\n")
					.append("    Thread: ")
					.append(FrameworkWrapper.getThreadInfo())
					.toString());
		}
		if (!checkShowDialog(requestType)) {
			return false;
		}
		FrameworkWrapper.getActivity().runOnUiThread(new InfoDialogRunnable(this));
		return true;
	}

	@Override
	public void sendDialogButtonPressed(int button) {
		if (this.debugLogs) {
			FrameworkWrapper.logDebug(LogPrefixes.StringBufferFactory.create("DialogBackendInfo(")
					.append(this.backendName)
					.append("): checkShowDialog()\n")
					.append("    Button: ")
					.append(button)
					.append("\n")
					.append("    Thread: ")
					.append(FrameworkWrapper.getThreadInfo())
					.toString());
		}
		// Without the policy button, the back button is the only one and takes index 0
		int policyIndex = 0;
		// With the policy enabled, 0 selects the policy and 1 selects back. With it disabled, back
		// moves to 0, so a button value of 1 falls through and is only logged.
		int backIndex = 1;
		if (this.policyDisabled) {
			policyIndex = -1;
			backIndex = 0;
		}
		if (button == policyIndex) {
			onPolicyClicked2();
		} else if (button == backIndex) {
			onBackClicked2();
		} else {
			FrameworkWrapper.logError("Invalid Button Number: " + button);
		}
	}

	/**
	 * Shared by the back button, the dialog's cancel listener and external back presses; it
	 * reports button 1.
	 */
	final void onBackClicked2() {
		if (this.debugLogs) {
			LogFormatter.DebugLogger.log(LogPrefixes.StringBufferFactory.create("DialogBackendInfo("), this.backendName, "): onBackClicked()\n", "    Thread: ");
		}
		DialogManager.fireOnDialogButtonPressed(this.backendName, 1);
	}

	/**
	 * Opens the prepared policy URL before reporting button 0, so DialogManager hears of the press
	 * after the URL request is issued.
	 */
	final void onPolicyClicked2() {
		if (this.debugLogs) {
			LogFormatter.DebugLogger.log(LogPrefixes.StringBufferFactory.create("DialogBackendInfo("), this.backendName, "): onPolicyClicked()\n", "    Thread: ");
		}
		FrameworkWrapper.openURL(this.policyUrl);
		DialogManager.fireOnDialogButtonPressed(this.backendName, 0);
	}
}
