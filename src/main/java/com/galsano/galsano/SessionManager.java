package com.galsano.galsano;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * The signed-in user, kept in SharedPreferences as the API's user JSON (ID, full_name,
 * subscription) under KEY_USER.
 */
public class SessionManager {

    public static final String KEY_USER = "user";
    private static final String PREF_NAME = "session";
    private final Context context;
    private final SharedPreferences pref;

    public SessionManager(Context context) {
        this.context = context;
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void createLoginSession(String user) {
        pref.edit().putString(KEY_USER, user).commit();
    }

    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(KEY_USER, pref.getString(KEY_USER, null));
        return user;
    }

    /**
     * Clears the session and opens the sign-in screen as a new task, since the context is the
     * application's.
     */
    public void logoutUser() {
        pref.edit().clear().commit();
        Intent login = new Intent(context, LoginActivity.class);
        login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(login);
    }
}
