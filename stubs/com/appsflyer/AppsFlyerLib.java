/* Stand-in for the AppsFlyer SDK's AppsFlyerLib: keeps a device id in SharedPreferences
   and writes start and in-app events to the Android log (tag "AppsFlyer"). */
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.security.SecureRandom;
import java.util.Map;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static final String PREFS = "appsflyer";
    private static final String KEY_UID = "uid";

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private final SecureRandom random = new SecureRandom();

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public synchronized String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uid = prefs.getString(KEY_UID, null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + (random.nextLong() & Long.MAX_VALUE);
            prefs.edit().putString(KEY_UID, uid).commit();
        }
        return uid;
    }

    /**
     * Both start and logEvent only write to the log. The SDK's start begins tracking, and its
     * logEvent sends the event to its servers.
     */
    public void start(Context context) {
        Log.i(TAG, "AppsFlyer start");
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i(TAG, "logEvent " + eventName + " " + eventValues);
    }
}
