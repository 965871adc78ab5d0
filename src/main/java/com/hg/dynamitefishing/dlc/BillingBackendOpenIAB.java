/*
 * Wraps an OpenIabHelper bound to one store and turns its asynchronous callbacks into calls on
 * registered BillingObserver instances, each tagged with mModuleIdentifier. The constructor only
 * configures the helper, and init() starts setup. When setup finishes, IabSetupFinishedListener
 * records mIsInitialized and mIsPurchaseAvailable, which requestPurchase and isBillingSupported
 * read. Every helper call is posted to the UI thread. Items given to registerItem decide which
 * SKUs are consumed after a purchase or restore, and they supply the SKU list for item information
 * queries.
 */
package com.hg.dynamitefishing.dlc;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.hg.android.cocos2dx.hgutil.IActivityResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.onepf.oms.OpenIabHelper;
import org.onepf.oms.appstore.googleUtils.IabHelper;
import org.onepf.oms.appstore.googleUtils.IabResult;
import org.onepf.oms.appstore.googleUtils.Inventory;
import org.onepf.oms.appstore.googleUtils.Purchase;
import org.onepf.oms.appstore.googleUtils.SkuDetails;
import org.onepf.oms.util.Logger;

public class BillingBackendOpenIAB implements BillingBackend, IActivityResultListener
{
	/**
	 * When true, the constructor logs the store, package and key, and turns on the library's own
	 * logging.
	 */
	public static final boolean DEBUG_ENABLED = true;
	
	public static final String LOG_TAG = "BillingBackendOpenIAB";
	
	//	Enter your billing key you got from the android market here
	public static final String DEVELOPMENT_KEY = "";
	/**
	 * Keys handed to addStoreKey under the matching store name; each Store constant pairs one of
	 * these with a name.
	 */
	public static final String DEVELOPMENT_KEY_GOOGLE = "YOUR_GOOGLE_PLAY_PUBLIC_KEY";
	public static final String DEVELOPMENT_KEY_APPLAND = "NONE";
	public static final String DEVELOPMENT_KEY_YANDEX = "NONE";
	/**
	 * Pairs a store name, used as the helper's only available and preferred store, with the key
	 * the constructor registers for it.
	 */
	public static enum Store
	{
		GOOGLE(BillingBackendOpenIAB.STORE_NAME_GOOGLE, DEVELOPMENT_KEY_GOOGLE),
		AMAZON(BillingBackendOpenIAB.STORE_NAME_AMAZON, BillingBackendOpenIAB.DEVELOPMENT_KEY),
		YANDEX(BillingBackendOpenIAB.STORE_NAME_YANDEX, DEVELOPMENT_KEY_YANDEX),
		APPLAND(BillingBackendOpenIAB.STORE_NAME_APPLAND, DEVELOPMENT_KEY_YANDEX);
		
		private String name;
		private String devKey;
		private Store(String name, String devKey)
		{
			this.name = name;
			this.devKey = devKey;
		}
		public String getName()
		{
			return name;
		}
		public String getDevKey()
		{
			return devKey;
		}
	}
	public static final String STORE_NAME_GOOGLE = "com.google.play";
	public static final String STORE_NAME_AMAZON = "com.amazon.apps";
	public static final String STORE_NAME_YANDEX = "com.yandex.store";
	public static final String STORE_NAME_APPLAND = "Appland";
	public static final String STORE_NAME = "";
	
	/**
	 * Maps each SKU to its consumable flag, filled by registerItem. The keys form the query list
	 * for requestItemInformation, and the value decides whether a purchase is consumed.
	 */
	protected final Map<String, Boolean> mItemData;
	
	/**
	 * Kept free of duplicates by registerObserver; every fire method walks it in registration
	 * order.
	 */
	protected final List<BillingObserver> mObservers;
	
	protected final Activity mActivity;
	protected final OpenIabHelper mHelper;
	
	/**
	 * Set once setup reports back, whether setup succeeded or failed.
	 */
	protected boolean mIsInitialized;
	/**
	 * True only after setup succeeded; requestPurchase refuses to start a purchase while it is
	 * false.
	 */
	protected boolean mIsPurchaseAvailable;
	/**
	 * Records an isBillingSupported call made before setup finished, so the setup listener can
	 * answer it.
	 */
	protected boolean mHasPendingPurchaseAvailableRequest;
	
	protected final String mModuleIdentifier;
	
