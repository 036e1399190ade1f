/*
 * Gson target for the whole reply; apps stays null when the JSON has no such key.
 */
package com.welrenix.dsportsradio.comunicacion.pojo;

import java.util.List;

/**
 * The server's list of apps, as the JSON object {"apps": [...]}.
 */
public class Appsradio {
    private List<App> apps;

    public List<App> getApps() {
        return apps;
    }
}
