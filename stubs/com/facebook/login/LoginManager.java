/* Stand-in for the Facebook SDK's LoginManager: starts the login activity and turns its
   result (string extras "access_token" and "user_id") into a LoginResult. */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    public static final int REQUEST_CODE = 64206;

    static final String FACEBOOK_ACTIVITY = "com.facebook.FacebookActivity";
    static final String EXTRA_PERMISSIONS = "permissions";
    static final String EXTRA_ACCESS_TOKEN = "access_token";
    static final String EXTRA_USER_ID = "user_id";

    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager manager, FacebookCallback<LoginResult> callback) {
        if (!(manager instanceof CallbackManagerImpl)) {
            throw new FacebookException("unexpected CallbackManager; use CallbackManager.Factory.create()");
        }
        ((CallbackManagerImpl) manager).registerCallback(REQUEST_CODE,
                (resultCode, data) -> deliver(resultCode, data, callback));
    }

    /**
     * Always starts FacebookActivity by class name, with the permissions as an extra. The SDK can
     * also log in through the Facebook app or a browser.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent().setClassName(activity, FACEBOOK_ACTIVITY);
        ArrayList<String> list = permissions == null ? new ArrayList<>() : new ArrayList<>(permissions);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS, list);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    private static void deliver(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
            return;
        }
        String token = data == null ? null : data.getStringExtra(EXTRA_ACCESS_TOKEN);
        if (resultCode == Activity.RESULT_OK && token != null) {
            String userId = data.getStringExtra(EXTRA_USER_ID);
            // The result holds only the token. The SDK also stores it as the current access token
            // and lists granted and denied permissions in LoginResult.
            callback.onSuccess(new LoginResult(new AccessToken(token, userId)));
        } else if (resultCode == Activity.RESULT_OK) {
            callback.onError(new FacebookException("login finished without an access token"));
        } else {
            callback.onError(new FacebookException("login failed with result code " + resultCode));
        }
    }
}
