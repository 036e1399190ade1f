/*
 * Drives Home's play and stop rows in MainActivity and hands the resulting intents to a real
 * PlayerService by hand, since Robolectric records started services without running them. Each
 * test starts StandInServer on port 8089 and stores its radio.wav as urlActualEmisora before the
 * activity is built. Rows are addressed by child position: botonesPlay child 0 is play, and
 * botonesStop children 0, 1 and 2 are stop, pause and delay. The service's ExoPlayer is read by
 * reflection, and the notification is checked through the NotificationManager shadow.
 */
package com.welrenix.dsportsradio.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.exoplayer2.ExoPlayer;
import com.welrenix.dsportsradio.Espera;
import com.welrenix.dsportsradio.MainActivity;
import com.welrenix.dsportsradio.R;
import com.welrenix.dsportsradio.ui.RetardoPet;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Paths;
import java.time.Duration;

import standin.StandInServer;

/**
 * Home's buttons, the notification and RetardoPet against the real PlayerService playing the
 * stand-in stream.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest {

    private HttpServer servidor;
    private MainActivity activity;
    /**
     * Created on the first entregarAlServicio and then reused, so later intents reach the same
     * instance; tests set it to null after the service stops itself so that a fresh one is built.
     */
    private PlayerService servicio;

    @Before
    public void arrancar() throws Exception {
        servidor = StandInServer.start(8089, Paths.get("stubs/server/appsradio.json"));
        RuntimeEnvironment.getApplication().getSharedPreferences("datos", Context.MODE_PRIVATE).edit()
                .putString("urlActualEmisora", "http://127.0.0.1:8089/radio.wav").commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void parar() {
        servidor.stop(0);
    }

    private View fila(int id) {
        return activity.findViewById(id);
    }

    /** Clicks, and delivers the button's broadcast at once, without moving the clock. */
    private void pulsar(int fila, int boton) {
        ((ViewGroup) fila(fila)).getChildAt(boton).performClick();
        // idle runs only tasks that are already due, so delayed work such as the delay timer stays
        // pending.
        shadowOf(activity.getMainLooper()).idle();
    }

    /** Starts the service with the intent the app last asked for, as Android would. */
    private void entregarAlServicio() {
        // Takes the oldest service intent recorded by the application shadow, so each click that
        // starts the service needs one matching call.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (servicio == null) {
            servicio = Robolectric.buildService(PlayerService.class, intent).create().get();
        }
        // onStartCommand is called directly with startId 1, because create alone does not deliver
        // the intent.
        servicio.onStartCommand(intent, 0, 1);
    }

    private ExoPlayer player() {
        // The name must match PlayerService's private player field; renaming that field breaks
        // every test here.
        return ReflectionHelpers.getField(servicio, "player");
    }

    private String texto() {
        // Notification id 1 is the one these tests expect the service to post; its EXTRA_TEXT is
        // the status line they compare.
        Notification n = shadowOf((NotificationManager) servicio.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    /**
     * Under Robolectric the stand-in stream plays faster than it loads, so the player keeps going
     * back to buffering. Pause, stop and delay act only on a player that is playing: this waits
     * until it plays with its due work done, and the clock then stands still until the next step.
     */
    private void sonando() throws Exception {
        // Waits until the player is playing, lets some real time pass for the player's threads,
        // runs due main-looper work, and repeats if that work sent the player back to buffering.
        do {
            Espera.hasta("sonando", () -> player().isPlaying());
            Thread.sleep(50);
            shadowOf(activity.getMainLooper()).idle();
        } while (!player().isPlaying());
    }

    private void reproducir() throws Exception {
        pulsar(R.id.botonesPlay, 0);
        entregarAlServicio();
        // The stop row becoming visible shows the activity received the service's playing state.
        Espera.hasta("reproduciendo", () -> fila(R.id.botonesStop).getVisibility() == View.VISIBLE);
        sonando();
    }

    @Test
    public void playArrancaElServicioYReproduce() throws Exception {
        reproducir();
        Notification n = shadowOf(servicio).getLastForegroundNotification();
        assertEquals("DSports Radio", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Reproduciendo", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(player().isPlaying());
        assertEquals(View.GONE, fila(R.id.botonesPlay).getVisibility());
    }

    @Test
    public void pausaYPlayReanudaSumandoLaPausa() throws Exception {
        reproducir();
        pulsar(R.id.botonesStop, 1);
        Espera.hasta("pausado", () -> fila(R.id.botonesPlay).getVisibility() == View.VISIBLE);
        assertFalse(player().isPlaying());
        assertEquals("Pausado", texto());

        // Two seconds of real time paused make the resumed notification report a 2 second delay.
        Thread.sleep(2000); // the service times the pause by the wall clock
        pulsar(R.id.botonesPlay, 0);
        Espera.hasta("reanudado", () -> fila(R.id.botonesStop).getVisibility() == View.VISIBLE);
        assertEquals("Reproduciendo con retardo de 2 segs", texto());

        sonando();
        pulsar(R.id.botonesStop, 1);
        Espera.hasta("pausado otra vez", () -> fila(R.id.botonesPlay).getVisibility() == View.VISIBLE);
        // Sent while paused, a different URL must replace the player's current media item.
        String otra = "http://127.0.0.1:8089/radio.wav?otra";
        servicio.onStartCommand(new Intent(activity, PlayerService.class).setAction(PlayerService.ACTION_START_FOREGROUND_SERVICE)
                .putExtra("nombre", "Otra").putExtra("url", otra), 0, 2);
        assertEquals(otra, player().getCurrentMediaItem().localConfiguration.uri.toString());
    }

    @Test
    public void stopDesdeHomeYDesdeLaNotificacion() throws Exception {
        reproducir();
        pulsar(R.id.botonesStop, 0);
        Espera.hasta("parado", () -> fila(R.id.botonesPlay).getVisibility() == View.VISIBLE);
        // STATE_IDLE shows the player was stopped, and isStoppedBySelf shows the service called
        // stopSelf.
        assertEquals(ExoPlayer.STATE_IDLE, player().getPlaybackState());
        assertTrue(shadowOf(servicio).isStoppedBySelf());

        // Dropping the reference makes entregarAlServicio build a new service, as a fresh start
        // would after the old one stopped.
        servicio = null;
        reproducir();
        Notification n = shadowOf(servicio).getLastForegroundNotification();
        // The notification's first action is stop; its saved intent is delivered straight to
        // onStartCommand.
        servicio.onStartCommand(shadowOf(n.actions[0].actionIntent).getSavedIntent(), 0, 2);
        Espera.hasta("parado", () -> fila(R.id.botonesPlay).getVisibility() == View.VISIBLE);
        assertEquals(ExoPlayer.STATE_IDLE, player().getPlaybackState());
        assertTrue(shadowOf(servicio).isStoppedBySelf());

        servicio = null;
        reproducir();
        servicio.onStartCommand(new Intent(activity, PlayerService.class).setAction(PlayerService.ACTION_STOP_FOREGROUND_SERVICE), 0, 2);
        assertEquals(ExoPlayer.STATE_IDLE, player().getPlaybackState());
        assertTrue(shadowOf(servicio).isStoppedBySelf());
        // The playback looper's thread ends only when the player is released, so joining it checks
        // that onDestroy releases the player.
        Thread reproduccion = player().getPlaybackLooper().getThread();
        servicio.onDestroy(); // as Android does once the service has stopped itself
        reproduccion.join(5000);
        assertFalse("el reproductor se libera", reproduccion.isAlive());
    }

    @Test
    public void retardoPausaYReanudaPasadosLosSegundos() throws Exception {
        reproducir();
        pulsar(R.id.botonesStop, 2);
        Intent pedido = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<RetardoPet> retardo = Robolectric.buildActivity(RetardoPet.class, pedido).setup();
        // Zero, empty and non-numeric input must each keep RetardoPet open and show the same
        // toast.
        for (String invalido : new String[] {"0", "", "abc"}) {
            ((EditText) retardo.get().findViewById(R.id.retardo)).setText(invalido);
            retardo.get().findViewById(R.id.aceptarRetardo).performClick();
            assertFalse(retardo.get().isFinishing());
            assertEquals("El retardo introducido no es válido.", ShadowToast.getTextOfLatestToast());
        }
        ((EditText) retardo.get().findViewById(R.id.retardo)).setText("2");
        retardo.get().findViewById(R.id.aceptarRetardo).performClick();
        assertTrue(retardo.get().isFinishing());

        // The delay intent is delivered only after the player is steady again, for the reason
        // given on sonando.
        sonando();
        entregarAlServicio();
        assertEquals("Aplicando retardo, espere...", texto());
        assertFalse(player().getPlayWhenReady());
        // After 1900 ms of main-looper time the 2 second delay has not elapsed, so playWhenReady
        // stays false; another 200 ms, 2100 ms in all, passes it and playback resumes.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(player().getPlayWhenReady());
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(player().getPlayWhenReady());
        assertEquals("Reproduciendo con retardo de 2 segs", texto());
    }

    @Test
    public void unaUrlQueNoSeReproduceTerminaParada() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("datos", Context.MODE_PRIVATE).edit()
                .putString("urlActualEmisora", "http://127.0.0.1:8089/no-existe.wav").commit();
        pulsar(R.id.botonesPlay, 0);
        entregarAlServicio();
        // This URL cannot be played, so the service must show the error toast, stop itself, and
        // leave Home showing the play row again.
        Espera.hasta("error", () -> "Error al reproducir la emisora.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shadowOf(servicio).isStoppedBySelf());
        assertEquals(View.VISIBLE, fila(R.id.botonesPlay).getVisibility());
    }

    @Test
    public void elCuerpoDeLaNotificacionAbreLaApp() throws Exception {
        reproducir();
        Notification n = shadowOf(servicio).getLastForegroundNotification();
        // Delivering the notification's content intent to the service must make it start
        // MainActivity.
        servicio.onStartCommand(shadowOf(n.contentIntent).getSavedIntent(), 0, 2);
        Intent abierta = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), abierta.getComponent().getClassName());
    }
}
