/*
 * Enables each level button from its stored unlock flag when created. On a level click it reads
 * the chosen group size from the radio group and starts Principal in free play.
 */
package com.pellevio.memorama234;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RadioGroup;

/**
 * Free play. A level is offered once the walk has unlocked it ("desbloqueadoNivel1" to "3" at
 * "1"); each level button's tag is its tipoCarta and each group choice's tag its numCartas.
 */
public class Menu extends AppCompatActivity {
    RadioGroup grupoCartas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        SharedPreferences preferences = getSharedPreferences("MisPreferencias", MODE_PRIVATE);
        // A missing flag reads as "0", so with nothing stored every level starts disabled.
        findViewById(R.id.botonFacil).setEnabled(preferences.getString("desbloqueadoNivel1", "0").equals("1"));
        findViewById(R.id.botonMedio).setEnabled(preferences.getString("desbloqueadoNivel2", "0").equals("1"));
        findViewById(R.id.botonDificil).setEnabled(preferences.getString("desbloqueadoNivel3", "0").equals("1"));
        grupoCartas = findViewById(R.id.grupoCartas);
    }

    /**
     * Click handler of the three levels. Principal comes back to a new Menu, so this one finishes.
     */
    public void jugar(View nivel) {
        // The checked button is read at click time, so the latest choice counts. A choice must
        // exist here, because its tag supplies numCartas.
        View grupo = findViewById(grupoCartas.getCheckedRadioButtonId());
        Intent i = new Intent(Menu.this, Principal.class);
        i.putExtra("modoPaseo", 0);
        // Both tags are digit strings: in MenuTest, botonMedio's tag gives 6 and radio3's gives 3.
        i.putExtra("tipoCarta", Integer.parseInt((String) nivel.getTag()));
        i.putExtra("numCartas", Integer.parseInt((String) grupo.getTag()));
        startActivity(i);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }
}
