package com.banking.bankinglibrary.utils;

import android.content.Context;
import android.util.Log;

/**
 * App-wide helpers: resources of the app, logging.
 */
public final class Utils {
    private static Context context;

    private Utils() {
    }

    /**
     * Called once by the Application.
     */
    public static void init(Context appContext) {
        context = appContext;
    }

    public static String getString(int resId, Object... formatArgs) {
        return context.getString(resId, formatArgs);
    }

    public static void logDebug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void logError(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
