/*
 * Static logging helpers that each check the shared release flag before writing to
 * android.util.Log. They differ only in level: debug for log and debug, info for info and print,
 * then verbose, warn and error.
 */
package cn.talsalia.crazyfit.util;

import android.util.Log;

/**
 * The app's log. Every call writes to android.util.Log under one tag, and nothing is written
 * once setRelease(true) has been called.
 */
public class LogUtil {

    private static final String TAG = "TalsaLia";

    /**
     * False until setRelease is called, so logging is on for anything that runs before that call.
     */
    private static boolean release = false;

    public static void setRelease(boolean isRelease) {
        release = isRelease;
    }

    public static void log(Object msg) {
        if (!release) {
            // String.valueOf turns a null message into "null" instead of throwing.
            Log.d(TAG, String.valueOf(msg));
        }
    }

    /**
     * Writes under the caller's tag instead of TAG.
     */
    public static void log(String tag, String msg) {
        if (!release) {
            Log.d(tag, msg);
        }
    }

    public static void debug(Object msg) {
        if (!release) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void info(Object msg) {
        if (!release) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void print(Object msg) {
        if (!release) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void trace(Object msg) {
        if (!release) {
            Log.v(TAG, String.valueOf(msg));
        }
    }

    public static void warn(Object msg) {
        if (!release) {
            Log.w(TAG, String.valueOf(msg));
        }
    }

    public static void error(Object msg) {
        if (!release) {
            Log.e(TAG, String.valueOf(msg));
        }
    }
}
