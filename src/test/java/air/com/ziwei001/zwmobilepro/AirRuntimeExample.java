/*
 * Runs both extensions in one scripted session and prints each result. The app is launched first
 * because the extensions work against the launched activity. localAuth closes its demo dialog and
 * then authenticates against a sensor with one finger. quickActions sets two shortcuts, opens the
 * handler with one shortcut's intent, then clears them. Status events are printed last, after both
 * extensions are disposed.
 */
package air.com.ziwei001.zwmobilepro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import com.zalvolio.quickActions.ShortcutHandlerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowFingerprintManager;

/**
 * The start: does Android's and the AIR runtime's part, and prints what the app gives back.
 */
@RunWith(RobolectricTestRunner.class)
public class AirRuntimeExample {

    private static void print(String what, Object value) {
        System.out.println(what + " -> " + value);
    }

    @Test
    public void run() throws Exception {
        Activity app = AirHost.launchApp();
        print("launched", app.getClass().getName());

        AirHost localAuth = new AirHost(new com.ixranex.localAuth.MyExtension());
        print("localAuth isTestVersion", localAuth.call("isTestVersion"));
        print("dialog", AirHost.dialogText());
        // Closes the demo dialog as a user's OK would, before the authentication dialog opens.
        AirHost.tap(AlertDialog.BUTTON_POSITIVE);
        // One enrolled finger, so getAvailableBiometrics reports a fingerprint and authentication
        // reaches the sensor.
        ShadowFingerprintManager sensor = AirHost.fingerprintSensor(app, 1);
        print("getAvailableBiometrics", localAuth.call("getAvailableBiometrics"));
        print("authenticateWithBiometrics", localAuth.call("authenticateWithBiometrics", "{\"localizedReason\":\"Confirm it is you\"}"));
        // Prints the options' localizedReason, "Confirm it is you".
        print("dialog", shadowOf(AirHost.shownDialog()).getMessage());
        // The outcome is sent as a status event and shows up in the list printed at the end.
        sensor.authenticationSucceeds();

        AirHost quickActions = new AirHost(new com.zalvolio.quickActions.MyExtension());
        print("setShortcutItems", quickActions.call("setShortcutItems",
                "[{\"type\":\"chart\",\"localizedTitle\":\"Chart\"},{\"type\":\"today\",\"localizedTitle\":\"Today\"}]"));
        ShortcutManager shortcutManager = app.getSystemService(ShortcutManager.class);
        for (ShortcutInfo shortcut : shortcutManager.getDynamicShortcuts()) {
            print("shortcut " + shortcut.getId(), shortcut.getShortLabel());
        }
        // get(0) is whichever shortcut the manager lists first, not necessarily "chart".
        Activity handler = Robolectric.buildActivity(ShortcutHandlerActivity.class,
                shortcutManager.getDynamicShortcuts().get(0).getIntent()).setup().get();
        print("tapped shortcut started", shadowOf(handler).getNextStartedActivity().getComponent().getClassName());
        print("clearShortcutItems", quickActions.call("clearShortcutItems"));
        print("shortcuts left", shortcutManager.getDynamicShortcuts().size());

        localAuth.extension.dispose();
        quickActions.extension.dispose();
        // Read after disposing, so the list covers the whole run.
        for (String event : AirHost.statusEvents()) {
            print("status event", event);
        }
    }
}
