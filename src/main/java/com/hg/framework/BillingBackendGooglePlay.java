/*
 * Connects the framework's billing manager to Google Play Billing. init() builds a BillingClient
 * that uses this object as both its purchase-update listener and its connection listener, and
 * onBillingSetupFinished() records the setup outcome that isBillingSupported() polls for on a
 * worker thread. requestItemInformation() fetches product details into the shared items map, and
 * requestPurchase() needs those details before it can launch a purchase flow. Results from that
 * flow or from requestRestoreTransactions() go through handlePurchases(), which checks each
 * signature against the configured developer key, stores verified purchases by product id and
 * reports to BillingManager. consumePurchase() later consumes or acknowledges a stored purchase.
 */
package com.hg.framework;

import android.text.TextUtils;
import android.util.Base64;

import billing.AcknowledgePurchaseParams;
import billing.AcknowledgePurchaseParamsBuilder;
import billing.ConsumeParams;
import billing.ConsumeParamsBuilder;
import billing.ProductDetailsParams;
import billing.ProductDetailsParamsBuilder;
import billing.Purchase;
import billing.QueryProduct;
import billing.QueryProductBuilder;
import billing.QueryProductDetailsParams;
import billing.QueryProductDetailsParamsBuilder;
import billing.QueryPurchasesParams;
import billing.QueryPurchasesParamsBuilder;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.hg.framework.manager.BillingManager;
import com.hg.framework.manager.billing.AbstractBillingBackend;
import com.hg.framework.manager.billing.BillingError;
import com.hg.framework.manager.billing.ItemData;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Client callbacks for purchase updates, setup completion and disconnection all arrive on this
 * object, because init() registers it in both listener roles.
 */
