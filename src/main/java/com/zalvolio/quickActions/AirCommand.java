/*
 * Handles every call from the ActionScript side of the quick-actions extension, choosing what to
 * do from a command name passed as the first argument. Each call lazily captures the activity, the
 * shortcut system service (API 25 and later) and a private preferences store named after the
 * extension, then runs one of four commands. Shortcut items arrive as a JSON array and become
 * dynamic launcher shortcuts, each starting ShortcutHandlerActivity with a type extra. When no
 * extension context exists, that activity saves the type under the shared key, and initANE later
 * reads, dispatches and removes it, so a shortcut that cold-starts the app still reaches the
 * script.
 */
package com.zalvolio.quickActions;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.zalvolio.Conversions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AirCommand implements FREFunction
{
    /**
     * Names must match the command strings sent from the script exactly; commands.valueOf throws
     * IllegalArgumentException for any other string.
     */
    private enum commands{
        isTestVersion, initANE, setShortcutItems, clearShortcutItems
    }

    // Shortcut Manager object
    // requires API level 25 to run
    private ShortcutManager shortcutManager;

    /**
     * Becomes true once the test-version dialog has been shown.
     */
    private boolean isDialogCalled = false;
    /**
     * Becomes true when the user presses OK in that dialog.
     */
    private boolean isDialogClicked = false;

    private Activity _activity;
    private BroadcastReceiver chargingStateChangeReceiver;
    private SharedPreferences _prefs;

    /**
     * Skips the notice when either check on the shared helper returns true: a demo extension is
     * present, or this extension's name is registered.
     */
    private void showTestVersionDialog(){
        if(com.zalvolio.dependency.overrideAir.MyExtension.hasAnyDemoAne()) return;
        if(com.zalvolio.dependency.overrideAir.MyExtension.isAneRegistered(MyExtension.ANE_NAME)) return;

        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(_activity);
        alertDialogBuilder.setTitle("DEMO ANE!");

        // set dialog message
        alertDialogBuilder.setMessage("The library '" + MyExtension.ANE_NAME + "' is not registered!");

        // Not cancelable, so the dialog closes only through the OK button.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                isDialogClicked = true;
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        isDialogCalled = true;
    }

    @Override
    public FREObject call(FREContext freContext, FREObject[] freObjects) {

        // Index 0 always carries the command name; setShortcutItems also reads its JSON from index
        // 1.
        final String command = Conversions.AirToJava_String(freObjects[0]);
        // The activity from the first call is kept for all later calls.
        if(_activity == null) _activity = freContext.getActivity();

        // The shortcut service exists from API 25 (N_MR1); below that it stays null, and each
        // shortcut command has its own version check that skips it.
        if(shortcutManager == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1){
            shortcutManager = (ShortcutManager) _activity.getSystemService(Context.SHORTCUT_SERVICE);
        }
        if(_prefs == null){
            // Same preferences name and mode as ShortcutHandlerActivity, so both read and write
            // the same pending shortcut key.
            _prefs = _activity.getSharedPreferences(MyExtension.ANE_NAME, Context.MODE_PRIVATE);
        }

        switch (commands.valueOf(command)){
            case isTestVersion:
                showTestVersionDialog();
                break;
            case initANE:
                // A stored type means a shortcut launched the app while no extension context
                // existed.
                String shortcutType = _prefs.getString(MyExtension.SHORTCUT_KEY, null);

                if(shortcutType != null){
                    MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(MyExtension.OPENED, shortcutType);
                }

                // no matter if it worked or not. clean up the key.
                _prefs.edit().remove(MyExtension.SHORTCUT_KEY).apply();

                break;
            case setShortcutItems:
                // Malformed JSON or a missing field is traced instead of being returned to the
                // script, and no shortcuts are changed.
                try {
                    setShortcutItems(Conversions.AirToJava_String(freObjects[1]));
                } catch (Exception e) {
                    toTrace(e.getMessage());
                }
                break;
            case clearShortcutItems:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                    shortcutManager.removeAllDynamicShortcuts();
                }
                break;
        }
        return null;
    }

    private void setShortcutItems(String json) throws JSONException {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            // The new list replaces all previously set dynamic shortcuts.
            List<ShortcutInfo> list = deserializeShortcuts(new JSONArray(json));
            shortcutManager.setDynamicShortcuts(list);
        }
    }

    /**
     * The NewApi lint warning is suppressed because the one caller, setShortcutItems, already
     * checks for API 25.
     */
    @SuppressLint("NewApi")
    private List<ShortcutInfo> deserializeShortcuts(JSONArray jsonArray) throws JSONException {

        final List<ShortcutInfo> shortcuts = new ArrayList<>();
        Context ctx = _activity.getApplicationContext();

        // Each entry needs type and localizedTitle and may have icon, e.g.
        // {"type":"search","localizedTitle":"Search","icon":"ic_search"}; a missing required field
        // throws JSONException and aborts the whole list.
        for (int i = 0; i < jsonArray.length(); i++) {

            final JSONObject shortcutDict = jsonArray.getJSONObject(i);

            String icon;
            if(shortcutDict.has("icon")){
                icon = shortcutDict.getString("icon");
            }else{
                icon = null;
            }

            final String type = shortcutDict.getString("type");
            final String localizedTitle = shortcutDict.getString("localizedTitle");

            // The type doubles as the shortcut id and is later sent back to the script as the
            // event payload.
            final ShortcutInfo.Builder builder = new ShortcutInfo.Builder(ctx, type);

            if(icon != null){
                // The icon is a drawable resource name looked up in the app's own package;
                // getIdentifier returns 0 when no such drawable exists, leaving the shortcut
                // without an icon.
                int drawableResourceId = ctx.getResources().getIdentifier(icon, "drawable", ctx.getPackageName());

                if (drawableResourceId > 0) {
                    final Icon ico = Icon.createWithResource(ctx, drawableResourceId);
                    builder.setIcon(ico);
                }
            }

            // The same title is used for both the long and the short label.
            builder.setLongLabel(localizedTitle);
            builder.setShortLabel(localizedTitle);

            // The handler activity reads back the type extra set here.
            Intent shortcutIntent = new Intent(ctx, ShortcutHandlerActivity.class);
            shortcutIntent.setAction("IxraNex/quick_action");
            shortcutIntent.putExtra("type", type);
            // NEW_TASK with CLEAR_TASK starts the handler in a fresh task.
            shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            builder.setIntent(shortcutIntent);

            shortcuts.add(builder.build());
        }

        return shortcuts;
    }

    /**
     * Sends the message to the shared trace helper, tagged with the extension name and this
     * class's name.
     */
    private void toTrace(String value){
        com.zalvolio.dependency.overrideAir.MyExtension.toTrace(MyExtension.ANE_NAME, this.getClass().getSimpleName(), value);
    }
}
