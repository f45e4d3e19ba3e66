// Stand-in for Play Billing Library 8's BillingClient (com.android.billingclient:billing), the
// members the shop calls. There is no Play Store here: the client connects to an empty store that
// offers no products and takes no payment. Only a test's own calls add a product
// (addTestProduct) or pay for one (completeTestPurchase).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int SERVICE_TIMEOUT = -3;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private ProductType() {
        }
    }

    // The store the stand-in talks to: products a test added, and purchases paid and not consumed.
    private static final Map<String, ProductDetails> products = new LinkedHashMap<>();
    private static final List<Purchase> owned = new ArrayList<>();
    private static BillingClient lastClient;
    private static int nextToken = 1;

    private final PurchasesUpdatedListener listener;
    private boolean connected;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public Builder enableAutoServiceReconnection() {
            return this;
        }

        /**
         * Checks nothing, where the library's build throws if pending purchases were not enabled.
         */
        public BillingClient build() {
            BillingClient client = new BillingClient(listener);
            synchronized (BillingClient.class) {
                lastClient = client;
            }
            return client;
        }
    }

    /**
     * Connects at once and calls the listener before returning, where the library binds to the
     * Play service and reports later; onBillingServiceDisconnected is never called here.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        connected = true;
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        if (!connected) {
            responseListener.onProductDetailsResponse(
                    new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected."),
                    new QueryProductDetailsResult(new ArrayList<>(), new ArrayList<>()));
            return;
        }
        List<ProductDetails> found = new ArrayList<>();
        List<UnfetchedProduct> unfetched = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (QueryProductDetailsParams.Product product : params.getProductList()) {
                ProductDetails details = products.get(product.getProductId());
                if (details != null) {
                    found.add(details);
                } else {
                    unfetched.add(new UnfetchedProduct(product.getProductId(), product.getProductType()));
                }
            }
        }
        responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""),
                new QueryProductDetailsResult(found, unfetched));
    }

    /**
     * Ignores the product type and the connection state, returning every unconsumed purchase with
     * OK; the library filters by type and fails when disconnected.
     */
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        List<Purchase> list;
        synchronized (BillingClient.class) {
            list = new ArrayList<>(owned);
        }
        responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), list);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        boolean removed;
        synchronized (BillingClient.class) {
            removed = owned.removeIf(p -> p.getPurchaseToken().equals(params.getPurchaseToken()));
        }
        responseListener.onConsumeResponse(
                new BillingResult(removed ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED, ""),
                params.getPurchaseToken());
    }

    /** Opens the purchase sheet; nobody pays unless a test calls completeTestPurchase. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // Shows nothing and ignores the activity and params, where the library opens the Play
        // purchase screen.
        if (!connected) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected.");
        }
        return new BillingResult(BillingResponseCode.OK, "");
    }

    // ---- test hooks: only a test's own call adds a product or pays for one ----

    /** Offers a product at the given price text. */
    public static synchronized void addTestProduct(String productId, String formattedPrice) {
        products.put(productId, new ProductDetails(productId, formattedPrice, "offer-" + productId));
    }

    /** Pays for one of the product and tells the last built client, as the store would. */
    public static void completeTestPurchase(String productId) {
        Purchase purchase;
        BillingClient client;
        synchronized (BillingClient.class) {
            purchase = new Purchase(productId, "token-" + (nextToken++), Purchase.PurchaseState.PURCHASED, 1);
            owned.add(purchase);
            client = lastClient;
        }
        if (client != null && client.listener != null) {
            List<Purchase> list = new ArrayList<>();
            list.add(purchase);
            client.listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), list);
        }
    }

    /** Empties the store (between tests). */
    public static synchronized void resetTestStore() {
        products.clear();
        owned.clear();
        lastClient = null;
    }
}
