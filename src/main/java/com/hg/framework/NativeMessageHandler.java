/*
 * Turns integer codes sent from the native side into calls on Java listeners. Each call names a
 * callback object and a method by enum ordinal. The object ordinal picks a manager branch, and the
 * method ordinal picks a value from that manager's CallbackMethods enum. The matching method is
 * then called on every backend listener the manager returns. Extra data arrives as strings in
 * stringArgs and is parsed per method. Ordinals out of range and methods without a case are
 * ignored without any report.
 */
package com.hg.framework;

import com.hg.framework.listener.IAdBackendListener;
import com.hg.framework.listener.IBillingBackendListener;
import com.hg.framework.listener.IDialogBackendListener;
import com.hg.framework.listener.IInterstitialBackendListener;
import com.hg.framework.listener.IMoreGamesBackendListener;
import com.hg.framework.listener.IVirtualCurrencyBackendListener;
import com.hg.framework.manager.AdError;
import com.hg.framework.manager.billing.BillingError;

/**
 * Dispatches callbacks from the native side to the registered backend listeners of the framework's managers.
 */
public class NativeMessageHandler {

	/**
	 * Overload for callbacks that carry only an id; stringArgs and byteArgs are passed as null, so
	 * it fits only methods that never read stringArgs.
	 */
	public static void fireNativeCallback(final int callbackObjectOrdinal, final int callbackMethodOrdinal,
			final String id) {

		fireNativeCallback(callbackObjectOrdinal, callbackMethodOrdinal, id, null, null);
	}

	/**
	 * Overload for callbacks that carry string arguments but no byte payload.
	 */
	public static void fireNativeCallback(final int callbackObjectOrdinal, final int callbackMethodOrdinal,
			final String id, final String[] stringArgs) {

		fireNativeCallback(callbackObjectOrdinal, callbackMethodOrdinal, id, stringArgs, null);
	}

