package com.hg.framework.manager.billing;

/**
 * One item a billing backend sells: its id, whether it is consumable, and the name, price and
 * store details once the store has sent them.
 */
public class ItemData {

	final String itemId;
	final boolean consumable;
	private String itemName;
	private String itemPriceString = "";
	private Object productDetails;

	ItemData(String itemId, boolean consumable) {
		this.itemId = itemId;
		this.consumable = consumable;
		this.itemName = itemId;
	}

	public String getItemName() {
		return itemName;
	}

	public String getItemPriceString() {
		return itemPriceString;
	}

	/** The store's own description of the item, needed to start a purchase; null until received. */
	public Object getProductDetails() {
		return productDetails;
	}

	/** The price in micros and the currency code are part of the formatted price already. */
	public void updateFromProductDetails(Object productDetails, String name, long priceMicros, String currencyCode, String formattedPrice) {
		this.productDetails = productDetails;
		this.itemName = name;
		this.itemPriceString = formattedPrice;
	}
}
