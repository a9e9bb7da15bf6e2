package com.voipswitch.util;

import android.util.Log;

/**
 * Stand-in for the SDK's logger: writes to android.util.Log.
 */
public final class Logger {

    private static final String TAG = "jtel";

    private Logger() {
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void logException(Throwable e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
