/*
 * Foreground service that streams one radio station through ExoPlayer and keeps a media
 * notification in step with it. Commands arrive two ways: as start intents (including the
 * notification buttons) handled in onStartCommand, and as "Accion" broadcasts from the UI handled
 * by a receiver; both paths converge on pausar, reanudar, anadirRetardo and detenerReproduccion.
 * Player listener callbacks turn playback changes into a status string that publicaEstado
 * broadcasts back to the UI. Pauses and applied delays accumulate into retardoTotal, which the
 * notification text shows. onCreate must run before any command, since it builds the player,
 * receiver, notification actions and preferences.
 */
package com.welrenix.dsportsradio.mediaplayer;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.welrenix.dsportsradio.LogsApp;
import com.welrenix.dsportsradio.MainActivity;
import com.welrenix.dsportsradio.R;
import com.welrenix.dsportsradio.ui.ActualizaProPet;
import com.welrenix.dsportsradio.ui.RetardoPet;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;

public class PlayerService extends Service {

    /**
     * Action strings matched in onStartCommand; the notification buttons built in onCreate target
     * the PAUSE, REANUDAR and RETARDAR_INICIAL ones.
     */
    public static final String ACTION_START_FOREGROUND_SERVICE = "ACTION_START_FOREGROUND_SERVICE";
    public static final String ACTION_STOP_FOREGROUND_SERVICE = "ACTION_STOP_FOREGROUND_SERVICE";
    public static final String ACTION_REANUDAR = "ACTION_REANUDAR";
    public static final String ACTION_PAUSE = "ACTION_PAUSE";
    public static final String ACTION_RETARDAR_INICIAL = "ACTION_RETARDAR_INICIAL";
    public static final String ACTION_RETARDAR_XSEG = "ACTION_RETARDAR_XSEG";

    private static final String TAG = "PlayerService";
    private static final int ID_SERVICE = 501;
    /**
     * Channel id used by every notification built here; the channel itself is created in
     * startForegroundService on API 26 and up.
     */
    private static final String CHANNEL_ID = "MiCanalId";
    private NotificationManager mManager;

    private ExoPlayer player;
    /**
     * Station name and stream url from the latest start intent; each onStartCommand with a
     * non-null intent overwrites both, with null when the extras are absent.
     */
    private String emisora = "";
    private String url = "";
    /**
     * Seconds behind live, grown by measured pauses and applied delays, and reset to 0 only by
     * detenerReproduccion.
     */
    int retardoTotal = 0; // segundos
    /**
     * Last published status, one of "stopped", "playing" or "pausado"; it is resent on a
     * dameEstado request so a newly shown UI can sync.
     */
    private String estadoActualReproductor = "stopped";
    /**
     * Broadcast action and extra key used by publicaEstado; UI listeners must filter on these same
     * strings.
     */
    public static final String NOTIFICATION_STATE = "Estado";
    public static final String STATE = "estado";

    SharedPreferences prefs;
    Notification notification;
    /**
     * Built once in onCreate and reused by each notification rebuild; which of them are attached
     * shows the current state.
     */
    NotificationCompat.Action retardarAction;
    NotificationCompat.Action reanudarAction;
    NotificationCompat.Action pauseAction;
    NotificationCompat.Action stopAction;
    private BroadcastReceiver receiver;
    /**
     * Wall-clock milliseconds. reanudar subtracts inicioPausa from finPausa to measure how long
     * playback was held. 0 once measured, or while no pause was recorded.
     */
    long inicioPausa;
    /**
     * Set in reanudar when playback resumes; used only to compute the pause length.
     */
    long finPausa;
    LogsApp logsApp;
    /** Runs the resume of a requested delay. Its pending resume is dropped in onDestroy. */
    Handler retardoHandler = new Handler();


