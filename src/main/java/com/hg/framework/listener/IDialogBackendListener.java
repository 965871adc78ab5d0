package com.hg.framework.listener;

/**
 * Dialog button presses that DialogManager reports, keyed by the dialog backend's id.
 */
public interface IDialogBackendListener {

	void onDialogButtonPressed(String backendId, int button);
}
