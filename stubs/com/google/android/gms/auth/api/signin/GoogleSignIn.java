// Stand-in for Play services' sign-in: the account comes from the sign-in screen's result Intent
// (AccountManager.KEY_ACCOUNT_NAME), and the last one signed in is kept for the run.
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;

import java.util.LinkedHashSet;

public final class GoogleSignIn {

    /** GoogleSignInStatusCodes.SIGN_IN_CANCELLED */
    public static final int SIGN_IN_CANCELLED = 12501;

    static GoogleSignInOptions pendingOptions = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;
    /**
     * Kept only in memory for the run, unlike Play services, which stores the signed-in account on
     * the device so it outlives the process.
     */
    private static GoogleSignInAccount lastAccount;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastAccount;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String name = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (name == null) {
            return Task.forFailure(new ApiException(SIGN_IN_CANCELLED));
        }
        lastAccount = new GoogleSignInAccount(name, new LinkedHashSet<>(pendingOptions.scopes));
        return Task.forResult(lastAccount);
    }

    public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
        if (account == null) {
            return false;
        }
        for (Scope scope : scopes) {
            if (!account.grantedScopes.contains(scope)) {
                return false;
            }
        }
        return true;
    }
}
