/*
 * Checks what a launch sets up and how the activity serves Unity afterwards: the chosen payment
 * platform, the startup analytics events, and the splash over the Unity view. It also covers
 * system and platform info answered through bridge calls, the advertising id, resume and
 * connectivity messages, deep links, input forwarding and restart. The logged helper scans one log
 * tag, so analytics assertions hold only for events already written there by the time it is
 * called. Some tests launch twice to show what a second launch on the same device keeps, such as
 * the cached platform ids.
 */
package com.rallalia.backgammon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentCallbacks2;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Parcel;
import android.view.KeyEvent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.rallalia.backgammon.platforms.GooglePlatform;
import com.rallalia.backgammon.utils.PushNotificationUtil;
import com.rallalia.backgammon.utils.Tools;
import com.unity3d.player.UnityPlayer;

import java.security.Permission;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Returns true when any message under the analytics tag contains text. It is a substring
     * match, so a text like logEvent 2000 would match both startup events.
     */
    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppsFlyer")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void launchChoosesThePlatformShowsTheSplashAndReportsStartup() throws Exception {
        MainActivity activity = Game.launch();

        assertTrue(activity.getPlatform() instanceof GooglePlatform);
        // Startup logs two numbered events before any bridge call is made.
        assertTrue(logged("logEvent 20000"));
        assertTrue(logged("logEvent 20001"));
        assertFalse(PushNotificationUtil.getPushToken().isEmpty());
        View content = activity.findViewById(android.R.id.content);
        // Child 0 of the content view is the Unity player and child 1 is the splash image; the
        // later child draws on top, which is what makes the splash cover the game.
        ImageView splash = (ImageView) ((android.view.ViewGroup) content).getChildAt(1);
        assertTrue(((android.view.ViewGroup) content).getChildAt(0) instanceof UnityPlayer);
        assertEquals(View.VISIBLE, splash.getVisibility());

        // HIDE_SPLASH needs no return function; it turns the splash INVISIBLE, not GONE.
        Game.call("HIDE_SPLASH", "", "");
        assertEquals(View.INVISIBLE, splash.getVisibility());
    }

    @Test
    public void systemInfoAnswersUnderTheGivenFunction() throws Exception {
        Game.launch();
        // The answer arrives under the return function name given in the call, here onInfo.
        JSONObject info = Game.answer(Game.call("SYSTEM_INFO", "onInfo", ""), "onInfo");
        assertEquals("en", info.getString("language"));
        assertEquals(android.os.Build.MODEL, info.getString("model"));
        assertEquals(PushNotificationUtil.getPushToken(), info.getString("pushtoken"));
        assertFalse(info.getString("appsFlyerId").isEmpty());
        // After SYSTEM_INFO is answered the activity reports itself initialised; the deep-link
        // test below depends on this to release a held link.
        assertTrue(MainActivity.getInstance().isInit());
    }

    @Test
    public void platformIdsComeFromTheGameServerAndAreCached() throws Exception {
        Game.launch();
        // The launch itself asks the game server for the platform ids, with an empty money code
        // and project id 3.
        assertNotNull(Game.requestTo("/login/getRegisterPlatformInfo.do?moneyCode=&projectId=3"));
        JSONObject info = Game.answer(Game.call("PLATFORM_INFO", "onPlat", ""), "onPlat");
        assertEquals(Game.SERVER_PLATFORM_ID, info.getInt("platformId"));
        assertEquals(Game.SERVER_AGENT_ID, info.getInt("agentId"));
        assertEquals("gp", info.getString("secondChannel"));
        // The agent id is written to a file on the SD card, and that file is what the next launch
        // reads instead of asking the server.
        assertTrue(Tools.readSdcard("EgBackgammonPlatform.txt").contains("" + Game.SERVER_AGENT_ID));

        // The next launch on this device takes the ids from the cache and asks no server.
        Game.launch();
        // requestTo gives null when no request matched the path, so the second launch made no
        // server call.
        assertEquals(null, Game.requestTo("getRegisterPlatformInfo"));
        assertEquals(Game.SERVER_AGENT_ID, MainActivity.getInstance().getPlatform().getAgentId());
    }

    @Test
    public void advertisingIdIsReadAndReportedToTheGameServer() throws Exception {
        // Binds the advertising-id service action to a Binder that replies with the string
        // ad-id-1, so the launch can read an id on the test device.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms"),
                new ComponentName("com.google.android.gms", "AdvertisingIdService"),
                new Binder() {
                    @Override
                    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                        // The reply writes the no-exception header before the string, in the order
                        // a Parcel reply is read back.
                        reply.writeNoException();
                        reply.writeString("ad-id-1");
                        return true;
                    }
                });
        Game.launch();
        // The id is posted to the statistics path and also returned by SYSTEM_INFO under gaid.
        assertTrue(Game.requestTo("/statistics/gaidActive.do").contains("\"gaId\":\"ad-id-1\""));
        assertEquals("ad-id-1", Game.answer(Game.call("SYSTEM_INFO", "onInfo", ""), "onInfo").getString("gaid"));
    }

    @Test
    public void analyticsReportUserEventsAndTheLastCharge() throws Exception {
        Game.launch();
        BillingClient.products.add(new SkuDetails("{\"productId\":\"gold\",\"price_amount_micros\":4990000,\"price_currency_code\":\"EUR\"}"));
        BillingClient.nextPurchase = new Purchase("{\"productId\":\"gold\",\"purchaseToken\":\"t1\",\"obfuscatedAccountId\":\"o-1\"}", "sig");
        // The user id is set before the events so that the normal event and the later charge event
        // both carry it.
        Game.call("SET_USER_ID", "", "u7");
        Game.call("NORMAL_EVENT", "", "level_up 3");
        Game.call("GOOGLE_PAY", "onPay", "{\"sku\":\"gold\",\"centerOrderId\":\"o-1\",\"price\":\"499\"}");
        // CHARGE_EVENT takes no params; it reports the purchase made by the GOOGLE_PAY call just
        // before, with revenue 4.99 from the product's micros.
        Game.call("CHARGE_EVENT", "", "");

        assertTrue(logged("logEvent level_up"));
        assertTrue(logged("user_id=u7"));
        assertTrue(logged("af_purchase"));
        assertTrue(logged("af_order_id=o-1"));
        assertTrue(logged("af_revenue=4.99"));
        assertTrue(logged("af_customer_user_id=u7"));
    }

    @Test
    public void resumeTellsTheTimeSincePauseAndConnectivityChangesReachUnity() throws Exception {
        MainActivity activity = Game.launch();
        // Drains the messages sent so far so that the next read holds only the resume message.
        Game.sent();
        Game.controller.pause();
        // getIsOnPause reads 1 after pause and 2 after resume.
        assertEquals(1, activity.getIsOnPause());
        Game.controller.resume();
        Start.settle();
        JSONObject resumed = Game.answer(Game.sent(), "resume");
        // time is the elapsed pause in milliseconds; the test only requires it to be non-negative
        // and under a minute.
        assertTrue(resumed.getLong("time") >= 0 && resumed.getLong("time") < 60000);
        assertEquals(2, activity.getIsOnPause());

        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the connectivity broadcast send a network-state message with
        // isConnected false.
        shadowOf(manager).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Start.settle();
        JSONObject state = Game.answer(Game.sent(), "normal");
        assertEquals("network-state", state.getString("msgType"));
        assertFalse(state.getBoolean("isConnected"));
    }

    @Test
    public void deepLinkQueryReachesUnityAtOnceAfterInitAndElseOnceInitialised() throws Exception {
        Game.launch();
        Game.sent();
        DeepLinkActivity link = Robolectric.buildActivity(DeepLinkActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("backgammon://open?room=42"))).setup().get();
        // The link activity finishes itself and starts MainActivity. Before init nothing reaches
        // Unity, so the query is held back.
        assertTrue(link.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(link).getNextStartedActivity().getComponent().getClassName());
        assertTrue(Game.sent().isEmpty());

        List<JSONObject> sent = Game.call("SYSTEM_INFO", "onInfo", "");
        // The SYSTEM_INFO call yields two messages: the info answer first, then the held deep link
        // with its query under data.
        assertEquals(2, sent.size());
        assertEquals("room=42", sent.get(1).getJSONObject("data").getString("query"));

        // Once the activity is initialised, a new link is sent at once as a normal message with
        // msgType deep-link.
        Robolectric.buildActivity(DeepLinkActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("backgammon://open?room=7"))).setup();
        JSONObject data = Game.answer(Game.sent(), "normal");
        assertEquals("deep-link", data.getString("msgType"));
        assertEquals("room=7", data.getString("query"));
    }

    @Test
    public void inputAndMemoryGoToThePlayerAndTheBackKeyIsSwallowed() throws Exception {
        MainActivity activity = Game.launch();
        UnityPlayer player = activity.mUnityPlayer;
        KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A);
        assertTrue(activity.dispatchKeyEvent(key));
        // Both key events report as handled, but only the A key reaches the player; the back key
        // is swallowed.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(List.of(key), player.events);

        // Clears the calls made during launch so that only the three below are compared.
        player.calls.clear();
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        activity.onWindowFocusChanged(false);
        // UI_HIDDEN is not forwarded, RUNNING_CRITICAL is forwarded as lowMemory, and the focus
        // change is passed on with its boolean.
        assertEquals(List.of("lowMemory", "windowFocusChanged false"), player.calls);
    }

    @Test
    public void restartRelaunchesTheAppInANewTaskAndEndsThisProcess() throws Exception {
        MainActivity activity = Game.launch();
        // Allows every permission but turns System.exit into a SecurityException, so the test JVM
        // survives the restart and can read the exit status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            Game.call("RESTART", "", "");
            fail("restart must end the process");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            // Removed in finally so that nothing after this test keeps the exit blocked.
            System.setSecurityManager(null);
        }
        Intent relaunch = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
        // Masks the two flags, since the relaunch intent may carry other flags as well.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK,
                relaunch.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
