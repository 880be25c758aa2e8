package com.adobe.fre;

import android.app.Activity;
import android.util.Log;

import air.com.adobe.appentry.AppEntry;

import java.util.Map;

/**
 * Stand-in for the AIR runtime's FREContext. getActivity() gives the running AppEntry, and a
 * status event goes to AIR's side, which here is the log under the tag "AIR".
 */
public abstract class FREContext {
    public abstract Map<String, FREFunction> getFunctions();

    public abstract void dispose();

    public Activity getActivity() {
        return AppEntry.running;
    }

    public void dispatchStatusEventAsync(String code, String level) {
        Log.i("AIR", code + " " + level);
    }
}
