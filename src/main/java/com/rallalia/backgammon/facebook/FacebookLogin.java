/*
 * Wraps the Facebook SDK for login and link sharing, and reports login outcomes to Unity through
 * JavaBridge under the return function last stored for FB_LOGIN. init must run before login,
 * because it registers the result callback with LoginManager and keeps the CallbackManager. The
 * host activity must also pass its activity results to onActivityResult, since the callback only
 * runs once a result reaches that manager. share opens the SDK share dialog with just a link.
 */
package com.rallalia.backgammon.facebook;

import android.content.Intent;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.rallalia.backgammon.JavaBridge;
import com.rallalia.backgammon.MainActivity;
import com.rallalia.backgammon.enumType.EMsgType;
import com.rallalia.backgammon.enumType.ErrorType;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Facebook login and link sharing through the Facebook SDK.
 */
public class FacebookLogin {
    private CallbackManager callbackManager;

    public void init() {
        CallbackManager manager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(manager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                JSONObject data = new JSONObject();
                try {
                    // On success, sends {accessToken, userId}. A JSONException is only printed,
                    // and any fields already put are still sent.
                    data.put("accessToken", result.getAccessToken().getToken());
                    data.put("userId", result.getAccessToken().getUserId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JavaBridge.sendToUnity(JavaBridge.getReturnMsgType(EMsgType.FB_LOGIN), data);
            }

            @Override
            public void onCancel() {
                // A cancel sends the fixed cancel text with no detail appended.
                JavaBridge.backError(EMsgType.FB_LOGIN, ErrorType.ERROR_FB_LOGIN_CANCEL.getMsgType());
            }

            @Override
            public void onError(FacebookException error) {
                JavaBridge.backError(EMsgType.FB_LOGIN, ErrorType.ERROR_FB_LOGIN.getMsgType() + error.getMessage());
            }
        });
        // Assigned only after registration; until init runs, onActivityResult drops every result.
        callbackManager = manager;
    }

    public void login() {
        // Asks only for public_profile.
        LoginManager.getInstance().logInWithReadPermissions(MainActivity.getInstance(), Arrays.asList("public_profile"));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void share(String link) {
        new ShareDialog(MainActivity.getInstance()).show(new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(link))
                .build());
    }
}
