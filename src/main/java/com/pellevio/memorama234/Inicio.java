/*
 * Fills the two switches from stored preferences when created and rewrites both on every switch
 * click. Its two buttons hand control to Principal or to Menu with the same fade, and only the
 * walk closes this activity.
 */
package com.pellevio.memorama234;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;

/**
 * The launcher. It starts the walk or opens free play in Menu, and switches sound and vibration,
 * saved as "1" or "0" in "MisPreferencias" where Principal reads them; both are on until changed.
 */
public class Inicio extends AppCompatActivity {
    CheckBox checkSonido, checkVibracion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inicio);
        SharedPreferences preferences = getSharedPreferences("MisPreferencias", MODE_PRIVATE);
        checkSonido = findViewById(R.id.checkSonido);
        // A missing key reads as "1". Any stored value other than "1", not just "0", leaves the
        // box unchecked.
        checkSonido.setChecked(preferences.getString("sonido", "1").equals("1"));
        checkVibracion = findViewById(R.id.checkVibracion);
        checkVibracion.setChecked(preferences.getString("vibracion", "1").equals("1"));
    }

    /**
     * Principal takes the stage from "escenarioModoPaseo" and replaces tipoCarta and numCartas.
     * It comes back to a new Inicio, so this one finishes.
     */
    public void paseo(View v) {
        Intent i = new Intent(Inicio.this, Principal.class);
        i.putExtra("modoPaseo", 1);
        i.putExtra("tipoCarta", 1);
        i.putExtra("numCartas", 2);
        startActivity(i);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }

    public void juegoLibre(View v) {
        Intent i = new Intent(Inicio.this, Menu.class);
        startActivity(i);
        // This activity is not finished, so Inicio stays on the back stack under Menu; InicioTest
        // checks that it is not finishing.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Click handler of both switches.
     */
    public void guardarPreferencias(View v) {
        // Both keys are written from the boxes' current states, whichever switch was clicked.
        // commit writes synchronously, so a Principal or Inicio created next reads the new pair.
        SharedPreferences.Editor editor = getSharedPreferences("MisPreferencias", MODE_PRIVATE).edit();
        editor.putString("sonido", checkSonido.isChecked() ? "1" : "0");
        editor.putString("vibracion", checkVibracion.isChecked() ? "1" : "0");
        editor.commit();
    }
}
