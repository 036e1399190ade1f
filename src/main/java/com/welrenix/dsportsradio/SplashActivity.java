/*
 * Inflates the splash layout, then posts a delayed task to the main looper that starts
 * MainActivity and finishes this activity, so Back does not return to the splash.
 */
package com.welrenix.dsportsradio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.welrenix.dsportsradio.databinding.SplashScreenBinding;

/**
 * Launcher screen: shows the splash layout for a moment, then opens MainActivity and closes.
 */
public class SplashActivity extends Activity {

    /**
     * The delay is 1500 ms. SplashActivityTest advances the main looper 2 seconds, which passes
     * this delay, and only then expects MainActivity to have been started.
     */
    private static final int DURACION_SPLASH = 1500; // milisegundos

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(SplashScreenBinding.inflate(getLayoutInflater()).getRoot());

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                finish();
            }
        }, DURACION_SPLASH);
    }
}
