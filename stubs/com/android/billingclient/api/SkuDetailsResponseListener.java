/* Stand-in for Google Play Billing's SkuDetailsResponseListener:
   receives the products found by a product query. */
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult r, List<SkuDetails> list);
}
