/*
 * Analytics reporter chosen per build. In AppsFlyerReport, init must come first because the other
 * two methods use the activity it stores.
 */
package com.rallalia.backgammon.report;

import com.rallalia.backgammon.MainActivity;
import com.rallalia.backgammon.enumType.EPackageType;

import java.util.Map;

public interface IReport {
    void init(MainActivity activity, EPackageType type);

    void reportEvent(String eventName, Map<String, Object> params);

    void onEventCharge(String orderId, float amount, String userId);
}
