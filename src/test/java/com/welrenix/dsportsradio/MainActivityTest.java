/*
 * Robolectric tests of MainActivity: drawer navigation and the intents of the contacto and
 * sinanuncios buttons, storing the URL and rating interval from the server list, leaving the
 * preferences untouched when the list lacks app id 1 or is invalid, the consent form, and the
 * rating prompt based on the run count. Tests that need a server start StandInServer on port 8089,
 * and the @After method stops it.
 */
package com.welrenix.dsportsradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;

import androidx.navigation.Navigation;

import com.google.android.material.navigation.NavigationView;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private HttpServer servidor;
    /**
     * Opened under the name datos on the Robolectric application, so values written before
     * arrancar are in place when the activity starts.
     */
    private SharedPreferences prefs;

    @Before
    public void abrirPreferencias() {
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("datos", Context.MODE_PRIVATE);
    }

    @After
    public void pararServidor() {
        // Null in tests that start no server.
        if (servidor != null) {
            servidor.stop(0);
        }
    }

    /**
     * setup drives create, start and resume, so each call is a fresh startup that counts as one
     * more run.
     */
    private MainActivity arrancar() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Returns the first dialog that is still showing and whose title matches exactly, or null;
     * dismissed dialogs stay in getShownDialogs and are skipped.
     */
    private static AlertDialog dialogo(String titulo) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && titulo.contentEquals(shadowOf((AlertDialog) d).getTitle())) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    private static boolean registrado(String tag, String mensaje) {
        // Prefix match, because logged messages continue past the part checked, for example the
        // URL and exception that follow "Error al obtener la lista".
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.startsWith(mensaje));
    }

    @Test
    public void arrancaConBarraYMenuQueLlevaAContactoYSinAnuncios() {
        MainActivity activity = arrancar();
        assertEquals("Inicio", activity.getSupportActionBar().getTitle());
        NavigationView menu = activity.findViewById(R.id.nav_view);

        menu.getMenu().performIdentifierAction(R.id.nav_contacto, 0);
        // Navigation is carried out on the main looper, which must be idled before the destination
        // is read.
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(R.id.nav_contacto, Navigation.findNavController(activity, R.id.nav_host_fragment_content_main)
                .getCurrentDestination().getId());
        activity.findViewById(R.id.boton_contactar).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.radioapp.example/contacto/", web.getDataString());

        menu.getMenu().performIdentifierAction(R.id.nav_sinanuncios, 0);
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("Sin anuncios", activity.getSupportActionBar().getTitle());
        activity.findViewById(R.id.boton_comprar).performClick();
        assertEquals("market://details?id=com.welrenix.dsportsradiopro",
                shadowOf(activity).getNextStartedActivity().getDataString());

        menu.getMenu().performIdentifierAction(R.id.nav_home, 0);
        shadowOf(activity.getMainLooper()).idle();
        assertTrue("el banner de la vista nueva toma su tamaño",
                ((ViewGroup) activity.findViewById(R.id.ContenedorAnuncio)).getChildAt(0).getMinimumHeight() > 0);
    }

    @Test
    public void guardaUrlYMultiploDeSuAppEnLaLista() throws Exception {
        servidor = StandInServer.start(8089, Paths.get("stubs/server/appsradio.json"));
        arrancar();
        // Waits for the background fetch and its main-thread callback; the expected values come
        // from the appsradio.json entry for app id 1.
        Espera.hasta("url guardada", () -> prefs.contains("urlActualEmisora"));
        assertEquals("http://127.0.0.1:8089/radio.wav", prefs.getString("urlActualEmisora", ""));
        assertEquals(5, prefs.getInt("multiploPedirValoracion", 0));
    }

    @Test
    public void sinSuAppOConRespuestaInvalidaNoCambiaNada() throws Exception {
        // commit writes synchronously, so both values are stored before the activity starts.
        prefs.edit().putString("urlActualEmisora", "http://antes").putInt("multiploPedirValoracion", 7).commit();
        Path datos = Files.createTempFile("appsradio", ".json");
        // The only app in this list has id 2, not idAplicacion 1, so MainActivity logs that it was
        // not found and stores nothing.
        Files.writeString(datos, "{\"apps\":[{\"id\":2,\"descripcion\":\"Otra\",\"url\":\"http://otra\",\"multiploValoraciones\":3}]}");
        servidor = StandInServer.start(8089, datos);
        arrancar();
        Espera.hasta("app no encontrada", () -> registrado("MainActivity", "No hemos encontrado nuestra app con id 1"));

        // Same port and file, now with a body Gson cannot parse, so GestorComunicacion logs its
        // error and the listener is never called.
        Files.writeString(datos, "<html>no es una lista</html>");
        arrancar();
        Espera.hasta("error registrado", () -> registrado("GestorComunicacion", "Error al obtener la lista"));

        assertEquals("http://antes", prefs.getString("urlActualEmisora", ""));
        assertEquals(7, prefs.getInt("multiploPedirValoracion", 0));
    }

    @Test
    public void pideConsentimientoHastaQueSeCierraElFormulario() {
        MainActivity activity = arrancar();
        AlertDialog formulario = dialogo("Consentimiento");
        assertNotNull(formulario);
        // Once the form is dismissed, the status reads OBTAINED, and the next startup shows no
        // form.
        formulario.dismiss();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(ConsentInformation.ConsentStatus.OBTAINED,
                UserMessagingPlatform.getConsentInformation(activity).getConsentStatus());

        // Clears the record of shown dialogs, so only dialogs from the next startup are searched.
        ShadowDialog.reset();
        arrancar();
        assertNull(dialogo("Consentimiento"));
    }

    @Test
    public void pideValoracionEnElMultiploYGuardaSoloSiAcepta() {
        // With 9 stored, this startup is run 10, a multiple of 10, so the prompt shows; the
        // negative button stores nothing.
        prefs.edit().putInt("numeroEjecuciones", 9).commit();
        arrancar();
        AlertDialog pregunta = dialogo("Valora la aplicación");
        pregunta.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(pregunta.getContext().getMainLooper()).idle();
        assertFalse(prefs.contains("valoracionRealizada"));

        ShadowDialog.reset();
        arrancar(); // 11: no es multiplo de 10
        assertNull(dialogo("Valora la aplicación"));

        // 19 makes the next startup run 20, again a multiple of 10, and accepting stores
        // valoracionRealizada as true.
        prefs.edit().putInt("numeroEjecuciones", 19).commit();
        arrancar();
        pregunta = dialogo("Valora la aplicación");
        pregunta.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(pregunta.getContext().getMainLooper()).idle();
        assertTrue(prefs.getBoolean("valoracionRealizada", false));
    }

    @Test
    public void conIntervaloCeroNoPideValoracion() {
        // With an interval of 0, no prompt appears even on run 10, yet the run count still rises
        // from 9 to 10.
        prefs.edit().putInt("multiploPedirValoracion", 0).putInt("numeroEjecuciones", 9).commit();
        arrancar();
        assertNull(dialogo("Valora la aplicación"));
        assertEquals(10, prefs.getInt("numeroEjecuciones", 0));
    }
}
