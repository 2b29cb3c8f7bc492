/*
 * Tests push messages. The push helper builds a RemoteMessage bundle with a sender, an optional
 * notification body and a data JSON string, and delivers it to a service set up through
 * Robolectric. While the activity is paused, a push posts a notification and reports it to the
 * statistics endpoint with msgState 1. A new launch clears the posted notifications, and in the
 * foreground nothing is posted. A launch intent carrying notificationData reports msgState 2 and
 * keeps its params for one FRIEND_OFFLINE_INFO call.
 */
package com.rallalia.backgammon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.rallalia.backgammon.utils.PushNotificationUtil;
import com.rallalia.ludocafe.services.MyFirebaseMessagingService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private static void push(String body, String data) {
        Bundle bundle = new Bundle();
        bundle.putString("from", "game-server");
        bundle.putString("gcm.notification.body", body);
        bundle.putString("data", data);
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(bundle));
    }

    @Test
    public void pushWhilePausedIsNotifiedReportedAndClearedAtTheNextStart() throws Exception {
        MainActivity activity = Game.launch();
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Game.controller.pause();
        push("Alice\nHello", "{\"title\":\"T\",\"pictureUrl\":\"\",\"notificationId\":\"n1\",\"msgType\":\"chat\","
                + "\"data\":{\"friendIcon\":\"3\",\"chatMsgType\":1}}");
        // Lets the notification building and the statistics request finish before they are
        // checked.
        Start.settle();

        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        View content = posted.contentView.apply(activity, null);
        // The body's first line becomes the title view's text.
        assertEquals("Alice", ((TextView) content.findViewById(R.id.textView)).getText().toString());
        // The second line is shown after a fixed prefix character.
        assertEquals("\uD83D\uDC9FHello", ((TextView) content.findViewById(R.id.textView2)).getText().toString());
        assertNotNull(Game.requestTo("/statistics/notificationEvent.do?notificationId=n1&msgType=chat&msgState=1"));
        // Neither a body nor a text, nor a title or picture in the payload: still shown and reported.
        push(null, "{\"notificationId\":\"n3\",\"msgType\":\"chat\",\"data\":{\"chatMsgType\":3}}");
        Start.settle();
        assertEquals(2, shadowOf(manager).getAllNotifications().size());
        assertNotNull(Game.requestTo("/statistics/notificationEvent.do?notificationId=n3&msgType=chat&msgState=1"));

        Game.launch();
        // The new launch cancels every notification posted while the app was paused.
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        // In the foreground a push posts nothing.
        push("Hi", "");
        // The app is in the foreground again, so this push posts nothing.
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }

    @Test
    public void aTappedNotificationIsReportedAndItsParamsGoToUnityOnce() throws Exception {
        Game.launch(new Intent(Intent.ACTION_MAIN).putExtra("notificationData",
                "{\"notificationId\":\"n2\",\"msgType\":\"friend\",\"data\":\"{\\\"room\\\":5}\"}"));
        assertNotNull(Game.requestTo("/statistics/notificationEvent.do?notificationId=n2&msgType=friend&msgState=2"));

        // The first call sends the kept params as a JSON string under data.
        JSONObject params = new JSONObject(Game.call("FRIEND_OFFLINE_INFO", "onFriend", "").get(0).getString("data"));
        assertEquals(5, params.getInt("room"));
        // The params are kept for one call only, so the second call answers an error.
        assertEquals("no friend offline info",
                Game.answer(Game.call("FRIEND_OFFLINE_INFO", "onFriend", ""), "onFriend").getString("error"));
    }

    @Test
    public void aNewTokenIsKept() throws Exception {
        Game.launch();
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("token-2");
        // onNewToken replaces the stored push token.
        assertEquals("token-2", PushNotificationUtil.getPushToken());
    }
}
