/*
 * Gson fills these private fields by name from one element of the server's apps array; the class
 * exposes only getters.
 */
package com.welrenix.dsportsradio.comunicacion.pojo;

/**
 * One app of the server's list: its id, description, station URL and rating interval.
 */
public class App {
    private int id;
    private String descripcion;
    private String url;
    private long multiploValoraciones;

    public int getId() {
        return id;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public String getUrl() {
        return url;
    }

    public long getMultiploValoraciones() {
        return multiploValoraciones;
    }
}
