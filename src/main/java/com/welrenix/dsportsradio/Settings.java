/*
 * Reads one named entry from the properties file in the raw config resource and returns null when
 * the file or key is missing or cannot be read.
 */
package com.welrenix.dsportsradio;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class Settings {
    private static final String TAG = "Settings";
    public static String getConfigValue(Context context, String name) {
        Resources resources = context.getResources();
        String value = null;

        // try-with-resources closes the stream on every path; the whole file is parsed again on
        // each call.
        try (InputStream rawResource = resources.openRawResource(R.raw.config)) {
            Properties properties = new Properties();
            properties.load(rawResource);
            value = properties.getProperty(name);
        } catch (Resources.NotFoundException e) {
            Log.e(TAG, "No se encontro el archivo de configuración: " + e.getMessage());
        } catch (IOException e) {
            Log.e(TAG, "Fallo al abrir el archivo de configyracion: " + e.getMessage());
        }

        return value;
    }
}
