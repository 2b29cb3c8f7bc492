/* Stand-in for Google Play Billing's ConsumeResponseListener:
   receives the outcome of consuming a purchase. */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult r, String purchaseToken);
}
