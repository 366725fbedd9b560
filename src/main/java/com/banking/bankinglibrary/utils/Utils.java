/*
 * Holds the application context, set once in init, and serves resources, preferences and logging
 * from it. Every method except the logging ones needs init to have run first, or the null context
 * throws. It also keeps the inactivity logout deadline, which updateLogout moves forward.
 */
package com.banking.bankinglibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.Log;

import java.util.Locale;

/**
 * App-wide helpers: resources of the app, logging.
 */
public final class Utils {
    /**
     * 5 * 60 * 1000 = 300000 ms, which is five minutes.
     */
    private static final long LOGOUT_AFTER_MILLIS = 5 * 60 * 1000;
    private static Context context;
    /**
     * When the signed-in user is logged out for inactivity, on the elapsed-realtime clock.
     */
    public static long logoutTime;

    private Utils() {
    }

    /**
     * Called once by the Application.
     */
    public static void init(Context appContext) {
        // The application context lives as long as the process, so keeping it statically does not
        // hold on to any activity.
        context = appContext;
    }

    /**
     * Formats with the given arguments when the resource has placeholders.
     */
    public static String getString(int resId, Object... formatArgs) {
        return context.getString(resId, formatArgs);
    }

    public static int getColor(int resId) {
        return context.getColor(resId);
    }

    public static Drawable getDrawable(int resId) {
        return context.getDrawable(resId);
    }

    /**
     * The locale the app's resources are shown in.
     */
    public static Locale getSupportedLocale() {
        // The first locale in the resources' configuration, which is the one resources are
        // resolved for first.
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    public static SharedPreferences getPreferences() {
        return context.getSharedPreferences("app", Context.MODE_PRIVATE);
    }

    /**
     * The user did something: the inactivity logout starts counting again.
     */
    public static void updateLogout() {
        // The elapsed-realtime clock counts through sleep and ignores changes to the wall clock.
        // For example, a call at 1000000 sets logoutTime to 1300000.
        logoutTime = SystemClock.elapsedRealtime() + LOGOUT_AFTER_MILLIS;
    }

    public static void logDebug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void logError(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
