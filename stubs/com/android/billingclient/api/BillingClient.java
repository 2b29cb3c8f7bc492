/* Stand-in for Google Play Billing's BillingClient: a local store that answers unpaid.
   Its state (known products, owned purchases, the next purchase) is static and set by tests. */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    /** Products the store knows; empty by default. */
    public static final List<SkuDetails> products = new ArrayList<>();
    /** Purchases owned on this device; empty by default. */
    public static final List<Purchase> owned = new ArrayList<>();
    /** The purchase the next billing flow returns; null means the user cancels. */
    public static Purchase nextPurchase = null;

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored here; the library's builder uses it to reach the Play Store service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Reports OK at once, inside this call. The library binds to the Play Store service and can
     * report a failure such as BILLING_UNAVAILABLE.
     */
    public void startConnection(BillingClientStateListener l) {
        ready = true;
        l.onBillingSetupFinished(result(BillingResponseCode.OK, "billing service connected"));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener l) {
        if (!ready) {
            l.onSkuDetailsResponse(notConnected(), null);
            return;
        }
        List<String> wanted = params.getSkusList();
        List<SkuDetails> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (SkuDetails details : products) {
                if (wanted != null && wanted.contains(details.getSku())) {
                    found.add(details);
                }
            }
        }
        l.onSkuDetailsResponse(
                result(BillingResponseCode.OK, "found " + found.size() + " of " + sizeOf(wanted) + " products"),
                found);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(notConnected(), null);
        }
        List<Purchase> copy;
        synchronized (BillingClient.class) {
            copy = new ArrayList<>(owned);
        }
        return new Purchase.PurchasesResult(
                result(BillingResponseCode.OK, copy.size() + " " + skuType + " purchases owned"), copy);
    }

    /**
     * The listener hears the outcome before this method returns, taken from nextPurchase. In the
     * library the purchase screen opens and the result arrives later, after the user acts.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return notConnected();
        }
        SkuDetails details = params == null ? null : params.getSkuDetails();
        if (details == null) {
            return result(BillingResponseCode.DEVELOPER_ERROR, "no product given to the billing flow");
        }
        String sku = details.getSku();
        Purchase bought;
        synchronized (BillingClient.class) {
            if (!knowsSku(sku)) {
                return result(BillingResponseCode.ITEM_UNAVAILABLE, "product " + sku + " is not in the store");
            }
            bought = nextPurchase;
            if (bought != null) {
                owned.add(bought);
                nextPurchase = null;
            }
        }
        if (listener != null) {
            if (bought == null) {
                listener.onPurchasesUpdated(
                        result(BillingResponseCode.USER_CANCELED, "user cancelled buying " + sku), null);
            } else {
                List<Purchase> list = new ArrayList<>(Collections.singletonList(bought));
                listener.onPurchasesUpdated(
                        result(BillingResponseCode.OK, "bought " + sku + ", token " + bought.getPurchaseToken()),
                        list);
            }
        }
        return result(BillingResponseCode.OK, "billing flow launched for " + sku);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
        String token = params.getPurchaseToken();
        if (!ready) {
            l.onConsumeResponse(notConnected(), token);
            return;
        }
        boolean removed = false;
        synchronized (BillingClient.class) {
            for (int i = 0; i < owned.size(); i++) {
                if (owned.get(i).getPurchaseToken().equals(token)) {
                    owned.remove(i);
                    removed = true;
                    break;
                }
            }
        }
        if (removed) {
            l.onConsumeResponse(result(BillingResponseCode.OK, "consumed purchase " + token), token);
        } else {
            l.onConsumeResponse(result(BillingResponseCode.ITEM_NOT_OWNED, "no owned purchase has token " + token),
                    token);
        }
    }

    private static boolean knowsSku(String sku) {
        for (SkuDetails known : products) {
            if (known.getSku().equals(sku)) {
                return true;
            }
        }
        return false;
    }

    private static int sizeOf(List<String> list) {
        return list == null ? 0 : list.size();
    }

    private static BillingResult notConnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "billing client is not connected");
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private SkuType() {
        }
    }

    public static final class BillingResponseCode {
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

    public static class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing here. In the library this call must be made, or build() throws.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Builds even with a null listener. The library's build rejects a missing listener.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
