/*
 * Covers sign-in results and the in-app web page. The login helper makes the bridge call, checks
 * the request code of the activity started for a result, and feeds back a result code and intent.
 * It then settles the background work and returns the answer under the return function. The web
 * test opens a page over the game view, drives a file chooser through the activity's chrome
 * client, pauses and resumes, and closes the page.
 */
package com.rallalia.backgammon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.rallalia.backgammon.webview.UdeskWebClient;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LoginWebTest {
    private MainActivity activity;

    @Before
    public void launch() throws Exception {
        activity = Game.launch();
    }

    private JSONObject login(String msgType, int requestCode, int resultCode, Intent result, String returnFun) throws Exception {
        Game.call(msgType, returnFun, "");
        // Takes the next intent started for a result. If the call started none, this is null and
        // the check below fails.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        // receiveResult delivers the result to the activity as if the other screen had returned
        // it.
        shadowOf(activity).receiveResult(started.intent, resultCode, result);
        Start.settle();
        return Game.answer(Game.sent(), returnFun);
    }

    @Test
    public void facebookLoginAnswersTheTokenOrTheCancel() throws Exception {
        // A successful result passes the token and user id extras through unchanged.
        JSONObject user = login("FB_LOGIN", 64206, Activity.RESULT_OK,
                new Intent().putExtra("access_token", "fb-token").putExtra("user_id", "42"), "onFb");
        assertEquals("fb-token", user.getString("accessToken"));
        assertEquals("42", user.getString("userId"));
        // A cancel answers an error text instead of empty fields.
        assertEquals("facebook login cancelled",
                login("FB_LOGIN", 64206, Activity.RESULT_CANCELED, null, "onFb").getString("error"));
    }

    @Test
    public void googleLoginAnswersTheAccountOrTheStatusCode() throws Exception {
        Bundle account = new Bundle();
        account.putString("id", "g-1");
        account.putString("email", "a@mail.example");
        account.putString("displayName", "Ann");
        JSONObject user = login("GOOGLE_LOGIN", 9001, Activity.RESULT_OK,
                new Intent().putExtra("googleSignInAccount", account), "onGoogle");
        assertEquals("g-1", user.getString("id"));
        assertEquals("a@mail.example", user.getString("email"));
        assertEquals("Ann", user.getString("displayName"));
        // A cancelled Google sign-in is reported with a numeric status code in the error text.
        assertEquals("google login error: 12501",
                login("GOOGLE_LOGIN", 9001, Activity.RESULT_CANCELED, null, "onGoogle").getString("error"));
    }

    @Test
    public void webPageOpensOverTheGameUploadsAFileResumesAndCloses() throws Exception {
        ViewGroup content = activity.findViewById(android.R.id.content);
        Game.call("OPEN_WEB_VIEW", "", "{\"url\":\"https://help.example/\"}");
        // The web view is added as the last child of the content view, so it sits on top of the
        // game.
        WebView page = (WebView) content.getChildAt(content.getChildCount() - 1);
        assertEquals("https://help.example/", shadowOf(page).getLastLoadedUrl());
        assertTrue(page.getSettings().getJavaScriptEnabled());
        assertEquals(activity.getUdeskWebChromeClient(), shadowOf(page).getWebChromeClient());

        final Uri[][] uploaded = new Uri[1][];
        ValueCallback<Uri[]> callback = new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                uploaded[0] = value;
            }
        };
        // The chooser is started for a result under the client's own request code, and null params
        // are accepted.
        activity.getUdeskWebChromeClient().onShowFileChooser(page, callback, null);
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(UdeskWebClient.FILE_CHOOSER_REQUEST, chooser.requestCode);
        Uri file = Uri.parse("content://files/1");
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(file));
        // The picked Uri reaches the page's callback as a one-element array.
        assertArrayEquals(new Uri[]{file}, uploaded[0]);

        Game.controller.pause().resume();
        // Resuming the activity resumes the open web view too.
        assertTrue(shadowOf(page).wasOnResumeCalled());

        Game.call("CLOSE_WEB_VIEW", "", "");
        // Closing removes the web view from the view tree.
        assertNull(page.getParent());
    }
}
