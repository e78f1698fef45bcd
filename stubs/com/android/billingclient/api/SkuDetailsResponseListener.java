/*
 * Stand-in for Play Billing 3.x's SkuDetailsResponseListener (see BillingClient): the answer to BillingClient.querySkuDetailsAsync.
 */
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
