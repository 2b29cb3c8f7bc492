/*
 * Implements the platform contract with no store behind it. Payment always reports as ready, the
 * IDs and index path are fixed, and every action does nothing, so calls routed here send no
 * messages to Unity.
 */
package com.rallalia.backgammon.platforms;

import com.rallalia.backgammon.MainActivity;

public class OfficialPlatform implements IPlatform{
    @Override
    public boolean isPaySetup() {
        return true;
    }

    @Override
    public String getLastOrderId() {
        // Returns null for the last order id rather than a string, and 0 for the amount.
        return null;
    }

    @Override
    public float getLastAmountNum() {
        return 0;
    }

    @Override
    public int getPlatformId() {
        return 610000;
    }

    @Override
    public int getAgentId() {
        return 610000004;
    }

    @Override
    public String getPlatformIndexPath() {
        return "static/platform/gp/index.html";
    }

    @Override
    public void initPlatform(MainActivity instance) {

    }

    @Override
    public void pay(String jsonOrder) {

    }

    @Override
    public void openReview() {

    }

    @Override
    public void querySkuDetail(String skuID, int type) {

    }

    @Override
    public void queryPurchaseData() {

    }

    @Override
    public void consumeProduct() {

    }
}
