package com.hg.framework.manager;

/**
 * A dialog backend that DialogManager creates by class name, with a public (String id, HashMap
 * options) constructor.
 */
public interface DialogBackend {

	void init();

	void dispose();

	/** Shows the dialog when checkShowDialog allows it; returns whether it is shown. */
	boolean requestDialog(DialogRequestType requestType);

	boolean checkShowDialog(DialogRequestType requestType);

	void sendDialogButtonPressed(int button);
}
