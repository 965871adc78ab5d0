package com.hg.dynamitefishing.dlc;

import com.hg.android.CoreGraphics.ResHandler;
import com.hg.dynamitefishing.Main;
import com.hg.dynamitefishing.ProductFlavorsManager;
import com.hg.dynamitefishing.R;
import com.hg.framework.FrameworkWrapper;

import java.util.ArrayList;

/**
 * A purchasable shop entry. Every instance adds itself to the static lists when initialised, so
 * creating one has side effects.
 */
public class DlcItem {

	/** list that holds all items that can still be bought. */
	private static ArrayList availableList = new ArrayList();
	/** list that holds all items. */
	private static ArrayList allList = new ArrayList();

	// ================================
	// ======== Item Variables ========
	// ================================

	public static String cash02ItemId = "cash_02";
	public static String cash03ItemId = "cash_03";
	public static String cash04ItemId = "cash_04";
	public static String removeAdsItemId = "remove_ads";

	/** stores if a purchase is pending. */
	private boolean hasPendingPurchase;

	private int count;

	private String icon;
	private String extraIcon;
	private String itemId;
	private String title;
	private boolean consumable;


	static {
		// Items are listed in creation order, so the offer wall sits between the second and third
		// cash packs.
		createWithData("cash_01", "$ 10.000", "dollar_button_01.png", 10000, null, true);
		createWithData(cash02ItemId, "$ 25.000", "dollar_button_02.png", 25000, null, true);

		if(FrameworkWrapper.getBooleanProperty("has.virtual.currency",
											   ProductFlavorsManager.getGameData(),
											   false)){
			// Offer Wall
			String offerWallTitle = ResHandler.getString(R.string.offer_wall);
			OfferwallPayItem.createWithData("sponsorpay_wall",
											offerWallTitle,
											"gift_button.png",
											-2, null, true);
		}
		createWithData(cash03ItemId, "$ 60.000", "dollar_button_01.png", 60000, null, true);
		createWithData(cash04ItemId, "$ 150.000", "dollar_button_02.png", 150000, null, true);

		// Remove-ads exists only when ads are shown. It is not consumable, so it leaves the
		// available list once it is purchased.
		if (Main.getInstance().hasAd()) {
			String removeAdsText = ResHandler.getString(R.string.removeAds);
			createWithData(removeAdsItemId, removeAdsText, "noad_button.png", 0, null, false);
		}
	}


	public void initWithData(String itemId, String title, String icon, int count, String extraIcon,
							 boolean consumable) {
		this.itemId = itemId;
		this.title = title;
		this.icon = icon;
		this.extraIcon = extraIcon;
		this.consumable = consumable;
		this.count = count;

		if(this.itemId != null) {
			if(!this.itemId.contains("cash")
					&& !this.itemId.equals("sponsorpay_wall")) {
				if(this.itemId.equals(removeAdsItemId)) {
				}
			}
		}

		// Consumables always stay available. A non-consumable is listed only if the billing helper
		// has not recorded it as purchased. This relies on Main.getInstance() and its iapHelper
		// being set when the class first loads.
		if (this.consumable || !Main.getInstance().iapHelper.isItemPurchased(this.itemId)) {
			availableList.add(this);
		}

		this.allList.add(this);
	}

	static public ArrayList allItems() {
		return allList;
	}

	static public ArrayList availableItems() {
		return availableList;
	}

	static public DlcItem createWithData(String itemId, String title, String icon, int count,
			String extraIcon, boolean consumable) {
		DlcItem dlcItem = new DlcItem();
		dlcItem.initWithData(itemId, title, icon, count, extraIcon, consumable);
		return dlcItem;
	}


	/**
	 * returns whether the item is on sale; no item is.
	 * @return false
	 */
	public boolean isOnSale() {
		return false;
	}

	/**
	 * Only the first match is marked as purchased, and an unknown id is ignored. Consumables stay
	 * listed, because purchased() removes only non-consumables.
	 */
	public static void removeItemFromAvailables(String itemId) {
		ArrayList items = DlcItem.availableItems();
		for (int i = 0; i < items.size(); i++) {
			DlcItem dlcItem = (DlcItem) items.get(i);
			if (dlcItem.itemId().equals(itemId)) {
				dlcItem.purchased();
				break;
			}
		}
	}

	public int count() {
		return count;
	}

	public String extraIcon() {
		return extraIcon;
	}

	public boolean hasPendingPurchase() {
		return hasPendingPurchase;
	}

	public String icon() {
		return icon;
	}

	public boolean isConsumable() {
		return consumable;
	}

	public String itemId() {
		return itemId;
	}

	//called if billing was successful.
	//if the item is not consumable it is removed from the list
	//of available items.
	public void purchased() {
		hasPendingPurchase = false;
		if (!consumable) {
			availableList.remove(this);
		}
	}

	/**
	 * method called by the onBuyClicked() method of the DlcItemNode class.
	 * @param main The activity object.
	 */
	public void requestPayment(Main main) {
		requestPayment(main, "DynamiteFishing B");
	}


	/**
	 * executes all needed actions for the purchase.
	 * @param main The activity object.
	 */
	public void requestPayment(Main main, String origin) {
		// The purchase is posted to the UI thread instead of running on the caller's thread.
		main.runOnUiThread(new PurchaseRequest(this, main, origin));
	}

	public void setHasPendingPurchase(boolean pending) {
		hasPendingPurchase = pending;
	}

	public String title() {
		return title;
	}
}
