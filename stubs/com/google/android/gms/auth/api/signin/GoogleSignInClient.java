// Stand-in for the Google sign-in client: silent sign-in answers with the account already signed in
// on the device, and the sign-in screen's result comes back through onActivityResult.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import tasks.Task;

public class GoogleSignInClient {
    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    /** Signs in silently: succeeds only with an account already signed in. */
    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        // Unlike the library's client, which asks Play services and can sign a returning user in,
        // this one succeeds only with an account already set.
        if (account == null) return Task.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
        return Task.forResult(account);
    }

    /** The intent of the sign-in screen. */
    public Intent getSignInIntent() {
        return new Intent(GoogleSignIn.ACTION_SIGN_IN);
    }
}
