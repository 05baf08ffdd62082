// Stand-in for Google Sign-In (a sign-in service, not rebuilt): the sign-in step's result intent
// carries the server auth code under EXTRA_SERVER_AUTH_CODE; without one the sign-in failed.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    public static final String EXTRA_SERVER_AUTH_CODE = "serverAuthCode";

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String code = data == null ? null : data.getStringExtra(EXTRA_SERVER_AUTH_CODE);
        if (code == null) {
            return Task.forException(new Exception("Sign-in was cancelled or failed"));
        }
        return Task.forResult(new GoogleSignInAccount(code));
    }
}
