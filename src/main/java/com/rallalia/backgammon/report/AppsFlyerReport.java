/*
 * Implements IReport on the AppsFlyer SDK. init keeps the activity that later calls pass to
 * logEvent and starts the SDK, so it must run before any report. The package type is ignored.
 */
package com.rallalia.backgammon.report;

import com.appsflyer.AppsFlyerLib;
import com.rallalia.backgammon.MainActivity;
import com.rallalia.backgammon.enumType.EPackageType;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports events and charges through the AppsFlyer SDK.
 */
public class AppsFlyerReport implements IReport {
    private MainActivity activity;

    @Override
    public void init(MainActivity activity, EPackageType type) {
        this.activity = activity;
        AppsFlyerLib.getInstance().start(activity);
    }

    @Override
    public void reportEvent(String eventName, Map<String, Object> params) {
        AppsFlyerLib.getInstance().logEvent(activity, eventName, params);
    }

    @Override
    public void onEventCharge(String orderId, float amount, String userId) {
        Map<String, Object> params = new HashMap<String, Object>();
        // A charge becomes an af_purchase event. For example, amount 4.99, order "A1" and user
        // "u7" log af_revenue 4.99, af_order_id "A1" and af_customer_user_id "u7".
        params.put("af_revenue", amount);
        params.put("af_order_id", orderId);
        params.put("af_customer_user_id", userId);
        AppsFlyerLib.getInstance().logEvent(activity, "af_purchase", params);
    }
}
