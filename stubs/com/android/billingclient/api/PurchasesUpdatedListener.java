/* Stand-in for Google Play Billing's PurchasesUpdatedListener:
   told the outcome of a billing flow. */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult r, List<Purchase> purchases);
}
