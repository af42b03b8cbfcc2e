package com.norlatro.layout.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.bean.UserInfo;

import java.util.ArrayList;

/**
 * The accounts saved on this device (file MixAccountInfo, one JSON list), one per account name,
 * the last saved first. Changes are written by commit.
 */
public class AccountHelper {

    private final SharedPreferences settings;
    private final ArrayList<UserInfo> accounts;

    public AccountHelper(Context context) {
        settings = context.getSharedPreferences("MixAccountInfo", Context.MODE_PRIVATE);
        // The whole list is read once. A missing key reads as "[]"; Gson can still yield null, for
        // example for stored "null", hence the guard.
        ArrayList<UserInfo> saved = new Gson().fromJson(settings.getString("accounts", "[]"),
                new TypeToken<ArrayList<UserInfo>>() {
                }.getType());
        accounts = saved == null ? new ArrayList<UserInfo>() : saved;
    }

    /**
     * This is the live list; changes made to it are written at the next commit.
     */
    public ArrayList<UserInfo> getAccountList() {
        return accounts;
    }

    public UserInfo findUserByAccount(String account) {
        for (UserInfo user : accounts) {
            // account must not be null. Matching is exact and case-sensitive, and the first match
            // wins.
            if (account.equals(user.getAccount())) {
                return user;
            }
        }
        return null;
    }

    /** Saves the user under its account name, first in the list, replacing the one saved before. */
    public void saveAccount(UserInfo user) {
        // Removing first keeps one entry per account name. For example, [a, b, c] with b saved
        // gives [b, a, c].
        UserInfo old = findUserByAccount(user.getAccount());
        if (old != null) {
            accounts.remove(old);
        }
        // Only in memory; nothing is written until commit.
        accounts.add(0, user);
    }

    public void saveSessionAccount(UserInfo user) {
        saveAccount(user);
    }

    public void saveUser(UserInfo user) {
        saveAccount(user);
    }

    public void updateUser(UserInfo user) {
        saveAccount(user);
    }

    /** Writes the account just saved as the last login. */
    public void saveLastLogin() {
        commit();
    }

    public void clearAccountData(String account) {
        // Commits at once, unlike saveAccount. An unknown account writes nothing.
        UserInfo user = findUserByAccount(account);
        if (user != null) {
            accounts.remove(user);
            commit();
        }
    }

    public void commit() {
        // commit() writes synchronously on the calling thread and replaces the whole stored list.
        settings.edit().putString("accounts", new Gson().toJson(accounts)).commit();
    }

    /** Nothing is held open: the list was read when the helper was made. */
    public void close() {
    }
}
