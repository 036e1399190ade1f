/*
 * Stand-in for the User Messaging Platform (consent service): consent is REQUIRED, with a form
 * available, until the user dismisses the form; from then on it is OBTAINED, kept in the app's
 * preferences. Updates always succeed.
 */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class ConsentInformation {

    /**
     * Only REQUIRED and OBTAINED exist here; UMP also reports UNKNOWN and NOT_REQUIRED.
     */
    public static final class ConsentStatus {
        public static final int REQUIRED = 2;
        public static final int OBTAINED = 3;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    private final SharedPreferences prefs;

    ConsentInformation(Context context) {
        prefs = context.getSharedPreferences("ump_consent", Context.MODE_PRIVATE);
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
        // Runs onSuccess before returning, unlike UMP, which updates asynchronously.
        onSuccess.onConsentInfoUpdateSuccess();
    }

    public boolean isConsentFormAvailable() {
        return getConsentStatus() == ConsentStatus.REQUIRED;
    }

    public int getConsentStatus() {
        return prefs.getBoolean("obtenido", false) ? ConsentStatus.OBTAINED : ConsentStatus.REQUIRED;
    }

    void obtenido() {
        prefs.edit().putBoolean("obtenido", true).apply();
    }
}
