// Stand-in for Google sign-in: no account is signed in until a test signs one in, or until the
// sign-in screen's result intent carries one.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import tasks.Task;

public class GoogleSignIn {
    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    private static final String EXTRA_ACCOUNT = "account";
    private static final String EXTRA_STATUS = "status";
    /** Status code of a result that came back without an answer. */
    private static final int INTERNAL_ERROR = 8;

    /**
     * Kept only for the life of the process here, while the library stores the last signed-in
     * account across restarts.
     */
    private static GoogleSignInAccount lastAccount;

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        // The options are ignored here; the library's client signs in with their scopes.
        return new GoogleSignInClient(context);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastAccount;
    }

    /** Reads the sign-in screen's result; an account in it becomes the signed-in account. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data != null && data.hasExtra(EXTRA_ACCOUNT)) {
            lastAccount = new GoogleSignInAccount(data.getStringExtra(EXTRA_ACCOUNT));
            return Task.forResult(lastAccount);
        }
        int status = data != null ? data.getIntExtra(EXTRA_STATUS, INTERNAL_ERROR) : INTERNAL_ERROR;
        return Task.forException(new ApiException(new Status(status)));
    }

    /** Test hook: signs the account with this id in on the device, or signs out with null. */
    public static void setLastSignedInAccount(String id) {
        lastAccount = id != null ? new GoogleSignInAccount(id) : null;
    }

    /** Test hook: the sign-in screen's result when the user signs in with the account of this id. */
    public static Intent accountResult(String id) {
        return new Intent(ACTION_SIGN_IN).putExtra(EXTRA_ACCOUNT, id);
    }

    /** Test hook: the sign-in screen's result when sign-in fails with this status code. */
    public static Intent errorResult(int statusCode) {
        return new Intent(ACTION_SIGN_IN).putExtra(EXTRA_STATUS, statusCode);
    }
}
