/*
 * Checks the dialog that ActualizaProPet shows once started: its positive button must start a view
 * intent for the store page of the pro package and finish the activity, and its negative button
 * must only finish it. Both tests go through pulsar, which runs the activity through setup, clicks
 * one button of the latest alert dialog and drains the main looper before the asserts read the
 * started intent and the finishing flag.
 */
package com.welrenix.dsportsradio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ActualizaProPetTest {

    private ActualizaProPet pulsar(int boton) {
        ActualizaProPet pet = Robolectric.buildActivity(ActualizaProPet.class).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(boton).performClick();
        // Runs whatever the click posted to the main looper, so the asserts also see effects that
        // are queued rather than done inside performClick.
        shadowOf(pet.getMainLooper()).idle();
        return pet;
    }

    @Test
    public void aceptarAbreLaTiendaConLaVersionPro() {
        ActualizaProPet pet = pulsar(AlertDialog.BUTTON_POSITIVE);
        Intent tienda = shadowOf(pet).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tienda.getAction());
        assertEquals("market://details?id=com.welrenix.dsportsradiopro", tienda.getDataString());
        assertTrue(pet.isFinishing());
    }

    @Test
    public void cancelarSoloCierra() {
        ActualizaProPet pet = pulsar(AlertDialog.BUTTON_NEGATIVE);
        assertNull(shadowOf(pet).getNextStartedActivity());
        assertTrue(pet.isFinishing());
    }
}
