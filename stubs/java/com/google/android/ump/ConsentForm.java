/*
 * Stand-in for the User Messaging Platform (consent service): the form is a plain dialog; closing it
 * gives consent and calls the dismissed listener.
 */
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;

public class ConsentForm {

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }

    private final ConsentInformation consentInformation;

    ConsentForm(ConsentInformation consentInformation) {
        this.consentInformation = consentInformation;
    }

    public void show(Activity activity, OnConsentFormDismissedListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle("Consentimiento")
                .setMessage("Esta aplicación muestra anuncios.")
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(dialog -> {
                    // Any dismissal, even back, records consent here; the real UMP form lets the
                    // user choose.
                    consentInformation.obtenido();
                    listener.onConsentFormDismissed(null);
                })
                .show();
    }
}
