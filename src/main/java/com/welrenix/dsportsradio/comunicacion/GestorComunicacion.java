/*
 * obtenerRadios reads urlServidor from Settings on the calling thread, then a new thread opens an
 * HTTP connection and parses the body with Gson into Appsradio. The result is posted through the
 * activity to the main thread, where the registered listener receives it. The listener is read
 * when the result is delivered, not when the fetch starts, so it must be set before the reply
 * arrives; a null listener drops the list.
 */
package com.welrenix.dsportsradio.comunicacion;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.welrenix.dsportsradio.LogsApp;
import com.welrenix.dsportsradio.Settings;
import com.welrenix.dsportsradio.comunicacion.pojo.Appsradio;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Talks to the online server. The app list is fetched off the main thread from the address
 * in the config's urlServidor, and the listener gets it back on the main thread.
 */
public class GestorComunicacion {

    private static final String TAG = "GestorComunicacion";

    public interface GestorComunicacionListener {
        void onListaRadiosObtenida(Appsradio lista);
    }

    private final Context ctx;
    private final Activity activity;
    /**
     * Not final, because setGestorActualizacionesListener can replace it at any time; the
     * main-thread callback uses whichever listener is set when it runs.
     */
    private GestorComunicacionListener listener;
    LogsApp logsApp;

    public GestorComunicacion(Context ctx, Activity activity) {
        this.ctx = ctx;
        this.activity = activity;
        logsApp = new LogsApp(ctx);
    }

    public void setGestorActualizacionesListener(GestorComunicacionListener listener) {
        this.listener = listener;
    }

    /**
     * A failed fetch or a reply that is not the expected list is only logged; the listener is not
     * called.
     */
    public void obtenerRadios() {
        // Read once, before the worker starts; the worker captures it for the connection and for
        // the error message.
        String urlServidor = Settings.getConfigValue(ctx, "urlServidor");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conexion = (HttpURLConnection) new URL(urlServidor).openConnection();
                    // Both timeouts are 10 seconds, so an unreachable server ends in an exception
                    // and a log line rather than a thread that waits forever.
                    conexion.setConnectTimeout(10000);
                    conexion.setReadTimeout(10000);
                    Appsradio lista;
                    // The reader is closed and the connection disconnected even when Gson throws,
                    // for example on the HTML body that MainActivityTest serves; that exception is
                    // logged by the catch below.
                    try (Reader reader = new InputStreamReader(conexion.getInputStream(), StandardCharsets.UTF_8)) {
                        lista = new Gson().fromJson(reader, Appsradio.class);
                    } finally {
                        conexion.disconnect();
                    }
                    // Gson yields null for an empty body and leaves apps null when the JSON has no
                    // apps key; in either case nothing is delivered.
                    if (lista == null || lista.getApps() == null) {
                        logsApp.error(TAG, "Respuesta del servidor sin lista de apps");
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onListaRadiosObtenida(lista);
                            }
                        }
                    });
                } catch (Exception e) {
                    logsApp.error(TAG, "Error al obtener la lista de radios de " + urlServidor + ": " + e);
                }
            }
        }).start();
    }
}
