/*
 * An AirHost wraps one extension and one context: the constructor runs the extension's start-up in
 * AIR's order and keeps the "command" function, and call() turns strings into FREObjects and the
 * result back into a string. The static helpers read and drive Robolectric's device: the launched
 * activity, the fingerprint sensor, logged status events and the latest dialog. launchApp() must
 * run first, since fingerprintSensor() needs its activity.
 */
package air.com.ziwei001.zwmobilepro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLog;

/**
 * Does the hosts' part for the tests and the example: Android launches the app, and AIR loads an
 * extension and calls its "command" function.
 */
public class AirHost {
    public final FREExtension extension;
    public final FREContext context;
    private final FREFunction command;

    public AirHost(FREExtension extension) {
        this.extension = extension;
        // initialize() comes before createContext(), the order FREExtension requires.
        extension.initialize();
        context = extension.createContext("");
        // Looked up once; a context without "command" leaves this null, and call() then throws
        // NullPointerException.
        command = context.getFunctions().get("command");
    }

    public String call(String... args) {
        FREObject[] objects = new FREObject[args.length];
        for (int i = 0; i < args.length; i++) {
            // In every use here the first string is the command name, so
            // call("authenticateWithBiometrics", json) passes two objects, the name first.
            objects[i] = FREObject.newObject(args[i]);
        }
        FREObject result = command.call(context, objects);
        // A null result stays null, as initLocalAuth's test expects.
        return result == null ? null : result.getAsString();
    }

    /** Starts the activity that the package's launch intent names, as Android does. */
    public static Activity launchApp() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        // Null when the package has no launcher activity, and the next line would then throw.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> entry = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume, so tests find it RESUMED.
        return Robolectric.buildActivity(entry, launch).setup().get();
    }

    /** The device's fingerprint sensor, with the number of enrolled fingers given. */
    public static ShadowFingerprintManager fingerprintSensor(Activity activity, int enrolled) {
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager sensor = Shadow.extract(activity.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        // With 0, the hardware is present but no finger is enrolled.
        sensor.setDefaultFingerprints(enrolled);
        return sensor;
    }

    /** Status events that reached AIR, as "code level". */
    public static List<String> statusEvents() {
        List<String> events = new ArrayList<>();
        // The log accumulates, so each call returns every event since the test began, in dispatch
        // order, not only new ones.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AIR")) {
            events.add(item.msg);
        }
        return events;
    }

    public static AlertDialog shownDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    public static String dialogText() {
        AlertDialog dialog = shownDialog();
        // Gives "title: message", for example "DEMO ANE!: The library '…' is not registered!".
        return shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage();
    }

    public static void tap(int button) {
        shownDialog().getButton(button).performClick();
        // A button click dismisses its dialog through a posted message, so the main looper is
        // idled before callers check isShowing().
        shadowOf(Looper.getMainLooper()).idle();
    }
}
