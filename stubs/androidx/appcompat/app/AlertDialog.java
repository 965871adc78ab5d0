package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Stand-in for appcompat's AlertDialog builder (with the letter names the code calls): it collects
 * what the callers set and builds an Android AlertDialog (j_2) from it.
 */
public class AlertDialog {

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
		public j_2 a() {
			j_2 dialog = new j_2(context);
			dialog.setTitle(title);
			if (message != null) dialog.setMessage(message);
			if (view != null) dialog.setView(view);
			if (positiveText != null) dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, positiveListener);
			if (negativeText != null) dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, negativeListener);
			dialog.setCancelable(cancelable);
			dialog.setOnCancelListener(cancelListener);
			dialog.setOnDismissListener(dismissListener);
			return dialog;
		}

		/** The dialog may be cancelled with back. */
		public Builder d() {
			cancelable = true;
			return this;
		}

		/** Message. */
		public Builder g(CharSequence message) {
			this.message = message;
			return this;
		}

		/** Negative button with a string resource. */
		public Builder h(int textId, DialogInterface.OnClickListener listener) {
			return i(context.getText(textId), listener);
		}

		/** Negative button. */
		public Builder i(CharSequence text, DialogInterface.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		/** Cancel listener. */
		public Builder j(DialogInterface.OnCancelListener listener) {
			cancelListener = listener;
			return this;
		}

		/** Dismiss listener. */
		public Builder k(DialogInterface.OnDismissListener listener) {
			dismissListener = listener;
			return this;
		}

		/** The OK button. */
		public Builder m(DialogInterface.OnClickListener listener) {
			return n(context.getText(android.R.string.ok), listener);
		}

		/** Positive button. */
		public Builder n(CharSequence text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		/** Title with a string resource. */
		public Builder p(int titleId) {
			return q(context.getText(titleId));
		}

		/** Title. */
		public Builder q(CharSequence title) {
			this.title = title;
			return this;
		}

		/** Content view. */
		public Builder r(View view) {
			this.view = view;
			return this;
		}

		/** Builds and shows the dialog. */
		public j_2 s() {
			j_2 dialog = a();
			dialog.show();
			return dialog;
		}
	}
}
