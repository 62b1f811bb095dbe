/*
 * Seeds one unlock flag before Menu is created and checks that only that level is enabled. It then
 * picks a group size and plays the level to check the free-play intent.
 */
package com.pellevio.memorama234;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A level is offered once the walk has unlocked it, and starts Principal with its tipoCarta
 * and the chosen group size.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Test
    public void soloUnNivelDesbloqueadoArrancaPrincipal() {
        // Written before buildActivity because Menu reads the flags only in onCreate; the other
        // two flags stay unset and read as "0".
        RuntimeEnvironment.getApplication().getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE).edit()
                .putString("desbloqueadoNivel2", "1").commit();
        Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
        assertFalse(menu.findViewById(R.id.botonFacil).isEnabled());
        assertFalse(menu.findViewById(R.id.botonDificil).isEnabled());
        assertTrue(menu.findViewById(R.id.botonMedio).isEnabled());

        // Clicking a radio button checks it, so getCheckedRadioButtonId in jugar finds radio3.
        menu.findViewById(R.id.radio3).performClick();
        menu.findViewById(R.id.botonMedio).performClick();
        Intent juego = shadowOf(menu).getNextStartedActivity();
        assertEquals(Principal.class.getName(), juego.getComponent().getClassName());
        assertEquals(0, juego.getExtras().get("modoPaseo"));
        // The 6 comes from botonMedio's tag and the 3 from radio3's; jugar parses both from
        // strings.
        assertEquals(6, juego.getExtras().get("tipoCarta"));
        assertEquals(3, juego.getExtras().get("numCartas"));
        assertTrue(menu.isFinishing());
    }
}
