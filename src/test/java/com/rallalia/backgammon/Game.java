/*
 * Drives the app in Robolectric tests. launch starts a local HTTP game server once and reuses it
 * for every later launch, points HttpAllUtil at it, clears the recorded billing, Unity and server
 * state, then builds MainActivity through setup. call makes a request the way Unity does through
 * JavaBridge.callJava and returns what was sent back. answer checks that exactly one answer went
 * to the expected function, and requestTo finds a request the server recorded. Messages are
 * drained as they are read, so each call sees only its own answers.
 */
package com.rallalia.backgammon;

import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.rallalia.backgammon.utils.HttpAllUtil;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;

import gameserver.GameServer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Test helper: launches the app as Android does, with the game-server stand-in on this machine,
 * and reads what the app sends to Unity.
 */
final class Game {
    static final int SERVER_PLATFORM_ID = 610002;
    static final int SERVER_AGENT_ID = 610002001;
    private static HttpServer server;
    static ActivityController<MainActivity> controller;

    static MainActivity launch() throws Exception {
        return launch(new Intent(Intent.ACTION_MAIN));
    }

    static MainActivity launch(Intent intent) throws Exception {
        if (server == null) {
            // Port 0 lets the system pick a free port, which is read back below.
            server = GameServer.start(0, SERVER_PLATFORM_ID, SERVER_AGENT_ID);
        }
        // Ends with a slash because HttpAllUtil appends paths directly.
        HttpAllUtil.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        BillingClient.products.clear();
        BillingClient.owned.clear();
        BillingClient.nextPurchase = null;
        UnityPlayer.messages.clear();
        GameServer.requests.clear();
        Start.newDevice();
        // setup creates, starts and resumes the activity before it is returned.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        Start.settle();
        return controller.get();
    }

    /**
     * One call as Unity makes it, then the app's answers.
     */
    static List<JSONObject> call(String msgType, String returnFun, String params) throws Exception {
        // Cleared first so that messages from earlier work are not counted as answers.
        UnityPlayer.messages.clear();
        JavaBridge.callJava(msgType, returnFun, params);
        Start.settle();
        return sent();
    }

    static List<JSONObject> sent() throws Exception {
        List<JSONObject> sent = new ArrayList<>();
        // Locks the list so that copying and clearing happen as one step for any writer that also
        // locks it.
        synchronized (UnityPlayer.messages) {
            for (String message : UnityPlayer.messages) {
                sent.add(new JSONObject(message));
            }
            UnityPlayer.messages.clear();
        }
        return sent;
    }

    /**
     * The data of the one answer, which must go to returnFun.
     */
    static JSONObject answer(List<JSONObject> sent, String returnFun) throws Exception {
        if (sent.size() != 1 || !returnFun.equals(sent.get(0).getString("returnFunStr"))) {
            throw new AssertionError("expected one answer to " + returnFun + ", got " + sent);
        }
        return sent.get(0).getJSONObject("data");
    }

    static String requestTo(String path) {
        synchronized (GameServer.requests) {
            for (String request : GameServer.requests) {
                // Substring match: the first recorded request containing path wins, and null is
                // returned when none does.
                if (request.contains(path)) {
                    return request;
                }
            }
        }
        return null;
    }
}
