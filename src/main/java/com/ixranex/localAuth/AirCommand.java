/*
 * Serves as the one native function entry for the extension: call reads a command name from the
 * first argument and runs a registration dialog, a biometric capability query or a biometric
 * authentication. The activity is taken from the context on the first call and reused.
 * Authentication results and errors are not returned but sent as asynchronous status events
 * through MyExtension.AS3_CONTEXT, so MyExtension.createContext must have run first. The
 * authInProgress flag allows one open authentication and is cleared by whichever outcome comes
 * first.
 */
package com.ixranex.localAuth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.zalvolio.Conversions;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AirCommand implements FREFunction {

    private Activity _activity;
    private boolean isDialogCalled = false;
    private boolean isDialogClicked = false;
    /**
     * Taken when an authentication starts and released on its first outcome or on a setup failure;
     * compareAndSet makes both start and finish single-shot.
     */
    private final AtomicBoolean authInProgress = new AtomicBoolean(false);

    private enum commands {isTestVersion, initLocalAuth, authenticateWithBiometrics, getAvailableBiometrics}


    private void showTestVersionDialog() {

        // No dialog appears when the host reports a demo extension present or this extension's
        // name as registered.
        if (com.zalvolio.dependency.overrideAir.MyExtension.hasAnyDemoAne()) {
            return;
        }

        if (com.zalvolio.dependency.overrideAir.MyExtension.isAneRegistered(MyExtension.ANE_NAME)) {
            return;
        }

        AlertDialog.Builder alert = new AlertDialog.Builder(_activity);
        alert.setTitle("DEMO ANE!");
        alert.setMessage("The library '" + MyExtension.ANE_NAME + "' is not registered!");
        alert.setCancelable(false);
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int id) {
                dialog.dismiss();
                isDialogClicked = true;
            }
        });

        AlertDialog dialog = alert.create();
        dialog.show();

        isDialogCalled = true;
    }

    @Override
    public FREObject call(final FREContext context, final FREObject[] args) {
        // The name must match a commands constant exactly, since valueOf throws
        // IllegalArgumentException otherwise.
        String command = Conversions.AirToJava_String(args[0]);

        if (_activity == null) {
            _activity = context.getActivity();
        }

        // Only getAvailableBiometrics returns a value; every other command, including
        // initLocalAuth, which has no case, returns null.
        switch (commands.valueOf(command)) {
            case isTestVersion: {
                showTestVersionDialog();
            }
            break;

            case getAvailableBiometrics: {
                return Conversions.JavaToAir_String(getAvailableBiometrics());
            }

            case authenticateWithBiometrics: {
                // args[1] carries the options as a JSON string; a parse failure is only traced and
                // never reaches the caller.
                try {
                    authenticateWithBiometrics(Conversions.AirToJava_String(args[1]));
                } catch (Exception e) {
                    toTrace(e.getMessage());
                }
            }
            break;

        }
        return null;
    }

    private void toTrace(final String msg) {
        com.zalvolio.dependency.overrideAir.MyExtension.toTrace(MyExtension.ANE_NAME, getClass().getSimpleName(), msg);
    }

    /**
     * Yields a JSON array string: ["fingerprint"] with hardware and enrolled prints, ["undefined"]
     * with hardware but none enrolled, and [] with no hardware or when the query throws, which
     * also sends an error event.
     */
    private String getAvailableBiometrics() {
        ArrayList<String> list = new ArrayList<>();

        try {
            FingerprintManagerCompat fingerprintManager = FingerprintManagerCompat.from(_activity);
            if (fingerprintManager.isHardwareDetected()) {

                if (fingerprintManager.hasEnrolledFingerprints()) {
                    list.add("fingerprint");
                } else {
                    list.add("undefined");
                }
            }
        } catch (Exception e) {
            handleErrors("no_biometrics_available", e.getMessage());
        }
        return new JSONArray(list).toString();
    }

    private void authenticateWithBiometrics(String optionsStr) throws JSONException {
        // Only one authentication may run at a time.
        if (!authInProgress.compareAndSet(false, true)) {
            handleErrors("auth_in_progress", "Authentication in progress");
            return;
        }

        // Each early exit after taking the flag must release it, or every later call would be
        // rejected as in progress.
        if (_activity == null || _activity.isFinishing()) {
            authInProgress.set(false);
            handleErrors("no_activity", "local_auth plugin requires a foreground activity");
            return;
        }

        JSONObject optionsObj;
        try {
            optionsObj = new JSONObject(optionsStr);
        } catch (JSONException e) {
            // Released before rethrowing for the same reason; call catches the exception and
            // traces it.
            authInProgress.set(false);
            throw e;
        }

        // Each handler method releases the flag with compareAndSet, so only the first outcome of
        // an attempt dispatches an event and later callbacks are dropped.
        new AuthenticationHelper(_activity, optionsObj, new AuthenticationHelper.AuthCompletionHandler() {
            @Override
            public void onSuccess() {
                if (authInProgress.compareAndSet(true, false)) {
                    // The result travels as the string "true" or "false" on the onAuthentication
                    // event.
                    MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(MyExtension.AUTHENTICATION, "true");
                }
            }

            @Override
            public void onFailure() {
                if (authInProgress.compareAndSet(true, false)) {
                    MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(MyExtension.AUTHENTICATION, "false");
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                if (authInProgress.compareAndSet(true, false)) {
                    handleErrors(errorCode, errorMessage);
                }
            }
        }).authenticate();
    }

    private void handleErrors(String errorType, String errorMessage) {
        // Code and message are joined with "|||", e.g. auth_in_progress|||Authentication in
        // progress, for the receiver to split.
        MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(MyExtension.ERROR, errorType + "|||" + errorMessage);
    }
}
