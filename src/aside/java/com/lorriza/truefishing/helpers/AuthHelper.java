/*
 * Keeps one app account of the game's own type in Android's AccountManager and ties it to the
 * shared GameEngine state. auth and addAccount ask the account authenticator for a token or a new
 * account, passing an "action" option. When the result holds "nick", they mark the helper as
 * authed and copy profile fields into GameEngine. Once authed, sync asks the content framework to
 * run a sync for the account. saveData and loadData move level, experience, fish count and money
 * between GameEngine and the account's user data as strings.
 */
package com.lorriza.truefishing.helpers;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.lorriza.truefishing.ActSettings;
import com.lorriza.truefishing.AppInit;
import com.lorriza.truefishing.GameEngine;
import com.lorriza.truefishing.R;
import com.lorriza.truefishing.api.auth.ActSync;
import com.lorriza.truefishing.api.web.WebEngine;
import com.lorriza.truefishing.util.inventory.Patcher;

import java.io.IOException;

import org.json.JSONArray;

public class AuthHelper {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static AuthHelper instance;

    private final GameEngine props = GameEngine.getInstance();

    private Account account;
    private final AccountManager am;

    /**
     * Set only when an authenticator result held "nick" or setAccount was called, and cleared by
     * logout. It gates loadData and isConnected, while saveData needs only an account.
     */
    private boolean authed;

    private AuthHelper() {
        am = AccountManager.get(AppInit.getContext());

        // With exactly one account it is adopted. With two or more, every one is removed and
        // account stays null, so the user has to log in again. With none, account also stays null.
        Account[] accs = am.getAccountsByType("com.lorriza.truefishing");
        if (accs.length == 1) {
            account = accs[0];
        } else if (accs.length > 1) {
            for (Account acc : accs) {
                am.removeAccount(acc, null, null);
            }
        }
    }

    public static AuthHelper getInstance() {
        if (instance == null)
            instance = new AuthHelper();

        return instance;
    }

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
        authed = true;
    }

    /**
     * Returns the names of Google accounts on the device, or null rather than an empty array when
     * there are none, so callers must check for null.
     */
    public JSONArray getGoogleAccounts() {
        JSONArray result;

        Account[] accs = am.getAccountsByType("com.google");
        if (accs.length == 0) {
            result = null;
        } else {
            result = new JSONArray();
            for (Account acc : accs) {
                result.put(acc.name);
            }
        }

        return result;
    }

    public void auth(final Activity act) {
        // Silent login with the stored account; nothing happens without an account or without a
        // network.
        if (account == null || !WebEngine.isNetworkConnected(act)) return;

        Bundle options = new Bundle();
        options.putString("action", "login");

        am.getAuthToken(account, act.getString(R.string.token_type), options, act, future -> {
            Bundle result;
            try {
                result = future.getResult();
            } catch (OperationCanceledException e) {
                return;
            } catch (AuthenticatorException | IOException e) {
                Toast.makeText(act, R.string.auth_error, Toast.LENGTH_SHORT).show();
                return;
            }

            // The assignment both stores and tests the flag, so a result without "nick" leaves the
            // helper unauthed and skips the profile update.
            if (authed = result.containsKey("nick")) {
                props.online_nick = result.getString("nick");
                props.moderator = result.getBoolean("moderator");
                props.checkOnlineTour();
                Toast.makeText(act, act.getString(R.string.auth_toast, props.online_nick), Toast.LENGTH_SHORT).show();
                // A sync without the "save" flag starts right after login.
                sync(act, false);
                // The clock check runs unless the "show_ntp_warning" setting was turned off; it
                // defaults to on.
                if (act.getSharedPreferences("settings", 0).getBoolean("show_ntp_warning", true))
                    WebEngine.checkTime();
            }
        }, null);
    }

    public void login(ActSettings act) {
        addAccount(act, "login");
    }

    public void register(ActSettings act) {
        addAccount(act, "register");
    }

    /**
     * Shared by login and register, which differ only in the "action" option the authenticator
     * receives.
     */
    private void addAccount(final ActSettings act, String action) {
        Bundle opts = new Bundle();
        opts.putString("action", action);

        am.addAccount("com.lorriza.truefishing", act.getString(R.string.token_type), null, opts, act, future -> {
            Bundle result;
            try {
                result = future.getResult();
            } catch (OperationCanceledException e) {
                return;
            } catch (AuthenticatorException | IOException e) {
                act.showShortToast(R.string.auth_error);
                return;
            }

            if (authed = result.containsKey("nick")) {
                // The new account is read back from AccountManager and accepted only if exactly
                // one account of this type exists.
                final Account[] accounts = am.getAccountsByType("com.lorriza.truefishing");
                if (accounts.length != 1) {
                    act.showShortToast(R.string.auth_error);
                    return;
                }

                account = accounts[0];
                props.online_nick = result.getString("nick");

                // Widget updates run on the UI thread. saveData then writes the current GameEngine
                // progress into the new account before ActSync opens with the account name as
                // "email".
                act.runOnUiThread(() -> {
                    act.binding.onlineNick.setText(props.online_nick);
                    act.binding.setAuthed(true);
                    saveData();
                    Intent intent = new Intent(act, ActSync.class).putExtra("email", account.name);
                    act.startActivityForResult(intent, 0);
                });
            }
        }, null);
    }

    /**
     * With delete false the account is kept for a later auth; with true it is also removed from
     * the device.
     */
    public void logout(boolean delete) {
        props.online_nick = "";
        authed = false;
        if (account != null && delete) {
            am.removeAccount(account, null, null);
            account = null;
        }
    }

    /**
     * Runs only when isConnected holds. The manual and expedited extras ask the framework to start
     * now, and "save" is passed through to the sync handler.
     */
    public void sync(Context context, boolean save) {
        if (isConnected(context)) {
            Bundle extras = new Bundle();
            extras.putBoolean("save", save);
            extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
            extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
            ContentResolver.requestSync(account, AppInit.getContext().getString(R.string.authority), extras);
        }
    }

    public void applyPatch() {
        // Requires a non-null account, whose name is handed to Patcher.
        new Patcher().execute(account.name);
    }

    public void loadData() {
        // Reads back the values saveData wrote under the same keys and parses each as an int.
        if (!authed)  // no data
            return;

        props.lvl = Integer.parseInt(am.getUserData(account, "level"));
        props.exp = Integer.parseInt(am.getUserData(account, "exp"));
        props.countfish = Integer.parseInt(am.getUserData(account, "countfish"));
        props.balance = Integer.parseInt(am.getUserData(account, "money"));
    }

    public void saveData() {
        // Needs only a local account, not a completed login.
        if (account == null) // no local account
            return;

        am.setUserData(account, "level", String.valueOf(props.lvl));
        am.setUserData(account, "exp", String.valueOf(props.exp));
        am.setUserData(account, "countfish", String.valueOf(props.countfish));
        am.setUserData(account, "money", String.valueOf(props.balance));
    }

    public boolean isConnected(Context context) {
        return WebEngine.isNetworkConnected(context) && authed && account != null;
    }
}
