/*
 * Runs Google sign-in with the email requested, and sends the account to Unity under the return
 * function stored for GOOGLE_LOGIN. InitGoogleSignIn builds the client and must run before signIn,
 * which reads it. signIn starts the sign-in screen under RC_SIGN_IN, and the host activity must
 * forward the result to onActivityResult.
 */
package com.rallalia.backgammon.google;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.rallalia.backgammon.JavaBridge;
import com.rallalia.backgammon.MainActivity;
import com.rallalia.backgammon.enumType.EMsgType;
import com.rallalia.backgammon.enumType.ErrorType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google sign-in: the account to Unity, or an error with the sign-in status code.
 */
public class GoogleLogin {
    public static final int RC_SIGN_IN = 9001;

    private GoogleSignInClient client;

    public void InitGoogleSignIn() {
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        client = GoogleSignIn.getClient(MainActivity.getInstance(), options);
    }

    public void signIn() {
        MainActivity.getInstance().startActivityForResult(client.getSignInIntent(), RC_SIGN_IN);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes belong to other handlers, so the activity can pass every result
        // here.
        if (requestCode != RC_SIGN_IN) {
            return;
        }
        try {
            // getResult throws ApiException when sign-in fails or is cancelled; its status code is
            // appended to the error text as digits.
            GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
            JSONObject result = new JSONObject();
            result.put("id", account.getId());
            result.put("email", account.getEmail());
            result.put("displayName", account.getDisplayName());
            result.put("idToken", account.getIdToken());
            JavaBridge.sendToUnity(JavaBridge.getReturnMsgType(EMsgType.GOOGLE_LOGIN), result);
        } catch (ApiException e) {
            JavaBridge.backError(EMsgType.GOOGLE_LOGIN, ErrorType.ERROR_GOOGLE_LOGIN.getMsgType() + e.getStatusCode());
        } catch (JSONException e) {
            // A JSON error is only printed, and then no answer reaches Unity.
            e.printStackTrace();
        }
    }
}
