package com.google.firebase;

import android.content.Context;

/**
 * Stand-in for the Firebase app, which cannot be had here (no Firebase project, no server). It
 * only keeps the application context, for the Remote Config stand-in.
 */
public class FirebaseApp {
    private static FirebaseApp instance;
    private final Context mContext;

    private FirebaseApp(Context context) {
        mContext = context;
    }

    public static FirebaseApp initializeApp(Context context) {
        instance = new FirebaseApp(context.getApplicationContext());
        return instance;
    }

    /**
     * Gives null before initializeApp here, unlike Firebase, which throws IllegalStateException.
     */
    public static FirebaseApp getInstance() {
        return instance;
    }

    public Context getApplicationContext() {
        return mContext;
    }
}