    @Override
    public void onCreate() {
        super.onCreate();

        logsApp = new LogsApp(getApplicationContext());
        logsApp.debug(TAG, "Servicio de primer plano para reproducción creado.");

        // Inicializa el reproductor ExoPlayer
        player = new ExoPlayer.Builder(getApplicationContext()).build();
        // Playback starts as soon as a prepared item is ready; pausar, reanudar and the delay
        // logic toggle this same flag.
        player.setPlayWhenReady(true);

        //COMPRUEBA si se ha producido un error
        player.addListener(new Player.Listener() {
            @Override
            public void onPlayerError(PlaybackException error) {
                logsApp.debug(TAG, "Error al reproducir la emisora " + emisora + " con url " + url);
                Toast.makeText(getApplicationContext(), "Error al reproducir la emisora.", Toast.LENGTH_LONG).show();
                estadoActualReproductor = "stopped";
                publicaEstado(estadoActualReproductor);
                stopForegroundService();
            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {

                if (isPlaying) {

                    logsApp.debug(TAG, "Reproduciendo con exito la emisora.");
                    estadoActualReproductor = "playing";
                    publicaEstado(estadoActualReproductor);

                } else {

                    logsApp.debug(TAG, "Cambio de estado en el reproductor que esta parado.");
                    logsApp.debug(TAG, "Estado actual: " + player.getPlaybackState());
                    // Not playing while STATE_READY means playWhenReady was cleared by a pause or
                    // a delay in progress; IDLE follows a stop or an error. Other states keep the
                    // previous status, which is still re-published.
                    if (player.getPlaybackState() == Player.STATE_IDLE) {
                        estadoActualReproductor = "stopped";
                    } else if (player.getPlaybackState() == Player.STATE_READY) {
                        estadoActualReproductor = "pausado";
                    }
                    publicaEstado(estadoActualReproductor);


                }

            }
        });


        //RECEPTOR DE ACCIONES DESDE UI
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle bundle = intent.getExtras();
                logsApp.debug(TAG, "Recibida accion desde UI");
                if (bundle != null) {
                    // The string in the "accion" extra picks the command; values matching no
                    // branch are ignored.
                    String funcion = bundle.getString("accion");
                    if (funcion.equals("stop")) {
                        logsApp.debug(TAG, "Hay que parar reproductor");
                        detenerReproduccion();

                    } else if (funcion.equals("pausa")) {
                        logsApp.debug(TAG, "Hay que pausar");
                        pausar();
                    } else if (funcion.equals("retardo")) {
                        anadirRetardo();
                        logsApp.debug(TAG, "Hay que retardar");
                    } else if (funcion.equals("dameEstado")) {
                        logsApp.debug(TAG, "Me piden estado de preproductor desde fragment, para actualizar UI");
                        publicaEstado(estadoActualReproductor);
                    } else if (funcion.equals("reanudar")) {
                        logsApp.debug(TAG, "Hay que reanudar tras pausa");
                        reanudar();
                    }

                }
            }
        };

        // Not exported, so only broadcasts from this app reach the receiver; it is unregistered in
        // onDestroy.
        ContextCompat.registerReceiver(this, receiver, new IntentFilter("Accion"), ContextCompat.RECEIVER_NOT_EXPORTED);

        //BOTON STOP EN NOTIFICACIÓN PARANDO REPRODUCTOR
        Intent stopIntent = new Intent(this, PlayerService.class);
        // Custom action string matched by a case in onStartCommand, routing the notification Stop
        // button to detenerReproduccion.
        stopIntent.setAction("com.google.android.exoplayer.stop");
        // Each button intent carries a distinct action, so the PendingIntents stay separate
        // despite sharing request code 0; intents differing only in extras would be treated as the
        // same one.
        PendingIntent stopPendingIntent = PendingIntent.getService(this, 0, stopIntent, PendingIntent.FLAG_IMMUTABLE);
        stopAction = new NotificationCompat.Action(R.drawable.ic_stop, "Stop", stopPendingIntent);

        //INTENCIÓN DEL BOTON PAUSE
        Intent pauseIntent = new Intent(this, PlayerService.class);
        pauseIntent.setAction(ACTION_PAUSE);
        PendingIntent pausePendingIntent = PendingIntent.getService(this, 0, pauseIntent, PendingIntent.FLAG_IMMUTABLE);
        pauseAction = new NotificationCompat.Action(android.R.drawable.ic_media_pause, "Pausa", pausePendingIntent);

