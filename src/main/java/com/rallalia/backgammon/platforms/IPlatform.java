/*
 * Defines what a store platform must offer: payment readiness, last order details, platform and
 * agent IDs, the index page path, and the init, pay, review, SKU query, purchase query and consume
 * actions.
 */
package com.rallalia.backgammon.platforms;

import com.rallalia.backgammon.MainActivity;

public interface IPlatform {
    boolean isPaySetup();

    String getLastOrderId();
    float getLastAmountNum();

    int getPlatformId();
    int getAgentId();

    String getPlatformIndexPath();

    void initPlatform(MainActivity instance);

    void pay(String jsonOrder);
    void openReview();
    void querySkuDetail(String skuID, int type);
    void queryPurchaseData();

    void consumeProduct();
}
