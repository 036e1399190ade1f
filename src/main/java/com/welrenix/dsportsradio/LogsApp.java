/*
 * Thin wrapper over android.util.Log, so app classes log through one instance: debug maps to Log.d
 * and error to Log.e, both under the caller's tag.
 */
package com.welrenix.dsportsradio;

import android.content.Context;
import android.util.Log;

/**
 * Writes the app's log lines through android.util.Log, each under its caller's tag.
 */
public class LogsApp {

    /**
     * The context is not needed to write to the system log; callers hand in theirs.
     */
    public LogsApp(Context ctx) {
    }

    public void debug(String tag, String mensaje) {
        Log.d(tag, mensaje);
    }

    public void error(String tag, String mensaje) {
        Log.e(tag, mensaje);
    }
}
