/* Stand-in for Google Sign-In's GoogleSignInClient: gives the Intent that starts a sign-in
   (it also carries a boolean extra "requestEmail" telling whether the email was asked for). */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {
    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent(ACTION_SIGN_IN);
        intent.putExtra("requestEmail", options != null && options.isEmailRequested());
        return intent;
    }
}