public class BillingBackendGooglePlay
extends AbstractBillingBackend
implements PurchasesUpdatedListener, BillingClientStateListener
{
  /**
   * Created in init() and set to null by dispose(). consumePurchase(), requestItemInformation()
   * and requestPurchase() call it directly, so they need init() to have run first; only
   * requestRestoreTransactions() checks it for null.
   */
  BillingClient billingClient;
  private final boolean debugLogs;
  private final String developerKey;
  /**
   * Keeps isBillingSupported() from starting a second polling task while one is still running; the
   * task resets it after it has reported.
   */
  private boolean billingSupportChecking;
  /**
   * Set while a product-details query is in flight, so repeated requestItemInformation() calls are
   * ignored. onItemInformationResult() clears it whether or not the query succeeded.
   */
  private boolean itemInfoRequested;
  /**
   * Verified purchases keyed by mapped product id. handlePurchases() fills it and
   * consumePurchase() removes entries; a later purchase of the same id replaces the earlier entry.
   */
  private final HashMap<String, Purchase> purchases;
  
  
  /**
   * Stays 0 until onBillingSetupFinished() runs. It then becomes 1 when billingResult.b() is 0 and
   * -1 otherwise. isBillingSupported() polls this value and reports support only for 1.
   */
  private int setupState;
  
  /**
   * Mapped id of the last item whose billing flow launched with result 0. Failure events report
   * it, and handlePurchases() uses it as the product id when the purchase JSON has none. It is
   * null until the first such launch.
   */
  private String pendingItem;

  /**
   * Reads the debug flag and the developer key from params. Signature checks cannot work without
   * the key, so a missing key or an empty inherited items map makes construction fail with
   * IllegalArgumentException, after a log message names each missing setting.
   */
  public BillingBackendGooglePlay(String string, HashMap<String, String> params) {
    super(string, params);
    
    this.purchases = new HashMap<>();
    this.setupState = 0;

    // Debug logging defaults to off. The key defaults to null, which the check below rejects.
    debugLogs = FrameworkWrapper.getBooleanProperty("googleplay.debug.logs", params, false);
    developerKey = FrameworkWrapper
            .getStringProperty("googleplay.developer.key", params, null);
    billingSupportChecking = false;
    itemInfoRequested = false;
    
    if (developerKey == null || items.size() == 0) {
      StringBuilder stringBuilder = new StringBuilder("BillingBackendGooglePlay(")
              .append(this.backendName).append("): ctor()\n    ERROR creating the plugin");

      if (developerKey == null) {
        stringBuilder.append("\n    Missing developer key, use ")
                .append("googleplay.developer.key").append("to set a valid developer key");
      }

      if (items.size() == 0) {
        stringBuilder.append("\n    No items were registered, use either ").append("billingmanager.managed.item")
                .append(".<item index> or ").append("billingmanager.managed.item")
                .append(".<item index> to register items");
      }

      FrameworkWrapper.logError(stringBuilder.toString());

      throw new IllegalArgumentException(
              new StringBuilder("Failed to create BillingBackend-GooglePlay module: ")
                      .append(this.backendName).toString());
    }
  }
  
  /**
   * Takes the stored purchase out of the map before acting on it, so a second call for the same id
   * does nothing until a new purchase is stored. Consumable items are consumed; other items are
   * only acknowledged, and skipped if already acknowledged. Results arrive asynchronously in
   * onConsumeResult() or onAcknowledgeResult().
   */
  @Override
  public void consumePurchase(String string) {
    // Translates the caller's identifier into the key used by items and purchases; events sent to
    // BillingManager translate it back with reverseMapItem().
    string = this.mapItem(string);
    
    if (debugLogs) {
      StringBuilder stringBuilder = new StringBuilder("BillingBackendGooglePlay(").append(this.backendName);
      StringBuilder stringBuilder2 = stringBuilder.append("): consumePurchase()\n").append("    Item Identifier: ").append(string);
      stringBuilder2.append("\n").append("    Thread: ").append(FrameworkWrapper.getThreadInfo());
      FrameworkWrapper.logDebug(stringBuilder2.toString());
    }
    
    // An id with no stored purchase is ignored without any event.
    Purchase purchase = this.purchases.remove(string);
    
    if (purchase != null) {
      String string2 = purchase.getPurchaseToken();

      // Without a token the purchase can be neither consumed nor acknowledged, so the else branch
      // reports a failure for pendingItem.
      if (string2 != null) {
        if (this.isConsumeableItem(string)) {
          ConsumeParamsBuilder consumeParamsBuilder = ConsumeParams.newBuilder();
          consumeParamsBuilder.setPurchaseToken(string2);
          ConsumeParams consumeParams = consumeParamsBuilder.build();
          this.billingClient.consumeAsync(consumeParams,
                  (billingResult, purchaseToken) -> onConsumeResult(this, billingResult, purchaseToken));
        } else if (!purchase.isAcknowledged()) {
          AcknowledgePurchaseParamsBuilder acknowledgeParamsBuilder = AcknowledgePurchaseParams.newBuilder();
          acknowledgeParamsBuilder.setPurchaseToken(string2);
          AcknowledgePurchaseParams acknowledgeParams = acknowledgeParamsBuilder.build();
          this.billingClient.acknowledgePurchase(acknowledgeParams,
                  billingResult -> onAcknowledgeResult(this, billingResult));
        } else if (debugLogs) {
          FrameworkWrapper.logInfo("BillingBackendGooglePlay: Item " + string + " is already acknowledged.");
        }
      } else {
        FrameworkWrapper.logError("BillingBackendGooglePlay: Error consuming purchase: Purchase tocken is null");
        BillingManager.fireOnRequestPurchaseFailure(this.backendName, this.reverseMapItem(this.pendingItem), BillingError.ERROR_UNKNOWN);
      }
    }
  }
  
  /**
   * Calls c() on the client and drops the reference, so a later init() builds a new client.
   */
  @Override
  public void dispose() {
    if (debugLogs) {
      FrameworkWrapper.logDebug(new StringBuilder("BillingBackendGooglePlay(").append(this.backendName)
              .append("): dispose()\n").append("    Thread: ").append(FrameworkWrapper.getThreadInfo()).toString());
    }
    
    if (this.billingClient != null) {
      this.billingClient.c();
      this.billingClient = null;
    }
  }
  
  /**
   * Builds the client with this object as purchase listener and starts connecting. The connection
   * outcome arrives later in onBillingSetupFinished(), so setupState stays 0 until then.
   */
  @Override
  public void init() {
    BillingClient.Builder builder = BillingClient.newBuilder(FrameworkWrapper.getActivity());
    builder.setListener(this);
    builder.b();
    
    this.billingClient = builder.a();
    this.billingClient.startConnection(this);
    
    if (debugLogs) {
      StringBuilder stringBuilder = new StringBuilder("BillingBackendGooglePlay(");
      stringBuilder.append(this.backendName);
      stringBuilder.append("): init()\n");
      this.appendItemReport(stringBuilder);
      stringBuilder.append("    Developer Key: ");
      stringBuilder.append(this.developerKey);
      stringBuilder.append("\n");
      stringBuilder.append("    Thread: ");
      stringBuilder.append(FrameworkWrapper.getThreadInfo());
      FrameworkWrapper.logDebug(stringBuilder.toString());
    }
  }
  
  /**
   * Reports support asynchronously: a single-thread executor sleeps in 300 ms steps until
   * setupState leaves 0, then fires fireOnInAppPurchaseSupported with true only for state 1. A
   * call made while a check is running returns at once and gets no event of its own; the running
   * check's event is the answer.
   */
  @Override
  public void isBillingSupported() {
    if (debugLogs) {
      FrameworkWrapper.logDebug(new StringBuilder("BillingBackendGooglePlay(").append(this.backendName)
              .append("): isBillingSupported()\n").append("    Thread: ").append(FrameworkWrapper.getThreadInfo()).toString());
    }
    
    if (this.billingSupportChecking) {
      return;
    }
    
    this.billingSupportChecking = true;
    
    ExecutorService executorService = Executors.newFixedThreadPool(1);
    executorService.execute(() -> {
      boolean gotInit = false;
      
      // The outer loop goes round again after an InterruptedException, which the catch swallows,
      // so the wait resumes instead of ending without a report.
      while (!gotInit) {
        try {
          // wait until onBillingSetupFinished() has reported a result
          while ((this.setupState == 0)) {
            TimeUnit.MILLISECONDS.sleep(300);
          }

          if (debugLogs) {
            FrameworkWrapper.logDebug (
                new StringBuilder("BillingBackendGooglePlay(")
                    .append(this.backendName).append("): isBillingSupported()\n")
                    .append("    Result: ").append(this.setupState == 1).append("\n")
                    .append("    Thread: ").append(FrameworkWrapper.getThreadInfo())
                    .toString()
            );
          }

          BillingManager.fireOnInAppPurchaseSupported(
              this.backendName, this.setupState == 1);

          // shutdown() has not been called yet, so awaitTermination returns false after its 500 ms
          // timeout; shutdown() then lets the executor's thread end once this task returns.
          boolean terminated = executorService.awaitTermination(500, TimeUnit.MILLISECONDS);
          if (!terminated) {
            executorService.shutdown();
          }

          // Reset only after the event has fired, so the next isBillingSupported() call starts a
          // fresh check.
          billingSupportChecking = false;
          gotInit = true;
        }
        catch (InterruptedException interruptedException) { /* empty catch block */ }
      }
    });
  }
  
  /**
   * Only logs. setupState keeps its last value and this method starts no reconnect.
   */
  public void onBillingServiceDisconnected() {
    if (debugLogs) {
      FrameworkWrapper.logDebug(new StringBuilder("BillingBackendGooglePlay(").append(this.backendName)
              .append("): onBillingServiceDisconnected()\n").append("    Thread: ").append(FrameworkWrapper.getThreadInfo()).toString());
    }
  }
  
  /**
   * Called by the client once the connection started in init() completes. It sets the state that
   * the isBillingSupported() worker waits on.
   */
  public void onBillingSetupFinished(BillingResult billingResult) {
    if (debugLogs) {
      StringBuilder stringBuilder = new StringBuilder("BillingBackendGooglePlay(");
      stringBuilder.append(this.backendName);
      stringBuilder.append("): onBillingSetupFinished()\n");
      stringBuilder.append("    BillingResult.ResponseCode: ");
      stringBuilder.append(billingResult.b());
      stringBuilder.append("\n");
      stringBuilder.append("    Thread: ");
      stringBuilder.append(FrameworkWrapper.getThreadInfo());
      FrameworkWrapper.logDebug(stringBuilder.toString());
    }

    // For example, a result of 0 gives setupState 1 and support is reported as true; any nonzero
    // value gives -1 and false.
    setupState = billingResult.b() == 0 ? 1 : -1;
  }
  
  /**
   * Receives the outcome of a launched billing flow. It is passed on with restoreFlag false, so
   * successes fire purchase-success events rather than restore events.
   */
  public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
    if (debugLogs) {
      StringBuilder stringBuilder = new StringBuilder("BillingBackendGooglePlay(");
      stringBuilder.append(this.backendName);
      stringBuilder.append("): onPurchasesUpdated()\n");
      stringBuilder.append("    BillingResult.ResponseCode: ");
      stringBuilder.append(billingResult.b());
      stringBuilder.append("\n");
      stringBuilder.append("    Thread: ");
      stringBuilder.append(FrameworkWrapper.getThreadInfo());
      FrameworkWrapper.logDebug(stringBuilder.toString());
    }

    handlePurchases(billingResult, purchases, false);
  }

  /**
   * Only a nonzero result produces an event, a purchase failure reported for pendingItem; success
   * is at most logged.
   */
  public static void onConsumeResult(
          BillingBackendGooglePlay billingBackendGooglePlay,
          BillingResult billingResult,
          String string)
  {
    if (billingBackendGooglePlay.debugLogs) {
      StringBuilder stringBuilder = new StringBuilder("BillingBackendGooglePlay(").append(billingBackendGooglePlay.backendName);
      StringBuilder stringBuilder2 = stringBuilder.append("): billingClient.consumeAsync()\n").append("    purchaseToken: ").append(string);
      stringBuilder2.append("\n").append("    BillingResult.ResponseCode: ").append(billingResult.b()).append("\n").append("    Thread: ").append(FrameworkWrapper.getThreadInfo());
      FrameworkWrapper.logDebug(stringBuilder2.toString());
    }
    if (billingResult.b() != 0) {
      FrameworkWrapper.logError(new StringBuilder("BillingBackendGooglePlay: Error consuming purchase: response code: ").append(billingResult.b()).toString());
      BillingManager.fireOnRequestPurchaseFailure(billingBackendGooglePlay.backendName, billingBackendGooglePlay.reverseMapItem(billingBackendGooglePlay.pendingItem), BillingError.ERROR_UNKNOWN);
    }
  }
  
  /**
   * As with consuming, only a nonzero result produces an event, a failure for pendingItem.
   */
  public static void onAcknowledgeResult(BillingBackendGooglePlay billingBackendGooglePlay, BillingResult billingResult) {
    if (billingBackendGooglePlay.debugLogs) {
      StringBuilder stringBuilder = new StringBuilder("BillingBackendGooglePlay(").append(billingBackendGooglePlay.backendName);
      stringBuilder.append("): billingClient.acknowledgePurchase()\n");
      stringBuilder.append("    BillingResult.ResponseCode: ").append(billingResult.b()).append("\n");
      stringBuilder.append("    Thread: ").append(FrameworkWrapper.getThreadInfo());
      FrameworkWrapper.logDebug(stringBuilder.toString());
    }
    if (billingResult.b() != 0) {
      FrameworkWrapper.logError(new StringBuilder("BillingBackendGooglePlay: Error acknowledging purchase: response code: ").append(billingResult.b()).toString());
      BillingManager.fireOnRequestPurchaseFailure(billingBackendGooglePlay.backendName, billingBackendGooglePlay.reverseMapItem(billingBackendGooglePlay.pendingItem), BillingError.ERROR_UNKNOWN);
    }
  }
  
  /**
   * Each returned product whose id is registered in items gets its details and one-time offer
   * values copied into its ItemData, and a native-item event fires with the name and price string;
   * unregistered ids are skipped. The received-information event and the reset of
   * itemInfoRequested happen even when the query fails, so callers always get a completion event
   * and can request again.
   */
  public static void onItemInformationResult(BillingBackendGooglePlay billingBackendGooglePlay, BillingResult billingResult, List<ProductDetails> list) {
    if (billingResult.b() == 0) {
      for (ProductDetails productDetails : list) {
        String string = productDetails.b();
        ItemData itemData = (ItemData)billingBackendGooglePlay.items.get(string);
        
        if (itemData == null) continue;

        ProductDetails.OneTimePurchaseOfferDetails offerDetails = productDetails.a();
        
        // Products without a one-time offer are still announced, with whatever name and price
        // their ItemData already holds.
        if (offerDetails != null) {
          itemData.updateFromProductDetails(productDetails, productDetails.d(), offerDetails.b(), offerDetails.c(), offerDetails.a());
        }
        
        if (billingBackendGooglePlay.debugLogs) {
          FrameworkWrapper.logDebug("BillingBackendGooglePlay: received item information: " + string + " Name: " + itemData.getItemName() + " Price: " + itemData.getItemPriceString());
        }

        BillingManager.fireCreateNativeItemInformation(billingBackendGooglePlay.backendName,
                billingBackendGooglePlay.reverseMapItem(string), itemData.getItemName(), itemData.getItemPriceString());
      }
    }
    BillingManager.fireOnReceivedItemInformation(billingBackendGooglePlay.backendName);
    
    billingBackendGooglePlay.itemInfoRequested = false;
  }
  
  /**
   * A successful query goes to handlePurchases() with restoreFlag true. A failed one is only
   * logged, so BillingManager gets neither a restore event nor a failure event.
   */
  public static void onRestoreResult(BillingBackendGooglePlay billingBackendGooglePlay, BillingResult billingResult, List<Purchase> list) {
    if (billingResult.b() == 0) {
      billingBackendGooglePlay.handlePurchases(billingResult, list, true);
    } else {
      FrameworkWrapper.logError(new StringBuilder("BillingBackendGooglePlay: Error restoring purchases: ").append(billingResult.b()).toString());
    }
  }
  
  /**
   * Builds one product query per registered item key and sends them all in a single asynchronous
   * request, whose result lands in onItemInformationResult(). A call made while a request is in
   * flight is dropped.
   */
  @Override
  public void requestItemInformation() {
    if (this.debugLogs) {
      FrameworkWrapper.logDebug(new StringBuilder("BillingBackendGooglePlay(").append(this.backendName)
              .append("): requestItemInformation()\n").append("    Thread: ").append(FrameworkWrapper.getThreadInfo()).toString());
    }
    if (this.itemInfoRequested) {
      return;
    }
    this.itemInfoRequested = true;
    
    ArrayList arrayList = new ArrayList();
    for (String string : (Set<String>) this.items.keySet()) {
      QueryProductBuilder product = QueryProduct.newBuilder();
      product.setProductId(string);
      product.setProductType();
      arrayList.add(product.build());
    }
    
    QueryProductDetailsParamsBuilder queryParamsBuilder = QueryProductDetailsParams.newBuilder();
    queryParamsBuilder.setProductList((List)arrayList);
    QueryProductDetailsParams queryParams = queryParamsBuilder.build();
    
    this.billingClient.queryProductDetailsAsync(queryParams,
            (billingResult, list) -> onItemInformationResult(this, billingResult, list));
  }
  
  /**
   * Needs product details from an earlier requestItemInformation() round. If they are missing, or
   * the id is not registered, a failure event fires and no flow starts. When the launch result is
   * 0 the id becomes pendingItem and the outcome arrives later in onPurchasesUpdated(); any other
   * launch result fires a failure at once.
   */
  @Override
  public void requestPurchase(String string) {
    String string2 = (String)this.mapItem(string);
    if (this.debugLogs) {
      StringBuilder stringBuilder = new StringBuilder("BillingBackendGooglePlay(").append(this.backendName);
      StringBuilder stringBuilder2 = stringBuilder.append("): requestPurchase()\n").append("    Item Identifier: ").append(string2);
      stringBuilder2.append("\n").append("    Thread: ").append(FrameworkWrapper.getThreadInfo());
      FrameworkWrapper.logDebug(stringBuilder2.toString());
    }
    ItemData ItemData = (ItemData)this.items.get(string2);
    if (ItemData == null) {
      StringBuilder stringBuilder = new StringBuilder("BillingBackendGooglePlay: Error purchasing item: ");
      stringBuilder.append(string2).append(". Item not registered.");
      FrameworkWrapper.logError(stringBuilder.toString());
      BillingManager.fireOnRequestPurchaseFailure(this.backendName, this.reverseMapItem(string2), BillingError.ERROR_UNKNOWN);
      return;
    }
    ProductDetails productDetails = (ProductDetails)ItemData.getProductDetails();
    if (productDetails != null) {
      ProductDetailsParamsBuilder productParamsBuilder = ProductDetailsParams.newBuilder();
      productParamsBuilder.setProductDetails(productDetails);
      ArrayList arrayList = new ArrayList();
      arrayList.add(productParamsBuilder.build());
      // The flow parameters take a list, here holding the single product.
      BillingFlowParams.Builder flowParamsBuilder = BillingFlowParams.a();
      flowParamsBuilder.setProductDetailsParamsList((List)arrayList);
      BillingFlowParams flowParams = flowParamsBuilder.a();
      FrameworkWrapper.getActivity().getRequestedOrientation();
      BillingResult BillingResult = this.billingClient.launchBillingFlow(FrameworkWrapper.getActivity(), flowParams);
      if (BillingResult.b() == 0) {
        this.pendingItem = string2;
      } else {
        BillingManager.fireOnRequestPurchaseFailure(this.backendName, this.reverseMapItem(string2), BillingError.ERROR_UNKNOWN);
        
        return;
      }
    } else {
      StringBuilder stringBuilder = new StringBuilder("BillingBackendGooglePlay: Error purchasing item: ");
      stringBuilder.append(string2).append(". SkuDetails not available. Did you request item information?");
      FrameworkWrapper.logError(stringBuilder.toString());
      BillingManager.fireOnRequestPurchaseFailure(this.backendName, this.reverseMapItem(string2), BillingError.ERROR_UNKNOWN);
      return;
    }
  }
  
  /**
   * Queries purchases the store already holds. Results go through onRestoreResult() and fire
   * restore events instead of purchase-success events. Does nothing when the client was never
   * created or has been disposed.
   */
  @Override
  public void requestRestoreTransactions() {
    if (this.debugLogs) {
      FrameworkWrapper.logDebug(new StringBuilder("BillingBackendGooglePlay(").append(this.backendName)
              .append("): requestRestoreTransactions()\n").append("    Thread: ").append(FrameworkWrapper.getThreadInfo()).toString());
    }

    if (this.billingClient != null) {
      QueryPurchasesParamsBuilder restore = QueryPurchasesParams.newBuilder();
      restore.setProductType();
      this.billingClient.queryPurchasesAsync(restore.build(),
              (billingResult, list) -> onRestoreResult(this, billingResult, list));
    }
  }

  /**
   * Shared by new purchases and restores. When billingResult.b() is 0, each purchase is handled in
   * turn: one with purchase state 1 and a valid signature is stored under its JSON productId and
   * reported as a success or a restore. A bad signature or any other state fires a failure for
   * pendingItem and moves on to the next purchase. The switch maps other result values to specific
   * BillingError codes.
   */
  private void handlePurchases(
          BillingResult billingResult, List<Purchase> list, boolean restoreFlag) {
    if (this.debugLogs) {
      StringBuilder stringBuilder = new StringBuilder("BillingBackendGooglePlay(");
      StringBuilder stringBuilder2 = stringBuilder.append(this.backendName);
      stringBuilder2.append("): handlePurchase()\n");
      stringBuilder2.append("    BillingResult.ResponseCode: ");
      stringBuilder2.append(billingResult.b());
      stringBuilder2.append("\n");
      stringBuilder2.append("    Thread: ");
      stringBuilder2.append(FrameworkWrapper.getThreadInfo());
      FrameworkWrapper.logDebug(stringBuilder2.toString());
    }

    switch (billingResult.b()) {
      case 0: {
        try {
          // A result of 0 with a null or empty list is treated as a failure.
          if (list != null && list.size() >= 1) {
            for (Purchase purchase : list) {
              String str = purchase.getOriginalJson();
              org.json.JSONObject jSONObject = new org.json.JSONObject(str);
              // The product id comes from the purchase JSON and falls back to pendingItem when the
              // field is absent.
              String string = jSONObject.optString("productId", this.pendingItem);

              if (purchase.getPurchaseState() == 1) {
                // Verification uses the raw original JSON string rather than the parsed object,
                // because the signature covers that exact text.
                if (!this.verifySignature(developerKey, purchase.getOriginalJson(), purchase.getSignature())) {
                  FrameworkWrapper.logError("BillingBackendGooglePlay: Signature verification failed");
                  BillingManager.fireOnRequestPurchaseFailure(this.backendName, this.reverseMapItem(this.pendingItem), BillingError.ERROR_DEVELOPER_ERROR);
                  continue;
                }

                // verification successed, item purchaded.
                String tocken = jSONObject.optString("token", jSONObject.optString("purchaseToken", "<unknown token>"));

                if (this.debugLogs) {
                  FrameworkWrapper.logDebug(
                      "BillingBackendGooglePlay: Successful purchase\n    itemIdentifier: " + string +
                          "\n    purchaseToken: " + tocken + "\n");
                }

                // Stored before the event fires, so a listener reacting to the success can call
                // consumePurchase() straight away.
                this.purchases.put(string, purchase);

                if (restoreFlag) {
                  BillingManager.fireOnTransactionRestored(this.backendName, this.reverseMapItem(string), 1);
                  continue;
                }

                BillingManager.fireOnRequestPurchaseSuccess(this.backendName, this.reverseMapItem(string), 1);
                continue;
              }

              StringBuilder stringBuilder = new StringBuilder("BillingBackendGooglePlay: this item (");
              StringBuilder stringBuilder3 = stringBuilder.append(string);
              stringBuilder3.append("), has not been purchased yet: ");
              stringBuilder3.append("purchase.getPurchaseState = ");
              stringBuilder3.append(purchase.getPurchaseState());
              FrameworkWrapper.logError(stringBuilder.toString());
              BillingManager.fireOnRequestPurchaseFailure(this.backendName, this.reverseMapItem(this.pendingItem), BillingError.ERROR_UNKNOWN);
            }

            return;
          }

          FrameworkWrapper.logError("BillingBackendGooglePlay: Purchase failed, as we didn't receive any response data");
          BillingManager.fireOnRequestPurchaseFailure(this.backendName, this.reverseMapItem(this.pendingItem), BillingError.ERROR_UNKNOWN);
          return;

        } catch (org.json.JSONException JSONException) {
          FrameworkWrapper.logError(
                  new StringBuilder("BillingBackendGooglePlay: Exception parsing the server response: ")
                          .append(JSONException.getMessage()).toString());
          BillingManager.fireOnRequestPurchaseFailure(this.backendName, this.reverseMapItem(this.pendingItem), BillingError.ERROR_UNKNOWN);
        }
      } break;
      // Nonzero results are mapped by value: 7 to already owned, 8 to not owned, 4 to unavailable,
      // 1 to user cancelled and anything else to unknown, each reported for pendingItem.
      case 7: {
        FrameworkWrapper.logError(new StringBuilder("BillingBackendGooglePlay: Error processing purchase request for ").append(this.pendingItem).append(" : Item already owned").toString());
        BillingManager.fireOnRequestPurchaseFailure(this.backendName, this.reverseMapItem(this.pendingItem), BillingError.ERROR_ITEM_ALREADY_OWNED);
      } break;
      case 8: {
        FrameworkWrapper.logError(new StringBuilder("BillingBackendGooglePlay: Error processing purchase request for ").append(this.pendingItem).append(" : Item not owned").toString());
        BillingManager.fireOnRequestPurchaseFailure(this.backendName, this.reverseMapItem(this.pendingItem), BillingError.ERROR_ITEM_NOT_OWNED);
      } break;
      case 4: {
        FrameworkWrapper.logError(new StringBuilder("BillingBackendGooglePlay: Error processing purchase request for ").append(this.pendingItem).append(" : Item unavailable").toString());
        BillingManager.fireOnRequestPurchaseFailure(this.backendName, this.reverseMapItem(this.pendingItem), BillingError.ERROR_ITEM_UNAVAILABLE);
      } break;
      case 1: {
        FrameworkWrapper.logError(new StringBuilder("BillingBackendGooglePlay: Error processing purchase request for ").append(this.pendingItem).append(" : User cancelled").toString());
        BillingManager.fireOnRequestPurchaseFailure(this.backendName, this.reverseMapItem(this.pendingItem), BillingError.ERROR_USER_CANCELED);
      } break;
      default: {
        FrameworkWrapper.logError(new StringBuilder("BillingBackendGooglePlay: Error processing purchase request for ").append(this.pendingItem).append(" : Unkown error").toString());
        BillingManager.fireOnRequestPurchaseFailure(this.backendName, this.reverseMapItem(this.pendingItem), BillingError.ERROR_UNKNOWN);
      }
    }
  }
  
  /**
   * Decodes the Base64 developer key as an X.509 RSA public key and checks the Base64 signature
   * over the JSON text with SHA1withRSA. Returns false for any empty input, a key that fails to
   * decode, a mismatch or any exception, so only a successful verify yields true.
   */
  private boolean verifySignature(String string, String string2, String string3) {
    if (TextUtils.isEmpty(string2) || TextUtils.isEmpty(string) || TextUtils.isEmpty(string3)) {
      FrameworkWrapper.logError("Purchase verification failed: missing data.");
      return false;
    }
    
    PublicKey publicKey = null;
    try {
      byte[] byData = Base64.decode(string, Base64.DEFAULT);
      KeyFactory keyFactory = KeyFactory.getInstance("RSA");
      X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(byData);
      publicKey = keyFactory.generatePublic(x509EncodedKeySpec);
    } catch (Exception exception) {
      FrameworkWrapper.logError(new StringBuilder("Error generating public key: ").append(exception.getMessage()).toString());
    }
    
    if (publicKey != null) {
      try {
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initVerify(publicKey);
        // getBytes() uses the platform default charset, which is UTF-8 on Android.
        signature.update(string2.getBytes());
        
        if (!(signature.verify(Base64.decode(string3, Base64.DEFAULT)))) {
          FrameworkWrapper.logError("Error verifying purchase");
          return false;
        }
        
        return true;
      } catch (Exception exception) {
        FrameworkWrapper.logError(new StringBuilder("Exception verifying purchase: ").append(exception.getMessage()).toString());
      }
    }
    
    return false;
  }
}
