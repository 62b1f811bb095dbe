/*
 * Launches the app as the home screen would, through the manifest's launch intent, then clicks
 * Inicio's buttons and switches and checks the intents started and the preferences written.
 * Robolectric gives each test fresh preferences, so both tests start as a new install.
 */
package com.pellevio.memorama234;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: the manifest's launcher intent opens Inicio.
 */
@RunWith(RobolectricTestRunner.class)
public class InicioTest {

    private Activity lanzar() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The package manager resolves the launcher activity from the manifest, and the class is
        // loaded by name, so the instanceof check below proves that Inicio is that activity.
        Intent lanzador = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> clase =
                Class.forName(lanzador.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start and resume, so onCreate has read the preferences and the
        // buttons can be clicked.
        return Robolectric.buildActivity(clase, lanzador).setup().get();
    }

    @Test
    public void elPaseoArrancaPrincipalYElMenuAbreMenu() throws Exception {
        Activity inicio = lanzar();
        assertTrue(inicio instanceof Inicio);

        inicio.findViewById(R.id.botonJuegoLibre).performClick();
        assertEquals(Menu.class.getName(),
                shadowOf(inicio).getNextStartedActivity().getComponent().getClassName());
        // getNextStartedActivity removes the intent it returns, so the next call sees the walk's
        // intent.
        assertFalse(inicio.isFinishing());

        inicio.findViewById(R.id.botonPaseo).performClick();
        Intent paseo = shadowOf(inicio).getNextStartedActivity();
        assertEquals(Principal.class.getName(), paseo.getComponent().getClassName());
        assertEquals(1, paseo.getExtras().get("modoPaseo"));
        assertTrue(paseo.getExtras().get("tipoCarta") instanceof Integer);
        assertTrue(paseo.getExtras().get("numCartas") instanceof Integer);
        assertTrue(inicio.isFinishing());
    }

    @Test
    public void losInterruptoresGuardanSonidoYVibracion() throws Exception {
        Activity inicio = lanzar();
        CheckBox sonido = inicio.findViewById(R.id.checkSonido);
        CheckBox vibracion = inicio.findViewById(R.id.checkVibracion);
        assertTrue(sonido.isChecked() && vibracion.isChecked());

        // performClick toggles the box and then runs its click handler, so sound is stored as "0"
        // and vibration is rewritten as "1".
        sonido.performClick();
        SharedPreferences preferencias = inicio.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
        assertEquals("0", preferencias.getString("sonido", null));
        assertEquals("1", preferencias.getString("vibracion", null));
        vibracion.performClick();
        // After three clicks in all, sound is back on and vibration is off.
        sonido.performClick();
        assertEquals("1", preferencias.getString("sonido", null));
        assertEquals("0", preferencias.getString("vibracion", null));

        // A second launch reads the stored pair back, which shows the values persist from one
        // activity to the next.
        Activity otra = lanzar();
        assertTrue(((CheckBox) otra.findViewById(R.id.checkSonido)).isChecked());
        assertFalse(((CheckBox) otra.findViewById(R.id.checkVibracion)).isChecked());
    }
}
