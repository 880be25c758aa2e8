/*
 * Drives localAuth through AirHost, with a newly launched app and extension for each test.
 * Outcomes are read as status events, "code level" strings in dispatch order, plus the state of
 * the latest dialog. The device starts with no fingerprint hardware. fingerprintSensor() adds a
 * sensor partway through a test, so the calls before it show the no-hardware case.
 */
package com.ixranex.localAuth;

import static air.com.ziwei001.zwmobilepro.AirHost.shownDialog;
import static air.com.ziwei001.zwmobilepro.AirHost.statusEvents;
import static air.com.ziwei001.zwmobilepro.AirHost.tap;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import air.com.ziwei001.zwmobilepro.AIRAppEntry;
import air.com.ziwei001.zwmobilepro.AirHost;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowFingerprintManager;

@RunWith(RobolectricTestRunner.class)
public class LocalAuthTest {
    /**
     * Its localizedReason becomes the dialog message checked at the success step.
     */
    private static final String OPTIONS = "{\"localizedReason\":\"Confirm it is you\"}";

    private Activity app;
    private AirHost air;

    @Before
    public void launch() throws Exception {
        app = AirHost.launchApp();
        air = new AirHost(new MyExtension());
    }

    private static Stage stageOf(Activity activity) {
        return ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(activity);
    }

    @Test
    public void appStartsFromItsLaunchIntentAndResumes() {
        assertTrue(app instanceof AIRAppEntry);
        assertEquals(Stage.RESUMED, stageOf(app));
    }

    @Test
    public void mainActivityOpens() {
        assertEquals(Stage.RESUMED, stageOf(Robolectric.buildActivity(MainActivity.class).setup().get()));
    }

    @Test
    public void availableBiometricsFollowTheDevice() {
        // Three device states, three answers: no sensor gives "[]", hardware without a finger
        // "[\"undefined\"]", and one finger "[\"fingerprint\"]".
        assertEquals("[]", air.call("getAvailableBiometrics"));
        ShadowFingerprintManager sensor = AirHost.fingerprintSensor(app, 0);
        assertEquals("[\"undefined\"]", air.call("getAvailableBiometrics"));
        sensor.setDefaultFingerprints(1);
        assertEquals("[\"fingerprint\"]", air.call("getAvailableBiometrics"));
    }

    @Test
    public void authenticationSendsItsOutcome() {
        // No sensor yet, so the first event is the no-hardware error; the call after the sensor
        // with zero fingers gives the no-enrolled-finger error.
        air.call("authenticateWithBiometrics", OPTIONS);
        ShadowFingerprintManager sensor = AirHost.fingerprintSensor(app, 0);
        air.call("authenticateWithBiometrics", OPTIONS);
        sensor.setDefaultFingerprints(1);

        air.call("authenticateWithBiometrics", OPTIONS);
        assertEquals("Confirm it is you", shadowOf(shownDialog()).getMessage());
        sensor.authenticationSucceeds();
        assertFalse(shownDialog().isShowing());

        air.call("authenticateWithBiometrics", OPTIONS);
        // A single non-matching finger already ends the attempt with false and closes the dialog.
        sensor.authenticationFails();
        assertFalse(shownDialog().isShowing());

        air.call("authenticateWithBiometrics", OPTIONS);
        // Cancel takes the same path as a mismatch and also sends "onAuthentication false".
        tap(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(shownDialog().isShowing());

        // Five calls give exactly five events; error events carry "code|||message".
        assertEquals(asList(
                "onError no_biometrics_available|||No fingerprint hardware is available",
                "onError no_biometrics_available|||No fingerprint is enrolled",
                "onAuthentication true", "onAuthentication false", "onAuthentication false"), statusEvents());
    }

    @Test
    public void initLocalAuthReturnsNull() {
        // initLocalAuth returns nothing and sends no event.
        assertNull(air.call("initLocalAuth"));
        assertTrue(statusEvents().isEmpty());
    }

    @Test
    public void authenticationRejectsOverlapsBadOptionsAndNoActivity() {
        ShadowFingerprintManager sensor = AirHost.fingerprintSensor(app, 1);
        air.call("authenticateWithBiometrics", OPTIONS);
        // The second call, made while the first is pending, is refused with auth_in_progress right
        // away. So that event comes before the single "onAuthentication true" from the success
        // that follows.
        air.call("authenticateWithBiometrics", OPTIONS);
        sensor.authenticationSucceeds();

        air.call("authenticateWithBiometrics", "{not json");
        // Neither the bad JSON nor the missing options sends an event, and the next call still
        // runs. So these calls leave no authentication pending.
        air.call("authenticateWithBiometrics");
        air.call("authenticateWithBiometrics", OPTIONS);
        sensor.authenticationSucceeds();

        // Once the app has finished there is no foreground activity, and both calls get
        // no_activity. The repeat shows that a refused call leaves nothing pending.
        app.finish();
        air.call("authenticateWithBiometrics", OPTIONS);
        air.call("authenticateWithBiometrics", OPTIONS);

        String noActivity = "onError no_activity|||local_auth plugin requires a foreground activity";
        assertEquals(asList("onError auth_in_progress|||Authentication in progress", "onAuthentication true",
                "onAuthentication true", noActivity, noActivity), statusEvents());
    }
}
