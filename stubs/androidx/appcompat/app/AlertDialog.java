/*
 * Imitates appcompat's AlertDialog: the builder stores each setting and create() applies those
 * given to a framework android.app.AlertDialog, which the library's class does not extend (it
 * extends AppCompatDialog).
 */
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Stand-in for appcompat's AlertDialog: Android's own AlertDialog, built by AlertDialog.Builder,
 * which collects what the callers set.
 */
public class AlertDialog extends android.app.AlertDialog {

	AlertDialog(Context context) {
		super(context);
	}

	public static class Builder {

		private final Context context;
		private CharSequence title;
		private CharSequence message;
		private View view;
		private CharSequence positiveText;
		private DialogInterface.OnClickListener positiveListener;
		private CharSequence negativeText;
		private DialogInterface.OnClickListener negativeListener;
		private boolean cancelable = true;
		private DialogInterface.OnCancelListener cancelListener;
		private DialogInterface.OnDismissListener dismissListener;

		public Builder(Context context) {
			this.context = context;
		}

		/** Builds the dialog. */
		public AlertDialog create() {
			AlertDialog dialog = new AlertDialog(context);
			dialog.setTitle(title);
			if (message != null) dialog.setMessage(message);
			if (view != null) dialog.setView(view);
			if (positiveText != null) dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, positiveListener);
			if (negativeText != null) dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, negativeListener);
			// Unlike the library's create(), which also makes a cancelable dialog cancel on an
			// outside touch, this only sets cancelable.
			dialog.setCancelable(cancelable);
			dialog.setOnCancelListener(cancelListener);
			dialog.setOnDismissListener(dismissListener);
			return dialog;
		}

		/** Whether the dialog may be cancelled with back. */
		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		/** Message. */
		public Builder setMessage(CharSequence message) {
			this.message = message;
			return this;
		}

		/** Negative button with a string resource. */
		public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
			return setNegativeButton(context.getText(textId), listener);
		}

		/** Negative button. */
		public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		/** Cancel listener. */
		public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
			cancelListener = listener;
			return this;
		}

		/** Dismiss listener. */
		public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
			dismissListener = listener;
			return this;
		}

		/** Positive button with a string resource. */
		public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
			return setPositiveButton(context.getText(textId), listener);
		}

		/** Positive button. */
		public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		/** Title with a string resource. */
		public Builder setTitle(int titleId) {
			return setTitle(context.getText(titleId));
		}

		/** Title. */
		public Builder setTitle(CharSequence title) {
			this.title = title;
			return this;
		}

		/** Content view. */
		public Builder setView(View view) {
			this.view = view;
			return this;
		}

		/** Builds and shows the dialog. */
		public AlertDialog show() {
			AlertDialog dialog = create();
			dialog.show();
			return dialog;
		}
	}
}
