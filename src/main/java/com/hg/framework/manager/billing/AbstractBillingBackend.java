package com.hg.framework.manager.billing;

import com.hg.framework.FrameworkWrapper;

import java.util.HashMap;

/**
 * Base of the billing backends: holds the backend's name and the items it sells, read from the
 * options "billingmanager.managed.item.<i>" (bought once) and "billingmanager.consumable.item.<i>"
 * (bought again and again), indexes counting from 0. The store knows the items under the game's
 * ids, so mapItem and reverseMapItem hand the id on unchanged.
 */
public abstract class AbstractBillingBackend implements BillingBackend {

	protected final String backendName;

	/** Item id to ItemData. */
	protected final HashMap items = new HashMap();

	public AbstractBillingBackend(String backendName, HashMap options) {
		this.backendName = backendName;
		for (int i = 0; ; i++) {
			String managed = FrameworkWrapper.getStringProperty("billingmanager.managed.item." + i, options, null);
			String consumable = FrameworkWrapper.getStringProperty("billingmanager.consumable.item." + i, options, null);
			if (managed == null && consumable == null) {
				break;
			}
			if (managed != null) {
				items.put(managed, new ItemData(managed, false));
			}
			if (consumable != null) {
				items.put(consumable, new ItemData(consumable, true));
			}
		}
	}

	/** The store's id for a game item id. */
	protected String mapItem(String itemId) {
		return itemId;
	}

	/** The game's item id for a store id. */
	protected String reverseMapItem(String storeId) {
		return storeId;
	}

	@Override
	public boolean isConsumeableItem(String itemId) {
		ItemData item = (ItemData) items.get(mapItem(itemId));
		return item != null && item.consumable;
	}

	protected void appendItemReport(StringBuilder report) {
		for (Object item : items.values()) {
			ItemData data = (ItemData) item;
			report.append("    Item: ").append(data.itemId).append(data.consumable ? " (consumable)" : "")
					.append(" ").append(data.getItemName()).append(" ").append(data.getItemPriceString()).append("\n");
		}
	}
}
