/*
 * Stand-in for Play Billing 3.x's AcknowledgePurchaseResponseListener (see BillingClient): the answer to BillingClient.acknowledgePurchase.
 */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
