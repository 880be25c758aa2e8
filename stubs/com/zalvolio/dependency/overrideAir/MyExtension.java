package com.zalvolio.dependency.overrideAir;

import android.util.Log;

/**
 * Stand-in for the shared dependency extension. Its registration is a licence check, which this
 * stand-in always refuses, and it knows of no demo library; traces go to the log.
 */
public class MyExtension {
    public static boolean hasAnyDemoAne() {
        return false;
    }

    public static boolean isAneRegistered(String aneName) {
        return false;
    }

    public static void toTrace(String aneName, String className, String message) {
        Log.d(aneName, className + ": " + message);
    }
}
