/*
 * Checks that fingerprint hardware exists and a finger is enrolled, then shows the dialog and
 * starts the sensor. A sensor callback or the dialog's Cancel button ends the attempt: the dialog
 * is dismissed and the completion handler is told the outcome. The one CancellationSignal is
 * shared by all callbacks: onAuthenticationFailed sets it, and onAuthenticationError reads it. The
 * dialog field is set only once both checks pass.
 */
package com.ixranex.localAuth;

import android.app.Activity;
import android.app.AlertDialog;
import android.hardware.fingerprint.FingerprintManager;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import org.json.JSONObject;

/**
 * Runs one fingerprint authentication: a dialog shows the options' "localizedReason" while the
 * sensor listens, and the outcome goes to the AuthCompletionHandler. The dialog closes in each case.
 */
public class AuthenticationHelper extends FingerprintManagerCompat.AuthenticationCallback {

    public interface AuthCompletionHandler {
        void onSuccess();

        void onFailure();

        void onError(String errorCode, String errorMessage);
    }

    private final Activity activity;
    private final JSONObject options;
    private final AuthCompletionHandler completionHandler;
    /**
     * Created once per helper and never reset, so a helper serves one authentication; once it is
     * cancelled, every later sensor error is ignored.
     */
    private final CancellationSignal cancellationSignal = new CancellationSignal();
    private AlertDialog dialog;

    public AuthenticationHelper(Activity activity, JSONObject options, AuthCompletionHandler completionHandler) {
        this.activity = activity;
        this.options = options;
        this.completionHandler = completionHandler;
    }

    public void authenticate() {
        FingerprintManagerCompat fingerprintManager = FingerprintManagerCompat.from(activity);
        // Both checks give the same code, "no_biometrics_available", and only the message tells
        // them apart; neither check shows the dialog.
        if (!fingerprintManager.isHardwareDetected()) {
            completionHandler.onError("no_biometrics_available", "No fingerprint hardware is available");
            return;
        }
        if (!fingerprintManager.hasEnrolledFingerprints()) {
            completionHandler.onError("no_biometrics_available", "No fingerprint is enrolled");
            return;
        }

        // Not cancelable, so back or outside taps leave it open; only Cancel, handled as a failed
        // match, or a sensor callback dismisses it.
        dialog = new AlertDialog.Builder(activity)
                .setMessage(options.optString("localizedReason"))
                .setCancelable(false)
                .setNegativeButton("Cancel", (d, which) -> onAuthenticationFailed())
                .show();
        // With no crypto object, a success proves only that an enrolled finger matched.
        fingerprintManager.authenticate(null, 0, cancellationSignal, this, null);
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
        dialog.dismiss();
        completionHandler.onSuccess();
    }

    /**
     * A finger that does not match, or Cancel, stops listening.
     */
    @Override
    public void onAuthenticationFailed() {
        // Cancelled first so the flag is already set when the sensor reports this cancel as an
        // error.
        cancellationSignal.cancel();
        dialog.dismiss();
        completionHandler.onFailure();
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        // The sensor's own report of the cancel above is no new outcome.
        if (cancellationSignal.isCanceled()) {
            return;
        }
        dialog.dismiss();
        completionHandler.onError(errorCode(errMsgId), String.valueOf(errString));
    }

    /**
     * For example, FINGERPRINT_ERROR_LOCKOUT gives "locked_out"; any id not listed, such as a
     * timeout, gives "auth_error".
     */
    private static String errorCode(int errMsgId) {
        switch (errMsgId) {
            case FingerprintManager.FINGERPRINT_ERROR_LOCKOUT:
                return "locked_out";
            case FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT:
                return "permanently_locked_out";
            case FingerprintManager.FINGERPRINT_ERROR_HW_UNAVAILABLE:
                return "not_available";
            default:
                return "auth_error";
        }
    }
}
