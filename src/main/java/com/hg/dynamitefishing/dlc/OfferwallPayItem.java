/*
 * A DlcItem whose one-argument requestPayment opens virtual-currency offers instead of billing.
 * The inherited two-argument overload still posts a normal PurchaseRequest.
 */
package com.hg.dynamitefishing.dlc;

import com.hg.dynamitefishing.Main;
import com.hg.framework.manager.VirtualCurrencyManager;

public class OfferwallPayItem extends DlcItem {

	public static OfferwallPayItem createWithData(String itemId, String title, String icon,
			int count, String extraIcon, boolean consumable) {
		OfferwallPayItem payItem = new OfferwallPayItem();
		// initWithData adds it to DlcItem's static lists like any other item.
		payItem.initWithData(itemId, title, icon, count, extraIcon, consumable);
		return payItem;
	}


	@Override
	public void requestPayment(Main main) {
		VirtualCurrencyManager.requestOffers("DefaultVirtualCurrency");
	}
}
