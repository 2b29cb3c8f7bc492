/* Stand-in for Google Sign-In's GoogleSignInAccount: the signed-in user,
   read from a Bundle with keys "id", "email", "displayName" and "idToken". */
package com.google.android.gms.auth.api.signin;

import android.os.Bundle;

public class GoogleSignInAccount {
    private final String id;
    private final String email;
    private final String displayName;
    private final String idToken;

    public GoogleSignInAccount(Bundle bundle) {
        this.id = bundle.getString("id");
        this.email = bundle.getString("email");
        this.displayName = bundle.getString("displayName");
        this.idToken = bundle.getString("idToken");
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getIdToken() {
        return idToken;
    }
}