	/**
	 * Handles the inventory from requestRestoreTransactions. Each owned purchase is reported as
	 * restored, but consumable ones only after consumeAsync succeeds. On a failed query nothing is
	 * reported, not even the finished event.
	 */
	private class RestoreTransactionListener implements IabHelper.QueryInventoryFinishedListener
	{
		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inv)
		{
			Log.i(LOG_TAG, "BillingBackendOpenIAB(" + mModuleIdentifier + "): RestoreTransactionListener.onQueryInventoryFinished()");
			Log.i(LOG_TAG, "    Result: " + (result != null ? (result.getResponse() + " / " + result.getMessage()) : "invalid result"));

			if (result.isFailure())
			{
				// FAILED
			}
			else
			{

				for (Purchase p : inv.getAllPurchases())
				{
					Log.i(LOG_TAG, "    Item: " + p.getSku());
					// A consumable purchase is consumed before it is reported; if consumption
					// fails, an ERROR_UNKNOWN failure is sent instead of a restore.
					if (isConsumableItem(p))
					{
						IabHelper.OnConsumeFinishedListener listener = new IabHelper.OnConsumeFinishedListener()
						{
							@Override
							public void onConsumeFinished(Purchase purchase, IabResult result)
							{
								if (result.isFailure())
								{
									// TODO: better return value?
									fireOnFailedTransaction(mModuleIdentifier, purchase.getSku(), ERROR_UNKNOWN, purchase.getDeveloperPayload());
								}
								else
								{
									fireOnRestoreTransaction(mModuleIdentifier, purchase.getSku(), purchase.getDeveloperPayload());
								}
							}
						};
						mHelper.consumeAsync(p, listener);
					}
					else
					{
						fireOnRestoreTransaction(mModuleIdentifier, p.getSku(), p.getDeveloperPayload());
					}
				}

				// Sent right after the loop, so it can arrive before the restore events of
				// consumable items whose consumption is still running.
				fireOnRestoreItemInformationFinished(mModuleIdentifier);
			}
		}
	};
	/**
	 * Keeps the requested SKU, so failure events can name the item even when no Purchase object
	 * comes back.
	 */
	private class PurchaseFinishedListener implements IabHelper.OnIabPurchaseFinishedListener
	{
		private String mItemIdentifier;
		
		PurchaseFinishedListener(String itemIdentifier)
		{
			mItemIdentifier = itemIdentifier;
		}
		
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchaseDetails)
		{
			String itemIdentifier = mItemIdentifier;
			Log.i(LOG_TAG, "BillingBackendOpenIAB(" + mModuleIdentifier + "): onIabPurchaseFinished()");
			Log.i(LOG_TAG, "    Result: " + (result != null ? (result.getResponse() + " / " + result.getMessage()) : "invalid result"));
			Log.i(LOG_TAG, "    Item: " + itemIdentifier);
			
			// A null or failed result gives ERROR_UNKNOWN; the payload is read only if a purchase
			// was returned.
			if (result == null || result.isFailure())
			{
				fireOnFailedTransaction(mModuleIdentifier, itemIdentifier, ERROR_UNKNOWN, purchaseDetails == null ? null : purchaseDetails.getDeveloperPayload());
			}
			else
			{
				// maps the store's response code to a BillingBackend error code
				switch (result.getResponse())
				{
					// Success: a consumable SKU is consumed first and reported from the consumed
					// purchase; anything else is completed at once.
					case 0:
					{
						// For example, a SKU registered with consumable true triggers
						// consumeAsync, and onCompleteTransaction fires only once the consumption
						// succeeds.
						if (isConsumableItem(purchaseDetails))
						{
							IabHelper.OnConsumeFinishedListener listener = new IabHelper.OnConsumeFinishedListener()
							{
								@Override
								public void onConsumeFinished(Purchase purchase, IabResult result)
								{
									if (result.isFailure())
									{
										// TODO: better return value?
										fireOnFailedTransaction(mModuleIdentifier, purchase.getSku(), ERROR_UNKNOWN, purchase.getDeveloperPayload());
									}
									else
									{
										fireOnCompleteTransaction(mModuleIdentifier, purchase.getSku(), purchase.getDeveloperPayload());
									}
								}
							};
							mHelper.consumeAsync(purchaseDetails, listener);
						}
						else
						{
							// A non-consumable item is reported with the SKU this listener was
							// created for.
							fireOnCompleteTransaction(BillingBackendOpenIAB.this.mModuleIdentifier, itemIdentifier, purchaseDetails.getDeveloperPayload());
						}
						break;
					}
					// Codes 1, 4 and 7 map to ERROR_USER_CANCELED, ERROR_ITEM_UNAVAILABLE and
					// ERROR_ITEM_ALREADY_OWNED.
					case 1:
					{
						fireOnFailedTransaction(BillingBackendOpenIAB.this.mModuleIdentifier, itemIdentifier, ERROR_USER_CANCELED, purchaseDetails.getDeveloperPayload());
						break;
					}
					case 4:
					{
						fireOnFailedTransaction(BillingBackendOpenIAB.this.mModuleIdentifier, itemIdentifier, ERROR_ITEM_UNAVAILABLE, purchaseDetails.getDeveloperPayload());
						break;
					}
					case 7:
					{
						fireOnFailedTransaction(BillingBackendOpenIAB.this.mModuleIdentifier, itemIdentifier, ERROR_ITEM_ALREADY_OWNED, purchaseDetails.getDeveloperPayload());
						break;
					}
					// Any other response code is reported as ERROR_UNKNOWN.
					default:
					{
						fireOnFailedTransaction(BillingBackendOpenIAB.this.mModuleIdentifier, itemIdentifier, ERROR_UNKNOWN, purchaseDetails.getDeveloperPayload());
						break;
					}
				}
			}					
		}
	}
	
	/**
	 * Handles the query from requestItemInformation. It sends one event for each SKU in the
	 * inventory, with its title and price string, and then the finished event. On failure only the
	 * finished event is sent, so observers still get the closing call.
	 */
	private class QueryItemInformationListener implements IabHelper.QueryInventoryFinishedListener
	{
		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inv)
		{
			Log.i(LOG_TAG, "BillingBackendOpenIAB(" + mModuleIdentifier + "): QueryItemInformationListener.onQueryInventoryFinished()");

			if (result.isFailure())
			{
				// FAILED
				fireOnReceivedItemInformationFinished(mModuleIdentifier);
			}
			else
			{
				for (String s : inv.getSkuMap().keySet())
				{
					SkuDetails skuDetails = inv.getSkuDetails(s);
					
					String itemIdentifier = skuDetails.getSku();
					String itemPrice = skuDetails.getPrice();
					String itemName = skuDetails.getTitle();

	    			Log.i(LOG_TAG, "    Item: " + skuDetails.getSku() + " Title: " + skuDetails.getTitle() + " Price: " + skuDetails.getPrice());
					fireOnReceivedItemInformation(mModuleIdentifier, itemIdentifier, itemName, itemPrice);
				}
				
				fireOnReceivedItemInformationFinished(mModuleIdentifier);
			}
		}
	};
	
	/**
	 * Finishes what init() started by recording the setup outcome and answering any deferred
	 * support question.
	 */
	private class IabSetupFinishedListener implements IabHelper.OnIabSetupFinishedListener
	{
		@Override
		public void onIabSetupFinished(IabResult result)
		{
			Log.i(LOG_TAG, "BillingBackendOpenIAB(" + mModuleIdentifier + "): onIabSetupFinished()");
			Log.i(LOG_TAG, "Result: " + (result != null ? (result.getResponse() + " / " + result.getMessage()) : "invalid result"));
			
			mIsPurchaseAvailable = (result != null && result.isSuccess());
			
			Log.i(LOG_TAG, "Connected to: " + mHelper.getConnectedAppstoreName() + " - Purchase Available: " + mIsPurchaseAvailable);
			
			// Set even when setup failed, so later isBillingSupported calls answer false at once
			// instead of waiting again.
			mIsInitialized = true;
			
			// The flag is cleared before observers are told, so a deferred request is answered
			// only once.
			if (mHasPendingPurchaseAvailableRequest) {
				BillingBackendOpenIAB.this.mHasPendingPurchaseAvailableRequest = false;

				fireOnInAppPurchaseSupported(BillingBackendOpenIAB.this.mModuleIdentifier, BillingBackendOpenIAB.this.mIsPurchaseAvailable);
			}
		}
	};
	
	
	/**
	 * Builds the helper without connecting. The given Store becomes the only available and
	 * preferred store, and its key is registered under its name.
	 */
	public BillingBackendOpenIAB(Activity activity, String moduleIdentifier, Store store)
	{
		super();

		mActivity = activity;
		mModuleIdentifier = moduleIdentifier;
		mItemData = new HashMap<String, Boolean>();
		mObservers = new ArrayList<BillingObserver>();
	
		if (DEBUG_ENABLED)
		{
			Log.i(LOG_TAG, "BillingBackendOpenIAB: Constructor()");
			Log.i(LOG_TAG, "Trying to connect");
			Log.i(LOG_TAG, "Store(" + store.getName() +")");
			Log.i(LOG_TAG, "package (" + mActivity.getPackageName() +")");
			Log.i(LOG_TAG, "key(" + store.getDevKey() +")");
			Logger.setLoggable(true);
		}
		
		OpenIabHelper.Options.Builder builder = new OpenIabHelper.Options.Builder();
		builder.setVerifyMode(1);
		builder.setStoreSearchStrategy(2);
		builder.addAvailableStoreNames(store.getName());
		builder.addPreferredStoreName(store.getName());
		builder.addStoreKey(store.getName(), store.getDevKey());

		mHelper = new OpenIabHelper(mActivity, builder.build());
	}
	
	/**
	 * Setup runs on the UI thread; its outcome arrives through IabSetupFinishedListener.
	 */
	@Override
	public void init()
	{
		this.mActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				mHelper.startSetup(new IabSetupFinishedListener());
			}
		});
	}

	@Override
	public void dispose()
	{
		Log.i(LOG_TAG, "BillingBackendOpenIAB(" + mModuleIdentifier + "): dispose()");
		if (mHelper != null)
			mHelper.dispose();
	}

	/**
	 * Every activity result goes to the helper, which matches the request code against the one
	 * passed to launchPurchaseFlow and then calls the PurchaseFinishedListener.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.i(LOG_TAG, "BillingBackendOpenIAB:onActivityResult(" + requestCode + ", " + resultCode + ")");
		mHelper.handleActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Fails at once with ERROR_DEVELOPER_ERROR unless setup succeeded. Otherwise it launches the
	 * purchase flow with REQUEST_CODE and the payload, and the outcome arrives later through
	 * onActivityResult.
	 */
	@Override
	public void requestPurchase(final String item, final String payload )
	{
		Log.i(LOG_TAG, "BillingBackendOpenIAB(" + mModuleIdentifier + "): requestPurchase()");
		Log.i(LOG_TAG, "    Item: " + item);
		
		this.mActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					if (!mIsPurchaseAvailable)
					{
						// This exception and any IllegalStateException thrown by
						// launchPurchaseFlow end in the catch below and are reported as
						// ERROR_DEVELOPER_ERROR.
						throw new IllegalStateException();
					}
					IabHelper.OnIabPurchaseFinishedListener listener = new PurchaseFinishedListener(item);
					mHelper.launchPurchaseFlow(mActivity, item, REQUEST_CODE, listener, payload);
				}
				catch (IllegalStateException e)
				{
					fireOnFailedTransaction(mModuleIdentifier, item, ERROR_DEVELOPER_ERROR, payload);
					Log.e(LOG_TAG, "Can't purchase Item (" + item + "). Billing is not Available.");
				}
			}
		});
	}

	/**
	 * Asks the helper for owned purchases; RestoreTransactionListener turns them into restore
	 * events.
	 */
	@Override
	public void requestRestoreTransactions()
	{
		Log.i(LOG_TAG, "BillingBackendOpenIAB(" + mModuleIdentifier + "): requestRestoreTransactions()");
		
		this.mActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				mHelper.queryInventoryAsync(new RestoreTransactionListener());
			}
		});
	}
	

	@Override
	public void requestItemInformation()
	{
		Log.i(LOG_TAG, "BillingBackendOpenIAB(" + mModuleIdentifier + "): requestItemInformation()");

		this.mActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				boolean queryItemDetails = true;
				// Copies the registered SKUs when the task runs, so items registered after this
				// point are not queried.
				List<String> additionalSkuList = new ArrayList<String>(mItemData.keySet());
				IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new QueryItemInformationListener();
				mHelper.queryInventoryAsync(queryItemDetails, additionalSkuList, mGotInventoryListener);
			}
		});
	}
	

	/**
	 * The answer goes to observers through onInAppPurchaseSupported, never through a return value.
	 */
	@Override
	public void isBillingSupported()
	{
		Log.i(LOG_TAG, "BillingBackendOpenIAB(" + mModuleIdentifier + "): isBillingSupported()");
		
		this.mActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Runs on the UI thread, so the pending flag is set in the same place where setup
				// was started.
				if (mIsInitialized)
				{
					fireOnInAppPurchaseSupported(BillingBackendOpenIAB.this.mModuleIdentifier, BillingBackendOpenIAB.this.mIsPurchaseAvailable);
				}
				else
				{
					// answered once setup has finished
					BillingBackendOpenIAB.this.mHasPendingPurchaseAvailableRequest = true;
				}
			}
		});
	}
	
	/**
	 * Registering the same SKU again overwrites its consumable flag. Items should be registered
	 * before requestItemInformation, which copies the keys.
	 */
	@Override
	public void registerItem(String itemId, boolean consumable)
	{
		mItemData.put(itemId, consumable);
		Log.i(LOG_TAG, "Added Item: " + itemId + (consumable ? " - as Consumable" : ""));
	}

	/**
	 * Returns false for an observer that is already present, so each observer gets each event
	 * once.
	 */
	@Override
	public boolean registerObserver(BillingObserver observer)
	{
		return !mObservers.contains(observer) ? mObservers.add(observer) : false;
	}

	@Override
	public boolean unRegisterObserver(BillingObserver observer)
	{
		return mObservers.remove(observer);
	}
	
	/**
	 * An unregistered SKU counts as non-consumable; the containsKey check stops get() from
	 * returning null, which unboxing would fail on. For example, an unknown SKU gives false.
	 */
	protected boolean isConsumableItem(Purchase purchaseDetails)
	{
		return (mItemData.containsKey(purchaseDetails.getSku()) && 
				mItemData.get(purchaseDetails.getSku()));
	}
	
	/**
	 * Each fire method calls the matching BillingObserver method on every observer in registration
	 * order, passing the module identifier so observers can tell backends apart.
	 */
	protected void fireOnInAppPurchaseSupported(final String forModuleIdentifier, final boolean isPurchaseSupported)
	{
		final int n = mObservers.size();
		for (int i = 0; i < n; i++)
		{
			mObservers.get(i).onInAppPurchaseSupported(forModuleIdentifier, isPurchaseSupported);
		}
	}

	protected void fireOnReceivedItemInformationFinished(final String forModuleIdentifier)
	{
		final int n = mObservers.size();
		for (int i = 0; i < n; i++)
		{
			mObservers.get(i).onReceivedItemInformationFinished(forModuleIdentifier);
		}
	}

	protected void fireOnReceivedItemInformation(final String forModuleIdentifier, final String itemIdentifier, final String itemName, final String itemPrice)
	{
		final int n = mObservers.size();
		for (int i = 0; i < n; i++)
		{
			mObservers.get(i).onReceivedItemInformation(forModuleIdentifier, itemIdentifier, itemName, itemPrice);
		}
	}

	protected void fireOnFailedTransaction(final String forModuleIdentifier, final String itemIdentifier, final int errorCode, final String developerPayLoad)
	{
		final int n = mObservers.size();
		for (int i = 0; i < n; i++)
		{
			mObservers.get(i).onFailedTransaction(forModuleIdentifier, itemIdentifier, errorCode, developerPayLoad);
		}
	}

	protected void fireOnCompleteTransaction(final String forModuleIdentifier, final String itemIdentifier, final String developerPayload)
	{
		final int n = mObservers.size();
		for (int i = 0; i < n; i++)
		{
			mObservers.get(i).onCompleteTransaction(forModuleIdentifier, itemIdentifier, developerPayload);
		}
	}

	protected void fireOnRestoreTransaction(final String forModuleIdentifier, final String sku, final String developerPayload)
	{
		final int n = mObservers.size();
		for (int i = 0; i < n; i++)
		{
			mObservers.get(i).onRestoreTransaction(forModuleIdentifier, sku, developerPayload);
		}
	}

	/**
	 * Sends onRestoreTransactionFinished after RestoreTransactionListener has gone through a
	 * successful inventory.
	 */
	protected void fireOnRestoreItemInformationFinished(final String forModuleIdentifier)
	{
		final int n = mObservers.size();
		for (int i = 0; i < n; i++)
		{
			mObservers.get(i).onRestoreTransactionFinished(forModuleIdentifier);
		}
	}

	/**
	 * Receives all results from this backend. Failures carry a BillingBackend ERROR_ code and the
	 * developer payload when one is known.
	 */
	public static interface BillingObserver
	{
		public void onInAppPurchaseSupported(String forModuleIdentifier, boolean isPurchaseSupported);
		public void onReceivedItemInformation(String forModuleIdentifier, String itemIdentifier, String itemName, String itemPrice);
		public void onReceivedItemInformationFinished(String forModuleIdentifier);
		public void onCompleteTransaction(String forModuleIdentifier, String itemIdentifier, String developerPayload);
		public void onRestoreTransaction(String forModuleIdentifier, String itemIdentifier, String developerPayload);
		public void onRestoreTransactionFinished(String forModuleIdentifier);
		public void onFailedTransaction(String forModuleIdentifier, String itemIdentifier, int errorCode, String developerPayLoad);

	}

}