	/**
	 * byteArgs is accepted, but no branch below reads it. A method that reads stringArgs needs the
	 * array long enough for its indexes, and numeric entries must parse with Integer.valueOf;
	 * otherwise a runtime exception reaches the caller.
	 */
	public static void fireNativeCallback(final int callbackObjectOrdinal, final int callbackMethodOrdinal,
			final String id, final String[] stringArgs, final byte[] byteArgs) {

		// The bounds check comes before values()[ordinal], which would otherwise throw
		// ArrayIndexOutOfBoundsException for an unknown code.
		if (callbackObjectOrdinal < 0
				|| callbackObjectOrdinal >= FrameworkWrapperPlatform.CallbackObjects.values().length) {
			return;
		}

		final FrameworkWrapperPlatform.CallbackObjects callbackObject = FrameworkWrapperPlatform.CallbackObjects.values()[callbackObjectOrdinal];

		switch (callbackObject) {
			case FRAMEWORK:
				// Framework callbacks go straight to FrameworkWrapperPlatform rather than to a
				// listener list.
				if (callbackMethodOrdinal >= 0
						&& callbackMethodOrdinal < FrameworkWrapperPlatform.CallbackMethods.values().length) {
					final FrameworkWrapperPlatform.CallbackMethods callbackMethod = FrameworkWrapperPlatform.CallbackMethods.values()[callbackMethodOrdinal];
					switch (callbackMethod) {
						case CALLBACK_ON_GDPR_BUTTON_CLICKED:
							// Only the exact string "1" counts as true; "0", "true" or any other
							// text gives false. stringArgs must hold at least one element here.
							FrameworkWrapperPlatform.fireGDPRCallback("1".equals(stringArgs[0]));
							break;
						default:
							// Returning instead of breaking ends the whole dispatch. In the
							// listener loops below, the same default return leaves on the first
							// listener, which has the same effect because the method is the same
							// for every listener.
							return;
					}
				} else {
					return;
				}
				break;
			case AD_MANAGER:
				if (callbackMethodOrdinal >= 0
						&& callbackMethodOrdinal < com.hg.framework.manager.AdManager.CallbackMethods.values().length) {
					final com.hg.framework.manager.AdManager.CallbackMethods callbackMethod = com.hg.framework.manager.AdManager.CallbackMethods.values()[callbackMethodOrdinal];
					// The switch sits inside the loop, so each registered listener receives the
					// same callback in list order, and an empty list means nothing happens. The
					// cast assumes getBackendListeners returns an ArrayList.
					for (final IAdBackendListener listener : (java.util.ArrayList<IAdBackendListener>) com.hg.framework.manager.AdManager.getBackendListeners()) {
						switch (callbackMethod) {
							case CALLBACK_ON_LEAVE_APPLICATION:
								listener.onLeaveApplication(id);
								break;
							case CALLBACK_ON_DISMISS_AD:
								listener.onDismissAd(id);
								break;
							case CALLBACK_ON_REQUEST_AD_FAILURE:
								// stringArgs[0] carries the AdError ordinal as decimal text, so
								// "2" becomes AdError.values()[2]; an ordinal outside the enum
								// throws.
								final AdError adError = AdError.values()[Integer.valueOf(stringArgs[0]).intValue()];
								listener.onRequestAdFailure(id, adError);
								break;
							case CALLBACK_ON_PRESENT_AD:
								listener.onPresentAd(id);
								break;
							case CALLBACK_ON_REQUEST_AD_SUCCESS:
								listener.onRequestAdSuccess(id);
								break;
							case CALLBACK_ON_PRESS_REMOVE_AD_BUTTON:
								listener.onPressRemoveAdButton(id);
								break;
							default:
								return;
						}
					}
				} else {
					return;
				}
				break;
			case BILLING_MANAGER:
				if (callbackMethodOrdinal >= 0
						&& callbackMethodOrdinal < com.hg.framework.manager.BillingManager.CallbackMethods.values().length) {
					final com.hg.framework.manager.BillingManager.CallbackMethods callbackMethod = com.hg.framework.manager.BillingManager.CallbackMethods.values()[callbackMethodOrdinal];
					for (final IBillingBackendListener listener : (java.util.ArrayList<IBillingBackendListener>) com.hg.framework.manager.BillingManager.getBackendListeners()) {
						switch (callbackMethod) {
							case CALLBACK_ON_REQUEST_PURCHASE_SUCCESS:
								// stringArgs[0] goes both to the listener and to consumePurchase,
								// and stringArgs[1] is parsed as an integer.
								listener.onRequestPurchaseSuccess(id, stringArgs[0], Integer.valueOf(stringArgs[1]));
								// Consumption follows the listener notification, and because it
								// sits inside the loop it runs once per registered listener.
								com.hg.framework.manager.BillingManager.consumePurchase(id, stringArgs[0]);
								break;
							case CALLBACK_ON_REQUEST_PURCHASE_FAILURE:
								// Here the error ordinal is read from stringArgs[1], not from
								// stringArgs[0] as in the other error callbacks, because
								// stringArgs[0] carries the value passed to the listener next to
								// it.
								final BillingError purchaseError = BillingError.values()[Integer.valueOf(stringArgs[1])
										.intValue()];
								listener.onRequestPurchaseFailure(id, stringArgs[0], purchaseError);
								break;
							case CALLBACK_ON_TRANSACTION_RESTORED:
								listener.onTransactionRestored(id, stringArgs[0], Integer.valueOf(stringArgs[1]));
								com.hg.framework.manager.BillingManager.consumePurchase(id, stringArgs[0]);
								break;
							case CALLBACK_ON_INAPP_PURCHASE_SUPPORTED:
								// Support is true only when the parsed value equals 1; any other
								// number, such as 0 or 2, gives false.
								listener.onInAppPurchaseSupported(id, Integer.valueOf(stringArgs[0]).intValue() == 1);
								break;
							case CALLBACK_ON_RECEIVED_ITEM_INFORMATION:
								listener.onReceivedItemInformation(id);
								break;
							case CALLBACK_CREATE_NATIVE_ITEM_INFORMATION:
								// Needs three string arguments, which are passed through without
								// parsing.
								listener.onCreateNativeItemInformation(id, stringArgs[0], stringArgs[1], stringArgs[2]);
								break;
							default:
								return;
						}
					}
				} else {
					return;
				}
				break;
			case VIRTUAL_CURRENCY_MANAGER:
				if (callbackMethodOrdinal >= 0
						&& callbackMethodOrdinal < com.hg.framework.manager.VirtualCurrencyManager.CallbackMethods.values().length) {
					final com.hg.framework.manager.VirtualCurrencyManager.CallbackMethods callbackMethod = com.hg.framework.manager.VirtualCurrencyManager.CallbackMethods.values()[callbackMethodOrdinal];
					for (final IVirtualCurrencyBackendListener listener : (java.util.ArrayList<IVirtualCurrencyBackendListener>) com.hg.framework.manager.VirtualCurrencyManager.getBackendListeners()) {
						switch (callbackMethod) {
							case CALLBACK_CURRENCY_UPDATE:
								final int updatedAmount = Integer.valueOf(stringArgs[0]).intValue();
								listener.onCurrencyUpdate(id, updatedAmount);
								break;
							case CALLBACK_OFFERWALL_CLOSED:
								listener.onOfferwallClosed(id);
								break;
							default:
								return;
						}
					}
				} else {
					return;
				}
				break;
			case DIALOG_MANAGER:
				if (callbackMethodOrdinal >= 0
						&& callbackMethodOrdinal < com.hg.framework.manager.DialogManager.CallbackMethods.values().length) {
					final com.hg.framework.manager.DialogManager.CallbackMethods callbackMethod = com.hg.framework.manager.DialogManager.CallbackMethods.values()[callbackMethodOrdinal];
					for (final IDialogBackendListener listener : (java.util.ArrayList<IDialogBackendListener>) com.hg.framework.manager.DialogManager.getBackendListeners()) {
						switch (callbackMethod) {
							case CALLBACK_ON_DIALOG_BUTTON_PRESSED:
								final int buttonIndex = Integer.valueOf(stringArgs[0]).intValue();
								listener.onDialogButtonPressed(id, buttonIndex);
								break;
							default:
								return;
						}
					}
				} else {
					return;
				}
				break;
			case INTERSTITIAL_MANAGER:
				if (callbackMethodOrdinal >= 0
						&& callbackMethodOrdinal < com.hg.framework.manager.InterstitialManager.CallbackMethods.values().length) {
					final com.hg.framework.manager.InterstitialManager.CallbackMethods callbackMethod = com.hg.framework.manager.InterstitialManager.CallbackMethods.values()[callbackMethodOrdinal];
					for (final IInterstitialBackendListener listener : (java.util.ArrayList<IInterstitialBackendListener>) com.hg.framework.manager.InterstitialManager.getBackendListeners()) {
						switch (callbackMethod) {
							case CALLBACK_DEFAULT_INTERSTITIAL_RECEIVED:
								listener.onInterstitialReceived(id);
								break;
							case CALLBACK_FAILED_INTERSTITIAL:
								// The interstitial error ordinal is read from stringArgs[0] in the
								// same way as AdError above.
								final com.hg.framework.manager.InterstitialManager.InterstitialErrors interstitialError = com.hg.framework.manager.InterstitialManager.InterstitialErrors.values()[Integer.valueOf(stringArgs[0]).intValue()];
								listener.onFailedToReceiveInterstitial(id, interstitialError);
								break;
							case CALLBACK_DISMISS_INTERSTITIAL:
								listener.onInterstitialDismissed(id);
								break;
							case CALLBACK_PRESENT_INTERSTITIAL:
								listener.onPresentInterstitial(id);
								break;
							case CALLBACK_LEAVE_APPLICATION:
								listener.onLeaveApplication(id);
								break;
							case CALLBACK_REWARDED_INTERSTITIAL_RECEIVED:
								// Integer.valueOf returns an Integer that is unboxed into the int
								// reward.
								final int receivedReward = Integer.valueOf(stringArgs[0]);
								listener.onRewardedInterstitialReceived(id, receivedReward);
								break;
							case CALLBACK_REWARDED_INTERSTITIAL_FINISHED:
								final int finishedReward = Integer.valueOf(stringArgs[0]);
								listener.onRewardedInterstitialFinished(id, finishedReward);
								break;
							default:
								return;
						}
					}
				} else {
					return;
				}
				break;
			case MORE_GAMES_MANAGER:
				if (callbackMethodOrdinal >= 0
						&& callbackMethodOrdinal < com.hg.framework.manager.MoreGamesManager.CallbackMethods.values().length) {
					final com.hg.framework.manager.MoreGamesManager.CallbackMethods callbackMethod = com.hg.framework.manager.MoreGamesManager.CallbackMethods.values()[callbackMethodOrdinal];
					for (final IMoreGamesBackendListener listener : (java.util.ArrayList<IMoreGamesBackendListener>) com.hg.framework.manager.MoreGamesManager.getBackendListeners()) {
						switch (callbackMethod) {
							case CALLBACK_ON_PLAY_BUTTON_CLICKED:
								listener.onPlayButtonClicked(id);
								break;
							default:
								return;
						}
					}
				} else {
					return;
				}
				break;
			default:
				return;
		}
	}

}
