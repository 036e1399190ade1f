/*
 * Shows a title-less activity whose only content is a two-button dialog offering the Pro version.
 * The store id comes from the "idVersionPro" config value. Accepting opens that listing in a store
 * app and closes the activity. Cancelling just closes it.
 */
package com.welrenix.dsportsradio.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;

import com.welrenix.dsportsradio.LogsApp;
import com.welrenix.dsportsradio.R;
import com.welrenix.dsportsradio.Settings;

/**
 * PET que pide al usuario actualizar a la versión Pro.
 */

public class ActualizaProPet extends Activity {

    private static final String TAG = "ActualizaProPet";
    LogsApp logsApp;

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Android only allows window features to be requested before content is added, so this
        // must stay above any view or dialog setup.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        logsApp = new LogsApp(getApplicationContext());
        logsApp.debug(TAG, "Se lanza actividad para pedir actualizar a version Pro.");

        // Read once, before the dialog is built, so the accept listener uses this captured value.
        String idVersionPro = Settings.getConfigValue(this, "idVersionPro");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.actualizar_pro)
                .setTitle(R.string.titulo_actualizar_pro);
        builder.setPositiveButton(R.string.ok_actualizar_pro, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                logsApp.debug(TAG, "El usuario ha aceptado descargar la version Pro.");
                // The id is appended to the store details address; an empty id still opens the
                // store, just without a specific app.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + idVersionPro)));
                // Finishing after the store launch means going back from the store skips this
                // empty screen.
                finish();
            }
        });
        builder.setNegativeButton(R.string.cancel_actualizar_pro, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                logsApp.debug(TAG, "El usuario no quiere descargar la persion Pro.");
                finish();
            }
        });

        // The dialog is the whole interface, since no layout is set on this activity.
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
