package com.hg.framework.manager;

/**
 * How a dialog request is gated; DialogManager picks the constant by its ordinal.
 */
public enum DialogRequestType {
	/** Shown once its waiting time is over and it has not been acted on. */
	DIALOG_REQUEST_TYPE_TIMED,
	/** Shown as long as it has not been acted on. */
	DIALOG_REQUEST_TYPE_UNTIL_DONE,
	/** Always shown. */
	DIALOG_REQUEST_TYPE_FORCED
}
