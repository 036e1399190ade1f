package com.welrenix.dsportsradio.ui.home;

/**
 * Objeto que recoge los datos de una emisora para poder mostrarse en un ListView.
 * Es un objeto sencillo con el nombre de la emisora.
 */

public class EmisoraItem {
    private String nombreEmisora;

    /**
     * Null until setNombreEmisora is called; the adapter shows it unchanged.
     */
    public String getNombreEmisora() {
        return this.nombreEmisora;
    }
    public void setNombreEmisora(String nombreEmisora) {
        this.nombreEmisora = nombreEmisora;
    }
}
