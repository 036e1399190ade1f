/*
 * Checks CustomAdapterEmisoras with two stations: a row view passed back to getView for another
 * position must show that position's name, and its play and favorito buttons must call the
 * listener with the new position. The listener only appends each call to one list in order, so a
 * single comparison checks which callbacks ran, their order and their positions.
 */
package com.welrenix.dsportsradio.ui.home;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welrenix.dsportsradio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomAdapterEmisorasTest {

    @Test
    public void muestraCadaNombreYAvisaDePlayYFavoritoConSuPosicion() {
        ArrayList<EmisoraItem> emisoras = new ArrayList<>();
        for (String nombre : new String[] {"Uno", "Dos"}) {
            EmisoraItem item = new EmisoraItem();
            item.setNombreEmisora(nombre);
            emisoras.add(item);
        }
        CustomAdapterEmisoras adapter = new CustomAdapterEmisoras(RuntimeEnvironment.getApplication(), emisoras);
        List<String> pulsados = new ArrayList<>();
        adapter.setCustomAdapterEmisorasListener(new CustomAdapterEmisoras.CustomAdapterEmisorasListener() {
            @Override
            public void onPlay(int position) {
                pulsados.add("play " + position);
            }

            @Override
            public void onFavorito(int position) {
                pulsados.add("favorito " + position);
            }
        });

        // Any ViewGroup serves as the parent that getView receives; no real list is needed.
        FrameLayout lista = new FrameLayout(RuntimeEnvironment.getApplication());
        View fila0 = adapter.getView(0, null, lista);
        View fila1 = adapter.getView(1, fila0, lista); // recycled row reports its new position
        assertEquals("Dos", ((TextView) fila1.findViewById(R.id.nombre_emisora)).getText().toString());
        fila1.findViewById(R.id.play).performClick();
        fila1.findViewById(R.id.favorito).performClick();
        // Exactly these two entries in click order; a row still reporting its first binding would
        // give "play 0" and "favorito 0".
        assertEquals(List.of("play 1", "favorito 1"), pulsados);
    }
}
