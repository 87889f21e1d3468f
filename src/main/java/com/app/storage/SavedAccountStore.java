package com.app.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads the account and password kept in the preferences file "saved_account", the older place
 * of the saved login that WelcomeActivity falls back on when AccountDb holds none.
 */
public class SavedAccountStore {

    private static final String PREFS_NAME = "saved_account";

    public static class SavedAccount {
        public String account;
        public String password;
    }

    /**
     * The saved login, or null when no account is saved.
     */
    public static SavedAccount getSavedAccount(Context context) {
        // MODE_PRIVATE keeps the file readable by this app alone.
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The account key alone decides; the password can still come back null if only the account
        // was written.
        if (!prefs.contains("account")) {
            return null;
        }
        SavedAccount savedAccount = new SavedAccount();
        savedAccount.account = prefs.getString("account", null);
        savedAccount.password = prefs.getString("password", null);
        return savedAccount;
    }
}
