/*
 * Dialog button listener that starts a runtime permission request through FrameworkWrapper when
 * clicked.
 */
package com.hg.framework;

import android.content.DialogInterface;

final class PermissionRequestClickListener implements android.content.DialogInterface.OnClickListener
{
	final String[] permissions;
	final IPermissionCallback callback;

	PermissionRequestClickListener(String[] permissions, IPermissionCallback callback)
	{
		this.permissions = permissions;
		this.callback = callback;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// Ignores which button was pressed and requests only the first permission, so the array
		// must hold at least one entry.
		FrameworkWrapper.requestPermission(this.permissions[0], this.callback);
	}
}
