/*
 * Treats any click on the dialog as a denial of the first permission in the array; the button
 * index is ignored, and the array must not be empty.
 */
package com.hg.framework;

import android.content.DialogInterface;

final class PermissionDeniedClickListener implements DialogInterface.OnClickListener {

    final IPermissionCallback callback;
    final String[] permissions;

    PermissionDeniedClickListener(IPermissionCallback c, String[] p) {
        callback = c;
        permissions = p;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        callback.OnPermissionDenied(permissions[0]);
    }
}
