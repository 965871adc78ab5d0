/*
 * Follows the same pattern as ErrorDialogFragment, on the w_2 base. newInstance stores a supplied
 * dialog and an optional cancel listener. The x0 override returns that dialog, or else a lazily
 * built and cached empty AlertDialog. onCancel forwards cancellation to the listener.
 */
package app.support;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.fragment.app.h0_2;
import androidx.fragment.app.w_2;

import com.google.android.gms.common.internal.Preconditions;

import java.util.Objects;

public class SupportErrorDialogFragment extends w_2 {
    private Dialog dialog;
    private DialogInterface.OnCancelListener cancelListener;
    private AlertDialog alertDialog;

    @Override
    public final Dialog x0() {
        Dialog localDialog = this.dialog;
        if (localDialog == null) {
            B0();
            localDialog = alertDialog;
            if (alertDialog == null) {
                Context context = o();
                // If o returns null, the fallback cannot be built and a NullPointerException is
                // thrown.
                Objects.requireNonNull(context, "null reference");
                AlertDialog.Builder localBuilder = new AlertDialog.Builder(context);
                alertDialog = localBuilder.create();
                localDialog = alertDialog;
            }
        }
        return localDialog;
    }

    public static SupportErrorDialogFragment newInstance(final Dialog dialog, final DialogInterface.OnCancelListener cancelListener) {
        SupportErrorDialogFragment dialogFrag = new SupportErrorDialogFragment();
        // A null dialog is rejected before any listener is cleared.
        Preconditions.checkNotNull(dialog, "Cannot display null dialog");
        // The dialog is left with no cancel or dismiss handler of its own, so cancellation is
        // forwarded by this fragment's onCancel.
        dialog.setOnCancelListener(null);
        dialog.setOnDismissListener(null);
        dialogFrag.dialog = dialog;
        if (cancelListener != null) {
            dialogFrag.cancelListener = cancelListener;
        }
        return dialogFrag;
    }

    @Override
    public final void C0(final h0_2 FragManager, final String tag) {
        super.C0(FragManager, tag);
    }

    @Override
    public final void onCancel(final DialogInterface dialogInterface) {
        // With no listener registered, cancellation is ignored.
        if (cancelListener != null) {
            cancelListener.onCancel(dialogInterface);
        }
    }
}
