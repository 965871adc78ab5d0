/*
 * Treats cancelling the dialog as a denial and reports only the first permission to the callback,
 * so the permissions array must hold at least one entry.
 */
package com.hg.framework;

import android.content.DialogInterface;

final class PermissionDeniedCancelListener implements DialogInterface.OnCancelListener {

    final IPermissionCallback callback;
    final String[] permissions;

    PermissionDeniedCancelListener(IPermissionCallback c, String[] p) {
        callback = c;
        permissions = p;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        callback.OnPermissionDenied(permissions[0]);
    }
}
