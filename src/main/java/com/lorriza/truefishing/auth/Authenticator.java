/*
 * Connects the app's account type to Android's AccountManager. When an account is added, the
 * result is a KEY_INTENT bundle that opens ActAuth. The same happens when a token request fails.
 * In both cases the intent carries the original AccountAuthenticatorResponse, so the activity can
 * answer the caller that is still waiting. A token request first tries a new login through
 * LoginFunction with the password stored on the account, and blocks until that login finishes.
 * Confirming credentials, editing properties and updating credentials return null, and a feature
 * check always reports false.
 */
package com.lorriza.truefishing.auth;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;

import com.lorriza.truefishing.web.Auth;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

public final class Authenticator extends AbstractAccountAuthenticator {
    /**
     * The owning service. It is the Context for each ActAuth intent and, through LoginFunction,
     * for AccountManager and the login call.
     */
    public final AuthService context;

    public Authenticator(AuthService context) {
        super(context);
        this.context = context;
    }

    @Override
    public final Bundle addAccount(AccountAuthenticatorResponse response,
            String accountType, String authTokenType, String[] requiredFeatures,
            Bundle options) {
        // No account exists yet, so the bundle holds an intent instead of a result. The "action"
        // value from options goes to ActAuth unchanged, and the response lets ActAuth finish this
        // request later.
        Intent act = new Intent(context, ActAuth.class);
        act.putExtra("action", options.getString("action"));
        act.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        act.putExtra("ACCOUNT_TYPE", accountType);
        Bundle ret = new Bundle();
        ret.putParcelable(AccountManager.KEY_INTENT, act);
        return ret;
    }

    @Override
    public final Bundle getAuthToken(AccountAuthenticatorResponse response,
            Account account, String authTokenType, Bundle options) {
        // Stays null when the login throws, and the check below treats that the same as a rejected
        // login.
        Auth.LoginData lr = null;
        // Any exception from the blocking login is dropped here, so the user gets the ActAuth
        // screen instead of an error result.
        try {
            // log in with the stored password on the IO dispatcher
            lr = (Auth.LoginData) BuildersKt.runBlocking(Dispatchers.getIO(),
                    new LoginFunction(this, account));
        } catch (Exception ignored) {}

        if (lr == null || !lr.success) {
            // we couldn't authorize so ask for password
            Intent act = new Intent(context, ActAuth.class);
            act.putExtra("action", options.getString("action"));
            act.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
            act.putExtra("ACCOUNT_TYPE", account.type);
            // Unlike addAccount, this also passes the account name, so ActAuth knows which
            // existing account needs credentials.
            act.putExtra("ACCOUNT_NAME", account.name);
            Bundle ret = new Bundle();
            ret.putParcelable(AccountManager.KEY_INTENT, act);
            return ret;
        } else {
            Bundle ret = new Bundle();
            ret.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
            ret.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
            // The server's token (null when it sends none); callers also get the nick, and the
            // moderator key is present only when true, so its absence means false.
            ret.putString(AccountManager.KEY_AUTHTOKEN, lr.token);
            ret.putString("nick", lr.nick);
            if (lr.moderator) ret.putBoolean("moderator", true);
            return ret;
        }
    }

    @Override
    public final String getAuthTokenLabel(String authTokenType) {
        // The same label is returned for every token type.
        return "Main";
    }

    @Override
    public final Bundle confirmCredentials(AccountAuthenticatorResponse response,
            Account account, Bundle options) {
        return null;
    }

    @Override
    public final Bundle editProperties(AccountAuthenticatorResponse response,
            String accountType) {
        return null;
    }

    @Override
    public final Bundle hasFeatures(AccountAuthenticatorResponse response,
            Account account, String[] requiredFeatures) {
        final Bundle result = new Bundle();
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false); // supports nothing
        return result;
    }

    @Override
    public final Bundle updateCredentials(AccountAuthenticatorResponse response,
            Account account, String authTokenType, Bundle options) {
        return null;
    }
}
