/*
 * Android account authenticator that sends sign-in work to the ActAuth activity. addAccount always
 * answers with an intent for ActAuth that carries the caller's response object, the account type,
 * the token type and the "action" option. getAuthToken first tries Auth.login with the account's
 * stored password. If that yields a token, it returns the account name and type plus the nick and
 * moderator flag. Otherwise it returns the same kind of ActAuth intent, now naming the account.
 * The remaining operations return null, and hasFeatures reports no features.
 */
package com.lorriza.truefishing.api.auth;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorriza.truefishing.api.web.Auth;

public class Authenticator extends AbstractAccountAuthenticator {

	public final Context context;

	public Authenticator(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType, String[] feas, Bundle opt) {
		Intent intent = new Intent(context, ActAuth.class);
		// The "action" value is copied from the caller's options bundle, so whoever calls
		// addAccount decides what ActAuth is told to do.
		intent.putExtra("action", opt.getString("action"));
		// The AccountManager response travels inside the intent, so the activity, not this method,
		// is the one holding it when the flow finishes.
		intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
		intent.putExtra("ACCOUNT_TYPE", accountType);
		intent.putExtra("AUTH_TYPE", authTokenType);

		Bundle res = new Bundle();
		res.putParcelable(AccountManager.KEY_INTENT, intent);
		return res;
	}

	@Override
	public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
		AccountManager am = AccountManager.get(context);
		Auth.Token t = Auth.login(context, account.name, am.getPassword(account));
		// Login counts as successful only when the returned token is non-null. The token itself is
		// not put in the result, which carries the nick and moderator flag instead.
		if (t.token != null) {
			Bundle res = new Bundle();
			res.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
			res.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
			res.putString(AccountManager.KEY_AUTHTOKEN, null);
			res.putString("nick", t.nick);
			res.putBoolean("moderator", t.moderator);
			return res;
		}

		// When login gives no token, the caller gets an intent instead of a result. Unlike
		// addAccount, this intent also names the account.
		Intent intent = new Intent(context, ActAuth.class);
		intent.putExtra("action", options.getString("action"));
		intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
		intent.putExtra("ACCOUNT_TYPE", account.type);
		intent.putExtra("AUTH_TYPE", authTokenType);
		intent.putExtra("ACCOUNT_NAME", account.name);

		Bundle res = new Bundle();
		res.putParcelable(AccountManager.KEY_INTENT, intent);
		return res;
	}

	@Override
	public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
		return null;
	}

	@Override
	public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
		return null;
	}

	@Override
	public String getAuthTokenLabel(String authTokenType) {
		return "Main";
	}

	@Override
	public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
		return null;
	}

	@Override
	public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] feas) {
		Bundle res = new Bundle();
		// The answer is false whatever features are asked for.
		res.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
		return res;
	}
}
