/*
 * Backs a dialog that offers one store item for purchase through BillingManager. The constructor
 * reads texts and requires both an item identifier and a store module. checkShowDialog hides the
 * dialog once BillingManager reports the item purchased, and requestDialog posts
 * PurchaseDialogTask to the UI thread. A store choice, made through either sendDialogButtonPressed
 * or purchaseItem, reports 1 to DialogManager and then requests the purchase; a back choice
 * reports 0.
 */
package com.hg.framework.dialog;

import com.hg.framework.FrameworkWrapper;
import com.hg.framework.manager.BillingManager;
import com.hg.framework.manager.DialogBackend;
import com.hg.framework.manager.DialogManager;
import com.hg.framework.manager.DialogRequestType;

import java.util.HashMap;

public class DialogBackendPurchaseItem implements DialogBackend {

	final String title;
	
	final String message;
	
	final String backButton;

	final String storeButton;

	/**
	 * The item and module identify the purchase for both BillingManager calls; the constructor's
	 * check guarantees neither is null afterwards.
	 */
	private final String storeItem;
	
	private final String storeModule;

	private final String backendName;

	private final boolean debugLogs;
	
	public DialogBackendPurchaseItem(String name, HashMap parameters) {
		this.backendName = name;
		// Texts default to empty strings, while the item and module default to null so their
		// absence can be detected below.
		this.debugLogs = FrameworkWrapper.getBooleanProperty("purchase.debug.logs", parameters, false);
		this.title = FrameworkWrapper.getStringProperty("purchase.title", parameters, "");
		this.message = FrameworkWrapper.getStringProperty("purchase.message", parameters, "");
		this.backButton = FrameworkWrapper.getStringProperty("purchase.back.button", parameters, "");
		this.storeButton = FrameworkWrapper.getStringProperty("purchase.store.button", parameters, "");
		this.storeItem = FrameworkWrapper.getStringProperty("purchase.store.item", parameters, null);
		this.storeModule = FrameworkWrapper.getStringProperty("purchase.store.module", parameters, null);

		// Every missing value is collected into one error message before the throw, so a single
		// log line names all absent keys.
		if ((storeItem == null) || (storeModule == null)) {
			StringBuffer sb = new StringBuffer();
			sb.append("DialogBackendPurchaseItem(");
			sb.append(name);
			sb.append("): ctor()\n");
			sb.append("    ERROR creating the plugin");

			if (storeItem == null) {
				sb.append("\n    Missing item identifier use ");
				sb.append("purchase.store.item");
				sb.append(" to set an item");
			}

			if (storeModule == null) {
				sb.append("\n    Missing store module use ");
				sb.append("purchase.store.module");
				sb.append(" to set a store module");
			}

			FrameworkWrapper.logError(sb.toString());
			throw new IllegalArgumentException("Failed to create DialogBackend-PurchaseItem module: " + name);
		}
	}
	
	@Override
	public boolean checkShowDialog(DialogRequestType requestType) {
		if (this.debugLogs) {
			FrameworkWrapper.logDebug(LogPrefixes.StringBufferFactory.create("DialogBackendPurchaseItem(")
					.append(this.backendName)
					.append("): checkShowDialog()\n")
					.append("    RequestType: ")
					.append(requestType)
					.append("\n")
					.append("    Thread: ")
					.append(FrameworkWrapper.getThreadInfo())
					.toString());
		}
		// Ignores the request type: forced or not, the dialog is offered only while BillingManager
		// does not report the item as purchased.
		return !BillingManager.isItemPurchased(this.storeModule, this.storeItem);
	}
	
	@Override
	public void dispose() {
		if (this.debugLogs) {
			LogFormatter.DebugLogger.log(
					LogPrefixes.StringBufferFactory.create("DialogBackendPurchaseItem("),
					this.backendName, "): dispose()\n", "    Thread: ");
		}
	}
	
	@Override
	public void init() {
		if (this.debugLogs) {
			StringBuffer sb = LogPrefixes.StringBufferFactory.create("DialogBackendPurchaseItem(");
			LogFormatter.AchievementKeyBuilder.appendAll(sb, this.backendName, "): init()\n", "    Title: ");
			LogFormatter.AchievementKeyBuilder.appendAll(sb, this.title, "\n", "    Message: ");
			LogFormatter.AchievementKeyBuilder.appendAll(sb, this.message, "\n", "    Back Button: ");
			LogFormatter.AchievementKeyBuilder.appendAll(sb, this.backButton, "\n", "    Store Button: ");
			LogFormatter.AchievementKeyBuilder.appendAll(sb, this.storeButton, "\n", "    Store Item: ");
			LogFormatter.AchievementKeyBuilder.appendAll(sb, this.storeItem, "\n", "    Store Module: ");
			LogFormatter.DebugLogger.log(sb, this.storeModule, "\n", "    Thread: ");
		}
	}

	@Override
	public boolean requestDialog(DialogRequestType requestType) {
		if (this.debugLogs) {
			FrameworkWrapper.logDebug(LogPrefixes.StringBufferFactory.create("DialogBackendPurchaseItem(")
					.append(this.backendName)
					.append("): requestDialog()\n")
					.append("    RequestType: ")
					.append(requestType)
					.append("\n")
					.append("    Thread: ")
					.append(FrameworkWrapper.getThreadInfo())
					.toString());
		}
		// Returns true once the dialog task is queued, which is before the dialog appears.
		if (!checkShowDialog(requestType)) {
			return false;
		}
		FrameworkWrapper.getActivity().runOnUiThread(new PurchaseDialogTask(this));
		return true;
	}

	@Override
	public void sendDialogButtonPressed(int button) {
		if (this.debugLogs) {
			FrameworkWrapper.logDebug(LogPrefixes.StringBufferFactory.create("DialogBackendPurchaseItem(")
					.append(this.backendName)
					.append("): sendDialogButtonPressed()\n")
					.append("    Button: ")
					.append(button)
					.append("\n")
					.append("    Thread: ")
					.append(FrameworkWrapper.getThreadInfo())
					.toString());
		}
		// Here index 0 is the store button and 1 is back, while the values reported to
		// DialogManager are the other way round: a store press reports 1 and a back press reports
		// 0.
		if (button == 0) {
			// The press is reported before requestPurchase is called.
			DialogManager.fireOnDialogButtonPressed(this.backendName, 1);
			BillingManager.requestPurchase(this.storeModule, this.storeItem);
		} else if (button == 1) {
			DialogManager.fireOnDialogButtonPressed(this.backendName, 0);
		} else {
			FrameworkWrapper.logError("Invalid Button Number: " + button);
		}
	}

	/**
	 * Static path for a back action; it sends the same report as external button 1.
	 */
	static void notifyBackPressed(DialogBackendPurchaseItem backend) {
		DialogManager.fireOnDialogButtonPressed(backend.backendName, 0);
	}

	/**
	 * Static path matching external button 0: it reports 1, then requests the purchase of the
	 * configured item.
	 */
	static void purchaseItem(DialogBackendPurchaseItem backend) {
		DialogManager.fireOnDialogButtonPressed(backend.backendName, 1);
		BillingManager.requestPurchase(backend.storeModule, backend.storeItem);
	}

}
