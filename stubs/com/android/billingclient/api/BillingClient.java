/*
 * Stand-in for Play Billing 3.x's BillingClient (Google's billing library is not on Maven Central, and
 * there is no Play Store here). It connects at once and answers OK; the store's SKU catalogue and the
 * user's purchases are the test-only lists below, empty unless a test fills them, so the app stays
 * unpaid; a purchase flow ends with USER_CANCELED unless a test set nextPurchaseForTest. Callbacks
 * arrive on the main thread, as the library's do.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    /** Test-only: the store's SKU catalogue. */
    public static final List<SkuDetails> skuDetailsForTest = new ArrayList<>();
    /** Test-only: the purchases the user owns; a completed purchase flow adds its purchase. */
    public static final List<Purchase> purchasesForTest = new ArrayList<>();
    /** Test-only: the purchase the next purchase flow completes with; null, the user cancels it. */
    public static Purchase nextPurchaseForTest;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchases;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            pendingPurchases = true;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            if (!pendingPurchases) {
                throw new IllegalArgumentException("Support for pending purchases must be enabled. Enable this by calling 'enablePendingPurchases()' on BillingClientBuilder.");
            }
            return new BillingClient(listener);
        }
    }

    public void startConnection(BillingClientStateListener listener) {
        ready = true;
        main.post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK)));
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        if (!ready) {
            main.post(() -> listener.onSkuDetailsResponse(result(BillingResponseCode.SERVICE_DISCONNECTED), null));
            return;
        }
        List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails sku : skuDetailsForTest) {
            if (sku.getType().equals(params.getSkuType()) && params.getSkusList().contains(sku.getSku())) {
                found.add(sku);
            }
        }
        main.post(() -> listener.onSkuDetailsResponse(result(BillingResponseCode.OK), found));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(result(BillingResponseCode.SERVICE_DISCONNECTED), null);
        }
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK), new ArrayList<>(purchasesForTest));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            BillingResult disconnected = result(BillingResponseCode.SERVICE_DISCONNECTED);
            listener.onPurchasesUpdated(disconnected, null);
            return disconnected;
        }
        Purchase purchase = nextPurchaseForTest;
        nextPurchaseForTest = null;
        if (purchase == null) {
            main.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null));
        } else {
            purchasesForTest.add(purchase);
            main.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.OK), Collections.singletonList(purchase)));
        }
        return result(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        int code = ready ? BillingResponseCode.ITEM_NOT_OWNED : BillingResponseCode.SERVICE_DISCONNECTED;
        for (Purchase purchase : purchasesForTest) {
            if (ready && purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                code = BillingResponseCode.OK;
            }
        }
        BillingResult acknowledged = result(code);
        main.post(() -> listener.onAcknowledgePurchaseResponse(acknowledged));
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }
}