        //INTENCIÓN DEL BOTON REANUDAR
        Intent reanudarIntent = new Intent(this, PlayerService.class);
        reanudarIntent.setAction(ACTION_REANUDAR);
        PendingIntent reanudarPendingIntent = PendingIntent.getService(this, 0, reanudarIntent, PendingIntent.FLAG_IMMUTABLE);
        reanudarAction = new NotificationCompat.Action(android.R.drawable.ic_media_play, "Reanudar", reanudarPendingIntent);

        //INTENCIÓN DEL BOTON RETARDAR
        Intent retardarIntent = new Intent(this, PlayerService.class);
        retardarIntent.setAction(ACTION_RETARDAR_INICIAL);
        PendingIntent retardarPendingIntent = PendingIntent.getService(this, 0, retardarIntent, PendingIntent.FLAG_IMMUTABLE);
        retardarAction = new NotificationCompat.Action(android.R.drawable.ic_media_rew, "Retardar", retardarPendingIntent);


        // Holds emisoraReproduciendo, written on start and read back whenever the notification is
        // rebuilt.
        prefs = getSharedPreferences("datos", Context.MODE_PRIVATE);


    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {

            // Read for every intent; the button intents carry no extras, so after one of them
            // emisora and url hold null and the notification rebuilds take the name from prefs.
            emisora = intent.getStringExtra("nombre");
            url = intent.getStringExtra("url");

            String action = intent.getAction();

            if (action != null) {

                switch (action) {


                    case ACTION_START_FOREGROUND_SERVICE:

                        emisora = intent.getStringExtra("nombre");
                        url = intent.getStringExtra("url");

                        //guarda emisora en preferencias para uso posterior
                        SharedPreferences.Editor editor = prefs.edit();
                        // Persisted so later notification updates can still show the station name
                        // after emisora has been overwritten by an intent without extras.
                        editor.putString("emisoraReproduciendo", emisora);
                        editor.apply();

                        // Inicia el servicio de primer plano para reproducción, arranca notificacion y reproduce si ok
                        startForegroundService();

                        logsApp.debug(TAG, "Se lanza servicio para reproducir la emisora " + emisora + " con url " + url);

                        break;

                    case ACTION_REANUDAR:
                        logsApp.debug(TAG, "Se reanuda la reproducción.");
                        reanudar();
                        break;

                    case ACTION_PAUSE:
                        logsApp.debug(TAG, "Se pausa reproducción.");
                        pausar();
                        break;

                    case ACTION_RETARDAR_INICIAL:
                        anadirRetardo();
                        break;

                    case ACTION_RETARDAR_XSEG:
                        // Timestamp of the hold start, kept for the case where reanudar ends the
                        // hold early; the runnable below resets it to 0 after adding the requested
                        // seconds itself.
                        inicioPausa = System.currentTimeMillis();
                        String retardoString = intent.getStringExtra("retardo");
                        logsApp.debug(TAG, "Se pide retardar con retardo (seg): " + retardoString);
                        if (retardoString != null) {

                            //COMPRUEBA QUE YA SE ESTÁ REPRODUCIENDO
                            if (player.isPlaying()) {
                                Toast.makeText(getApplicationContext(), "Se va a aplicar un retardo de " + retardoString + " seg, espere...", Toast.LENGTH_LONG).show();
                                // Pausar el reproductor ExoPlayer para aplicar el retardo
                                player.setPlayWhenReady(false);
                                // Mostrar la notificación de retardo en curso
                                actualizaNotificacion("retardando");
                                // Convertir el retardo a milisegundos y aplicarlo con un Handler
                                int retardoSegundosInt = Integer.parseInt(retardoString);
                                retardoHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Reanudar la reproducción del ExoPlayer después del retardo
                                        if (!player.isPlaying()) {
                                            player.setPlayWhenReady(true);
                                            // Actualizar el total de retardo y mostrar la notificación actualizada
                                            retardoTotal += retardoSegundosInt;
                                            inicioPausa = 0;
                                            actualizaNotificacion("retardoAplicado");
                                            Toast.makeText(getApplicationContext(), "Se ha aplicado el retardo de " + retardoString + " seg.", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }, retardoSegundosInt * 1000);
                            } else {
                                Toast.makeText(getApplicationContext(), "La emisora no se está reproduciendo, no podemos añadir retardo.", Toast.LENGTH_LONG).show();
                            }
                        }
                        break;

                    case ACTION_STOP_FOREGROUND_SERVICE:
                        detenerReproduccion();
                        break;

                    // Action of the notification Stop button set in onCreate.
                    case "com.google.android.exoplayer.stop":
                        //El usuario ha pulsado stop en la notifcacion
                        detenerReproduccion();
                        break;

                    default:
                        break;
                }

            } else {
                // An intent without an action, such as the notification content tap built in
                // startForegroundService, opens MainActivity; NEW_TASK is required to start an
                // activity from a service.
                logsApp.debug(TAG, "Se invoca servicio con action null, mostramos la app");
                Intent i = new Intent(this, MainActivity.class);
                i.setAction(Intent.ACTION_VIEW);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(i);
            }

        }
        // Not sticky: if the process is killed, the system does not recreate the service with a
        // null intent.
        return START_NOT_STICKY;
    }


    private void reanudar() {

        if (!player.isPlaying()) {
            player.setPlayWhenReady(true);
            //almacena fin de pausa
            finPausa = System.currentTimeMillis();
            // Pause length in whole seconds: both operands are long, so the division truncates
            // before widening to double, e.g. 4500 ms gives 4. With no recorded start, the pause
            // counts as 0.
            double segPausa = inicioPausa == 0 ? 0 : (finPausa - inicioPausa) / 1000;
            inicioPausa = 0;
            retardoTotal += (int) segPausa;
        } else {
            Toast.makeText(getApplicationContext(), "La emisora ya se está reproduciendo.", Toast.LENGTH_LONG).show();
        }
        // Rebuilt even when playback was already running, which restores the playing layout with
        // Pause and Retardar.
        actualizaNotificacion("reanudado");

    }

    private void anadirRetardo() {
        // Solicita nuevo retardo a indicar por usuario
        logsApp.debug(TAG, "Se pide retardar, solicitamos el retardo lanzando actividad.");
        // Only opens RetardoPet; the delay is applied when an ACTION_RETARDAR_XSEG intent with a
        // "retardo" extra later arrives.
        Intent i = new Intent(this.getApplicationContext(), RetardoPet.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);

    }

    private void detenerReproduccion() {
        // Stops the player first, then removes the notification and ends the service; onDestroy
        // then releases the player.
        player.stop();
        stopForegroundService();
        logsApp.debug(TAG, "Se detiene reproducción y el servicio.");
        retardoTotal = 0;
    }

    private void pausar() {
        if (player.isPlaying()) {
            player.setPlayWhenReady(false);
            // Recorded so that reanudar can add the paused span to retardoTotal.
            inicioPausa = System.currentTimeMillis();

        } else {
            Toast.makeText(getApplicationContext(), "La emisora no se está reproduciendo.", Toast.LENGTH_LONG).show();
        }
        // Shows Stop and Reanudar even when nothing was playing.
        actualizaNotificacion("pausado");

    }

    /**
     * Rebuilds the notification for the given state. An unrecognised param re-posts whatever
     * notification already holds.
     */
    private void actualizaNotificacion(String param) {

        // Only pausado, reanudado, retardoAplicado and retardando build a new notification; each
        // variant has Stop plus the buttons that fit that state.
        if (param.equals("pausado")) {
            // Actualizar el texto de los botones según el estado actual del servicio
            emisora = prefs.getString("emisoraReproduciendo", "Emisora desconocida");

            notification = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setSmallIcon(R.drawable.logo_radio_notificacion)
                    .addAction(stopAction)
                    .addAction(reanudarAction)
                    .setContentTitle(emisora)
                    .setContentText("Pausado")
                    .build();

        } else if (param.equals("reanudado") || param.equals("retardoAplicado")) {
            // Actualizar el texto de los botones según el estado actual del servicio
            emisora = prefs.getString("emisoraReproduciendo", "Emisora desconocida");

            String texto = "Reproduciendo";

            // e.g. retardoTotal 30 gives "Reproduciendo con retardo de 30 segs".
            if (retardoTotal != 0) {
                texto = "Reproduciendo con retardo de " + retardoTotal + " segs";
            }
            notification = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setSmallIcon(R.drawable.logo_radio_notificacion)
                    .addAction(stopAction)
                    .addAction(pauseAction)
                    .addAction(retardarAction)
                    .setContentTitle(emisora)
                    .setContentText(texto)
                    .build();
        } else if (param.equals("retardando")) {

            emisora = prefs.getString("emisoraReproduciendo", "Emisora desconocida");

            notification = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setSmallIcon(R.drawable.logo_radio_notificacion)
                    .addAction(stopAction)
                    .setContentTitle(emisora)
                    .setContentText("Aplicando retardo, espere...")
                    .build();

        }

        // Actualizar la notificación con los nuevos botones y textos de acción
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Uses the same id 1 as startForeground, so it replaces the foreground notification in
        // place.
        notificationManager.notify(1, notification);

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding throws; clients reach the service only through start intents and the "Accion"
        // broadcast.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    private void startForegroundService() {

        logsApp.debug(TAG, "Start foreground service.");

        Intent serviceIntent = new Intent(getApplicationContext(), PlayerService.class);
        PendingIntent pendingIntent = null;

        // FLAG_IMMUTABLE on API 31 and up, where a mutability flag is required; below API 26 no
        // foreground-service PendingIntent is available and the content intent stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

            pendingIntent = PendingIntent.getForegroundService(getApplicationContext(), 0, serviceIntent, PendingIntent.FLAG_IMMUTABLE);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            pendingIntent = PendingIntent.getForegroundService(getApplicationContext(), 0, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // LLama al servicio de primer plano cuando se pulsa la notificación
        notification = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setSmallIcon(R.drawable.logo_radio_notificacion)
                .addAction(stopAction)
                .addAction(pauseAction)
                .addAction(retardarAction)
                .setContentTitle(emisora)
                .setContentText("Reproduciendo")
                .setContentIntent(pendingIntent)
                .build();

        // Crear el canal de notificación (solo para Android 8.0 y versiones superiores)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not duplicate it, so this runs on
            // every start.
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            getManager().createNotificationChannel(notificationChannel);
        }

        // Inicia el servicio de primer plano con la notificación
        startForeground(1, notification);

        //FUNCION PARA REPRODUCIR EMISORA
        reproducirEmisora();

    }

    private void stopForegroundService() {

        logsApp.debug(TAG, "Stop foreground service.");

        // Detiene el servicio de primer plano
        stopForeground(true);
        stopSelf();

    }

    private NotificationManager getManager() {
        // Fetched once and cached; it is only called from the API 26 branch, where the API 23
        // check always passes.
        if (mManager == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            }

        }
        return mManager;
    }


    private void reproducirEmisora() {

        // Items built from the same url string compare equal, which the check below relies on.
        MediaItem mediaItem = MediaItem.fromUri(url);

        // If the player is paused (playWhenReady false) on this same url, this only resumes the
        // current item. Another url is loaded.
        if (player.getPlayWhenReady() || !mediaItem.equals(player.getCurrentMediaItem())) {
            logsApp.debug(TAG, "Reproducimos la emisora " + emisora);

            // Configura el MediaItem como fuente de datos para ExoPlayer
            player.setMediaItem(mediaItem);
            player.prepare();
            // Comienza la reproducción
            player.play();

        } else {
            logsApp.debug(TAG, "Reanudamos reproducción de la emisora " + emisora);
            player.setPlayWhenReady(true);

        }
    }


    private void publicaEstado(String estado) {
        Intent intent = new Intent(NOTIFICATION_STATE);
        // Restricting the broadcast to this package keeps the status updates inside the app.
        intent.setPackage(getPackageName());
        intent.putExtra(STATE, estado);
        sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver and any pending delay are dropped before release, so no later command or
        // runnable touches a released player.
        unregisterReceiver(receiver);
        retardoHandler.removeCallbacksAndMessages(null);
        player.release();

    }

    void avisoActualizarPro(){

        //Actualiza a version Pro de la app
        logsApp.debug(TAG, "Se solicita actualizar a version Pro lanzando actividad.");
        // Opens ActualizaProPet in a new task, which is required when starting an activity from a
        // service.
        Intent i = new Intent(this.getApplicationContext(), ActualizaProPet.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

}
