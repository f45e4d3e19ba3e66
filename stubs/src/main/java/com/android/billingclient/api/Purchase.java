// Stand-in for Play Billing's Purchase: getPurchaseState() is 1 for purchased, 2 for pending.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class Purchase {
    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;

        private PurchaseState() {
        }
    }

    private final String productId;
    private final String purchaseToken;
    private final int purchaseState;
    private final int quantity;

    Purchase(String productId, String purchaseToken, int purchaseState, int quantity) {
        this.productId = productId;
        this.purchaseToken = purchaseToken;
        this.purchaseState = purchaseState;
        this.quantity = quantity;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    /**
     * Always one product here, where the library lists every product in a multi-product purchase.
     */
    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public int getQuantity() {
        return quantity;
    }
}
