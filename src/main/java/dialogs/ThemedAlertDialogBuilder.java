package dialogs;

import android.content.Context;
import android.view.ContextThemeWrapper;

import androidx.appcompat.app.AlertDialog;

/**
 * An alert dialog builder on the platform's Material alert dialog theme.
 */
public class ThemedAlertDialogBuilder extends AlertDialog.Builder {

	public ThemedAlertDialogBuilder(Context context) {
		super(new ContextThemeWrapper(context, android.R.style.Theme_Material_Dialog_Alert));
	}
}
