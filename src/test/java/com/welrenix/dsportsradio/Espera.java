/*
 * Polls the condition up to 500 times. Each round advances the paused main looper 20 ms and sleeps
 * 20 ms of real time, so the wait lasts at most about 10 seconds of each before it asserts with
 * the given label.
 */
package com.welrenix.dsportsradio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Lets the main looper and the app's own threads (server fetch, ExoPlayer) run until a condition
 * holds. Robolectric's clock stands still, so it is moved on in small steps.
 */
public final class Espera {

    public static void hasta(String que, BooleanSupplier condicion) throws InterruptedException {
        for (int i = 0; i < 500 && !condicion.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue("No se llegó a: " + que, condicion.getAsBoolean());
    }
}
