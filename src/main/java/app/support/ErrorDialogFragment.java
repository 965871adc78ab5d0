/*
 * Hosts a caller-supplied Dialog inside a platform DialogFragment. newInstance stores the dialog
 * and an optional cancel listener. onCreateDialog hands the stored dialog to the framework, or an
 * empty AlertDialog when none was stored. That fallback is built lazily and cached in a field, so
 * repeated calls reuse it. onCancel forwards cancellation to the listener.
 */
package app.support;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

import java.util.Objects;

public final class ErrorDialogFragment extends DialogFragment {
    private Dialog dialog;
    private DialogInterface.OnCancelListener cancelListener;
    private AlertDialog alertDialog;

    @Override
    public final void onCancel(final DialogInterface dialogInterface) {
        // With no listener registered, cancellation is simply ignored here.
        if (cancelListener != null) {
            cancelListener.onCancel(dialogInterface);
        }
    }

    @Override
    public final Dialog onCreateDialog(final Bundle bundle) {
        Dialog localDialog = dialog;
        if (localDialog == null) {
            // No dialog was supplied: fall back to an empty alert dialog
            setShowsDialog(false);
            localDialog = alertDialog;
            if (alertDialog == null) {
                Activity activity = getActivity();
                // getActivity gives null when the fragment is not attached, and building the
                // fallback then fails with a NullPointerException.
                Objects.requireNonNull(activity, "null reference");
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                AlertDialog dialog = builder.create();
                alertDialog = dialog;
                localDialog = alertDialog;
            }
        }
        return localDialog;
    }

    public static ErrorDialogFragment newInstance(final Dialog dialog, final DialogInterface.OnCancelListener cancelListener) {
        ErrorDialogFragment dialogFrag = new ErrorDialogFragment();
        Objects.requireNonNull(dialog, "Cannot display null dialog");

        // The dialog is left with no cancel or dismiss handler of its own, so cancellation is
        // forwarded by this fragment's onCancel to the stored listener.
        dialog.setOnCancelListener(null);
        dialog.setOnDismissListener(null);

        dialogFrag.dialog = dialog;
        if (cancelListener != null) dialogFrag.cancelListener = cancelListener;
        return dialogFrag;
    }

    @Override
    public final void show(FragmentManager FragManager, String tag) {
        super.show(FragManager, tag);
    }

}
