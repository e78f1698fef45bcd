/*
 * Stand-in for Play Billing 3.x's BillingClientStateListener (see BillingClient): the outcome of
 * BillingClient.startConnection.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
