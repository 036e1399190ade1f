/*
 * Checks that Settings.getConfigValue returns the configured idAplicacion value, "1", and returns
 * null for a key the config does not contain.
 */
package com.welrenix.dsportsradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void leeUnValorDelConfigYNullSiNoEsta() {
        assertEquals("1", Settings.getConfigValue(RuntimeEnvironment.getApplication(), "idAplicacion"));
        assertNull(Settings.getConfigValue(RuntimeEnvironment.getApplication(), "noExiste"));
    }
}
