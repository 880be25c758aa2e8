/*
 * Receives launcher shortcut taps, passes the shortcut type to the script and closes itself. If an
 * extension context exists, the type goes out at once as an onOpened status event and the app's
 * launch activity is brought forward. Otherwise the type is saved to the extension's preferences
 * and the app is started, so initANE can dispatch it once the script initializes. The activity
 * finishes at the end of onCreate and again in onPause, so it does not stay on the back stack.
 */
package com.zalvolio.quickActions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public class ShortcutHandlerActivity extends Activity {

    private SharedPreferences _prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        // Set by AirCommand when the shortcut was built; getStringExtra returns null if the intent
        // lacks it.
        final String shortcutType = intent.getStringExtra("type");
        toTrace("onCreate...");

        if(MyExtension.AS3_CONTEXT != null){

            toTrace("AS3_CONTEXT is available");

            MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(MyExtension.OPENED, shortcutType);

            // This call the main activity of the application but if your application is already running, it will only bring it to foreground where it was.
            // Basically, it does the same thing as user pressing the app's icon on the Home screen.
            bringAppToForeground();

        } else{
            toTrace("AS3_CONTEXT is NOT available");

            if(_prefs == null){
                _prefs = getSharedPreferences(MyExtension.ANE_NAME, Context.MODE_PRIVATE);
            }

            // apply writes to disk asynchronously, but the in-memory value is already visible to
            // later reads of these preferences in the same process.
            _prefs.edit().putString(MyExtension.SHORTCUT_KEY, shortcutType).apply();
            openTheApp();
        }

        finish();
    }

    private void bringAppToForeground(){
        final PackageManager pm = getPackageManager();
        final Intent launchIntent = pm.getLaunchIntentForPackage(getPackageName());
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        startActivity(launchIntent);
    }

    private void openTheApp(){
        final PackageManager pm = getPackageManager();
        final Intent launchIntent = pm.getLaunchIntentForPackage(getPackageName());
        // NEW_TASK with CLEAR_TOP starts the launch activity and, if it is already in its task,
        // removes the activities above it.
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(launchIntent);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        toTrace("onDestroy");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        toTrace("onNewIntent");
    }

    @Override
    protected void onPause() {
        super.onPause();
        toTrace("onPause");
        // Finishing on pause makes sure the handler does not linger once another activity covers
        // it.
        finish();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        toTrace("onRestart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        toTrace("onResume");
    }

    @Override
    protected void onStart() {
        super.onStart();
        toTrace("onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        toTrace("onStop");
    }

    private void toTrace(String value){
        // If the shared trace helper throws an Error, the message goes to logcat instead, tagged
        // with the extension name.
        try {
            com.zalvolio.dependency.overrideAir.MyExtension.toTrace(MyExtension.ANE_NAME, this.getClass().getSimpleName(), value);
        } catch (Error e) {
            Log.e(MyExtension.ANE_NAME, this.getClass().getSimpleName() + "|||" + value);
        }
    }
}
