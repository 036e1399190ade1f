/*
 * Manual startup run that prints results rather than asserting them. It starts StandInServer on
 * port 8089 serving stubs/server/appsradio.json, builds MainActivity through setup, and waits
 * until urlActualEmisora is stored. It then prints the toolbar title, the current navigation
 * destination, which button row is visible, the drawer's option count, the stored URL and the
 * titles of shown dialogs. The server is stopped in finally even if a step throws.
 */
package com.welrenix.dsportsradio;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

import androidx.navigation.Navigation;

import com.google.android.material.navigation.NavigationView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Paths;

import standin.StandInServer;

/**
 * Starts the app in Robolectric, its host, from MainActivity, with the stand-in server running,
 * and prints what the main screen shows. Run with: mvn -q test -Dtest=Arranque
 */
@RunWith(RobolectricTestRunner.class)
public class Arranque {

    @Test
    public void arrancar() throws Exception {
        HttpServer servidor = StandInServer.start(8089, Paths.get("stubs/server/appsradio.json"));
        try {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity activity = controller.get();
            // The preference appears only after the server reply has been fetched, parsed and
            // applied on the main thread; Espera fails the run if it never does.
            Espera.hasta("lista de emisoras del servidor", () -> activity.prefs.contains("urlActualEmisora"));
            System.out.println("Barra de herramientas: " + activity.getSupportActionBar().getTitle());
            System.out.println("Pantalla actual: " + Navigation.findNavController(activity, R.id.nav_host_fragment_content_main)
                    .getCurrentDestination().getLabel());
            System.out.println("Botones visibles: " + (activity.findViewById(R.id.botonesPlay).getVisibility() == View.VISIBLE
                    ? "Play" : "Stop, Pausa, Retardo"));
            System.out.println("Menú lateral: " + ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().size() + " opciones");
            System.out.println("Emisora guardada: " + activity.prefs.getString("urlActualEmisora", ""));
            for (Dialog dialogo : ShadowDialog.getShownDialogs()) {
                System.out.println("Diálogo: " + shadowOf((AlertDialog) dialogo).getTitle());
            }
            // Drives the activity through pause, stop and destroy before the server is shut down.
            controller.pause().stop().destroy();
        } finally {
            servidor.stop(0);
        }
    }
}
