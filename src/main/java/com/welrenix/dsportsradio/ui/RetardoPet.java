/*
 * Reads a number typed by the user and, if it is a positive whole number, sends it to
 * PlayerService with the ACTION_RETARDAR_XSEG action and closes. Otherwise it shows a toast and
 * keeps the screen open for another try. The click handler depends on validarEntrada having just
 * filled the shared retardo field.
 */
package com.welrenix.dsportsradio.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.welrenix.dsportsradio.R;
import com.welrenix.dsportsradio.mediaplayer.PlayerService;

public class RetardoPet extends Activity {
    Button btnRetardo;
    /**
     * Written by validarEntrada and read by the click handler, so it always holds the text from
     * the latest check.
     */
    String retardo= "";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.retardo_activity);

        btnRetardo = findViewById(R.id.aceptarRetardo);

        btnRetardo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if( validarEntrada() ) {
                    Intent serviceIntent = new Intent(getApplicationContext(), PlayerService.class);
                    // The extra carries the text as typed, not the parsed int. For input "15" the
                    // service receives the string "15".
                    serviceIntent.putExtra("retardo",retardo);
                    serviceIntent.setAction(PlayerService.ACTION_RETARDAR_XSEG);

                    // From API 26 a background-started service must be started as a foreground
                    // service and must then call startForeground soon after.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(serviceIntent);
                    } else {
                        startService(serviceIntent);
                    }

                    finish();
                }else{
                    Toast.makeText(getApplicationContext(), "El retardo introducido no es válido.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Traced cases: "15" parses to 15 and returns true. "0" and "-3" parse but fail the positive
     * check. "abc" or an empty field throws NumberFormatException and returns false.
     */
    public Boolean validarEntrada(){
        Boolean correcto = true;

        EditText et = findViewById(R.id.retardo);
        this.retardo = et.getText().toString();

        int num = 0;

        try {
           num = Integer.parseInt(retardo);
        }catch (NumberFormatException e){
            correcto = false;
        }catch (NullPointerException e){
            correcto = false;
        }

        // After a failed parse num is still 0, so this check also rejects it. It agrees with the
        // catch blocks.
        if( num <= 0 )
            correcto = false;

        return correcto;
    }
}
