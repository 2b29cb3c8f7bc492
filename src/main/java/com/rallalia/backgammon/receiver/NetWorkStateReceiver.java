/*
 * Runs on each connectivity broadcast it is registered for and sends {"msgType": "network-state",
 * "isConnected": ...} to the "normal" return function. It does not use a function stored by
 * JavaBridge, so Unity gets it without having asked.
 */
package com.rallalia.backgammon.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.rallalia.backgammon.JavaBridge;
import com.rallalia.backgammon.enumType.EReturnType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells Unity whether the device is connected each time connectivity changes.
 */
public class NetWorkStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        JSONObject data = new JSONObject();
        try {
            data.put("msgType", EReturnType.NETWORK_STATE_CHANGE.getMsgType());
            // With no active network, info is null, which is reported as false.
            data.put("isConnected", info != null && info.isConnected());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JavaBridge.sendToUnity(EReturnType.RETURN_FUNCTION_NORMAL.getMsgType(), data);
    }
}
