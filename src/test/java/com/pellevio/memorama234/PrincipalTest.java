/*
 * Drives Principal under Robolectric by clicking its card frames and dialog buttons. It moves the
 * paused main looper forward by hand with esperar, then reads views, toasts, the sound pool, the
 * vibrator and the shared preferences. The helpers rebuild card groups from shared face Drawables,
 * so a test can play correct groups without knowing the shuffle. Each test starts from fresh
 * preferences and seeds any history, walk stage or totals before the activity is created, so
 * Principal reads them.
 */
package com.pellevio.memorama234;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.SoundPool;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A board played through its card frames, the results dialog, the mini-game, the walk,
 * leaving, pausing, and the sound and vibration switches.
 */
@RunWith(RobolectricTestRunner.class)
public class PrincipalTest {

    /**
     * This is the same file Inicio and Menu use, read through the application so it can be seeded
     * before any activity exists.
     */
    private static SharedPreferences preferencias() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
    }

    /**
     * Builds the intent that Inicio or Menu would send. With modoPaseo 1, Principal takes the
     * stage from preferences instead of the other two extras.
     */
    private static ActivityController<Principal> controlador(int modoPaseo, int tipoCarta, int numCartas) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Principal.class);
        i.putExtra("modoPaseo", modoPaseo);
        i.putExtra("tipoCarta", tipoCarta);
        i.putExtra("numCartas", numCartas);
        // setup leaves the activity resumed, with the board laid out and the chronometer started.
        ActivityController<Principal> controlador = Robolectric.buildActivity(Principal.class, i).setup();
        // Robolectric leaves the window hidden, where the chronometer does not tick; a device shows it.
        controlador.get().getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        return controlador;
    }

    private static Principal iniciar(int modoPaseo, int tipoCarta, int numCartas) {
        return controlador(modoPaseo, tipoCarta, numCartas).get();
    }

    /**
     * Advances the main looper's clock and runs every message due by then, which is how posted
     * delays and animations complete in these tests.
     */
    private static void esperar(long milisegundos) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(milisegundos));
    }

    /** The card frames in groups: every card of a group shows the same face Drawable. */
    private static List<List<View>> grupos(Principal juego) {
        ViewGroup grid = juego.findViewById(R.id.grid);
        // LinkedHashMap keeps groups in the grid order of their first card, so grupos.get(0) is
        // the group of child 0.
        Map<Drawable, List<View>> grupos = new LinkedHashMap<>();
        for (int k = 0; k < grid.getChildCount(); k++) {
            View carta = grid.getChildAt(k);
            // Keys on the face's background Drawable object, and Drawable does not override
            // equals, so two cards group together only when they share one instance.
            grupos.computeIfAbsent(cara(carta).getBackground(), d -> new ArrayList<>()).add(carta);
        }
        return new ArrayList<>(grupos.values());
    }

    /**
     * Each card frame is a ViewGroup with the face as child 0 and the cover as child 1 above it;
     * an INVISIBLE cover means the card is face up.
     */
    private static View cara(View carta) {
        return ((ViewGroup) carta).getChildAt(0);
    }

    private static View tapa(View carta) {
        return ((ViewGroup) carta).getChildAt(1);
    }

    /**
     * Taps every card of one group and then waits 600 ms, so Principal has compared the group
     * before the next tap.
     */
    private static void turno(List<View> cartas) {
        for (View carta : cartas) {
            carta.performClick();
        }
        esperar(600);
    }

    /**
     * Plays every group once in grid order, so every turn is a match and the board ends with one
     * try per group: 12 tries for 24 cards in pairs.
     */
    private static void terminarTablero(Principal juego) {
        for (List<View> grupo : grupos(juego)) {
            turno(grupo);
        }
    }

    private static String texto(View raiz, int id) {
        return ((TextView) raiz.findViewById(id)).getText().toString();
    }

    /**
     * The results dialog is the latest one Robolectric recorded, and its decor view lets texto and
     * boton search inside it.
     */
    private static View dialogo() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /**
     * findViewsWithText matches case-insensitively on contained text, so the loop keeps only a
     * Button whose whole text equals texto; when none matches, the test fails.
     */
    private static View boton(View raiz, String texto) {
        ArrayList<View> vistas = new ArrayList<>();
        raiz.findViewsWithText(vistas, texto, View.FIND_VIEWS_WITH_TEXT);
        for (View vista : vistas) {
            if (vista instanceof Button && ((Button) vista).getText().toString().equals(texto)) {
                return vista;
            }
        }
        throw new AssertionError("no button " + texto);
    }

    /**
     * soundPool is a private field of Principal and is read by reflection, so renaming that field
     * breaks these tests.
     */
    private static ShadowSoundPool sonidos(Principal juego) throws Exception {
        Field soundPool = Principal.class.getDeclaredField("soundPool");
        soundPool.setAccessible(true);
        return shadowOf((SoundPool) soundPool.get(juego));
    }

    /**
     * ShadowVibrator reports the length of the last vibrate call, or 0 when none was made.
     */
    private static long vibrado(Principal juego) {
        return shadowOf((Vibrator) juego.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
    }

    /**
     * Each call removes the intent it returns, so two activities in one test each see their own.
     */
    private static String siguienteActividad(Principal juego) {
        return shadowOf(juego).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void unGrupoIgualQuedaArribaYUnoDistintoSeVoltea() throws Exception {
        // Free play with tipoCarta 1 in pairs lays 24 cards as 12 groups.
        Principal juego = iniciar(0, 1, 2);
        List<List<View>> grupos = grupos(juego);
        assertEquals(12, grupos.size());
        assertEquals(View.VISIBLE, juego.findViewById(R.id.tapita2).getVisibility());
        assertEquals(View.INVISIBLE, juego.findViewById(R.id.tapita3).getVisibility());

        turno(grupos.get(0));
        for (View carta : grupos.get(0)) {
            assertEquals(View.INVISIBLE, tapa(carta).getVisibility());
        }
        // A match shows the " :) " toast and plays R.raw.positive plus either iron or pitido,
        // because the test does not pin which of the two Principal picks.
        assertEquals(" :) ", ShadowToast.getTextOfLatestToast());
        ShadowSoundPool sonidos = sonidos(juego);
        assertTrue(sonidos.wasResourcePlayed(R.raw.iron) || sonidos.wasResourcePlayed(R.raw.pitido));
        assertTrue(sonidos.wasResourcePlayed(R.raw.positive));
        // lblIntentos2 counts turns, so it reads 1 after the first group.
        assertEquals("1", texto(juego.getWindow().getDecorView(), R.id.lblIntentos2));

        // A miss, and a third tap while the pair is compared, which is ignored.
        grupos.get(1).get(0).performClick();
        grupos.get(2).get(0).performClick();
        grupos.get(3).get(0).performClick();
        esperar(600);
        // After the 600 ms, both missed cards have their covers back.
        assertEquals(View.VISIBLE, tapa(grupos.get(1).get(0)).getVisibility());
        assertEquals(View.VISIBLE, tapa(grupos.get(2).get(0)).getVisibility());
        assertEquals("2", texto(juego.getWindow().getDecorView(), R.id.lblIntentos2));

        // Group 3 still matches as a whole and the count only reaches 3, which shows that the
        // earlier tap on its first card neither turned it nor counted.
        turno(grupos.get(3));
        for (View carta : grupos.get(3)) {
            assertEquals(View.INVISIBLE, tapa(carta).getVisibility());
        }
        assertEquals("3", texto(juego.getWindow().getDecorView(), R.id.lblIntentos2));
    }

    @Test
    public void alTerminarElDialogoMuestraEsteJuegoYElHistorial() {
        SharedPreferences.Editor editor = preferencias().edit();
        // Seeds ranks 1 to 4 of the history for this board, with scores 20 to 23 and times 01:00
        // to 04:00, under "f2" or "tiempof2" plus the rank.
        for (int rango = 1; rango <= 4; rango++) {
            editor.putString("f2" + rango, "" + (19 + rango));
            editor.putString("tiempof2" + rango, "0" + rango + ":00");
        }
        editor.commit();
        Principal juego = iniciar(0, 1, 2);
        terminarTablero(juego);

        // Vibration is on by default, and a finished board vibrates for 600 ms.
        assertEquals(600, vibrado(juego));
        View dialogo = dialogo();
        assertEquals("24 cartas, grupos de 2", texto(dialogo, R.id.textCategoria));
        // The 12 tries take rank 1 and push the seeded 20 to 23 down to ranks 2 to 5. Twelve turns
        // of 600 ms put the time near 00:07, so only the 00:0 prefix is checked.
        assertTrue(texto(dialogo, R.id.textView1).startsWith("1.- 12  -  00:0"));
        assertEquals("2.- 20  -  01:00", texto(dialogo, R.id.textView2));
        assertEquals("5.- 23  -  04:00", texto(dialogo, R.id.textView5));
        // In free play the running totals stay hidden.
        assertEquals(View.INVISIBLE, dialogo.findViewById(R.id.textViewAcumulado).getVisibility());
        // The stored history is rewritten as well: rank 1 is now 12, rank 2 is the old first, and
        // rank 5 holds the old fourth, 23 at 04:00.
        assertEquals("12", preferencias().getString("f21", null));
        assertEquals("20", preferencias().getString("f22", null));
        assertEquals("23", preferencias().getString("f25", null));
        assertEquals("04:00", preferencias().getString("tiempof25", null));
    }

    @Test
    public void elMinijuegoCuentaErroresYTerminaTrasSusRondas() {
        Principal juego = iniciar(0, 1, 2);
        terminarTablero(juego);
        // The dialog's "8" button starts the mini-game and turns button3 into "Mostrar".
        boton(dialogo(), "8").performClick();
        Button button3 = juego.findViewById(R.id.button3);
        ViewGroup grid = juego.findViewById(R.id.grid);
        assertEquals("Mostrar", button3.getText().toString());
        // A tap before the sequence is shown is ignored and does not lock the board.
        grid.getChildAt(0).performClick();
        esperar(100);

        // Mostrar blinks the sequence, and 8 blinks of 851 ms plus 100 ms, 6908 ms in all, let it
        // finish before the taps.
        button3.performClick();
        esperar(8 * 851 + 100);
        // indicesJugadosMinijuegos holds the sequence's grid indices in order, so tapping its
        // second entry first is a mistake and counts in lblError.
        grid.getChildAt(juego.indicesJugadosMinijuegos[1]).performClick();
        esperar(100);
        assertEquals("1", texto(grid.getRootView(), R.id.lblError));
        assertEquals("¡Error!", ShadowToast.getTextOfLatestToast());

        // 24 cards in sequences of 8 make three rounds.
        for (int ronda = 0; ronda < 3; ronda++) {
            assertEquals(View.VISIBLE, button3.getVisibility());
            // After a solved round too, a tap on a face-down card before "Mostrar" is ignored.
            for (int carta = 0; carta < grid.getChildCount(); carta++) {
                // Picks the first card whose cover is not showing for the early tap.
                if (tapa(grid.getChildAt(carta)).getVisibility() != View.VISIBLE) {
                    grid.getChildAt(carta).performClick();
                    break;
                }
            }
            esperar(100);
            button3.performClick();
            esperar(8 * 851 + 100);
            // A copy of this round's sequence, taken before the taps that end the round.
            int[] secuencia = juego.indicesJugadosMinijuegos.clone();
            for (int carta : secuencia) {
                grid.getChildAt(carta).performClick();
                esperar(100);
            }
            // The extra 400 ms lets the round's end run, and visible covers then show that the
            // sequence's cards turned back down.
            esperar(400);
            for (int carta : secuencia) {
                assertEquals(View.VISIBLE, tapa(grid.getChildAt(carta)).getVisibility());
            }
        }
        // After three rounds button3 offers "Jugar de nuevo", and the errors stay at 1 because
        // every round was played correctly.
        assertEquals("Jugar de nuevo", button3.getText().toString());
        assertEquals("1", texto(grid.getRootView(), R.id.lblError));
        // After 1.5 s the grid has settled: visible, at full alpha and with no sideways shift.
        esperar(1500);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(1f, grid.getAlpha(), 0f);
        assertEquals(0f, grid.getTranslationX(), 0f);
    }

    @Test
    public void sinMinijuegoJugarDeNuevoRepiteElTablero() {
        // tipoCarta 3 in groups of 3 gives 24 cards as 8 groups.
        Principal juego = iniciar(0, 3, 3);
        assertEquals(8, grupos(juego).size());
        terminarTablero(juego);
        // Declining the mini-game closes the dialog and leaves button3 showing.
        boton(dialogo(), "No, gracias").performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Button button3 = juego.findViewById(R.id.button3);
        assertEquals(View.VISIBLE, button3.getVisibility());

        // In free play, button3 restarts Principal with the same extras and finishes this
        // activity.
        button3.performClick();
        Intent otra = shadowOf(juego).getNextStartedActivity();
        assertEquals(Principal.class.getName(), otra.getComponent().getClassName());
        assertEquals(3, otra.getExtras().get("tipoCarta"));
        assertEquals(3, otra.getExtras().get("numCartas"));
        assertEquals(0, otra.getExtras().get("modoPaseo"));
        assertTrue(juego.isFinishing());
    }

    @Test
    public void unaEtapaGanadaGuardaLaSiguienteDesbloqueaYSumaLosTotales() {
        // Stage 4, with totals of just under an hour and 10 tries.
        preferencias().edit().putString("escenarioModoPaseo", "4")
                .putString("tiempoAcumulado", "00:59:50").putString("intentosAcumulados", "10").commit();
        // The extras Inicio sends; stage 4 plays 24 cards in threes.
        Principal juego = iniciar(1, 1, 2);
        assertEquals(8, grupos(juego).size());
        // Twenty seconds pass before play, and 8 turns of 600 ms add 4.8 s, for 24.8 s on the
        // clock.
        esperar(20000);
        terminarTablero(juego);

        // Winning moves the stage to 5 and sets desbloqueadoNivel1, which Menu reads to enable
        // botonFacil.
        assertEquals("5", preferencias().getString("escenarioModoPaseo", null));
        assertEquals("1", preferencias().getString("desbloqueadoNivel1", null));
        // 18 is 10 plus 8 turns, and 01:00:14 is 00:59:50 plus the 24.8 s with the fraction
        // dropped.
        assertEquals("18", preferencias().getString("intentosAcumulados", null));
        assertEquals("01:00:14", preferencias().getString("tiempoAcumulado", null));
        assertEquals("Acumulado: 01:00:14, 18 intentos", texto(dialogo(), R.id.textViewAcumulado));

        boton(dialogo(), "No, gracias").performClick();
        Button button3 = juego.findViewById(R.id.button3);
        // In the walk, button3 reads "Siguiente" and starts Principal again with modoPaseo 1.
        assertEquals("Siguiente", button3.getText().toString());
        button3.performClick();
        Intent siguiente = shadowOf(juego).getNextStartedActivity();
        assertEquals(Principal.class.getName(), siguiente.getComponent().getClassName());
        assertEquals(1, siguiente.getExtras().get("modoPaseo"));
    }

    @Test
    public void laUltimaEtapaDelPaseoReiniciaLosTotales() {
        // Stage 15 is the last one: afterwards the stage becomes 16 and both totals go back to
        // zero.
        preferencias().edit().putString("escenarioModoPaseo", "15")
                .putString("tiempoAcumulado", "00:10:00").putString("intentosAcumulados", "50").commit();
        Principal juego = iniciar(1, 1, 2);
        // Stage 15 lays 12 groups.
        assertEquals(12, grupos(juego).size());
        terminarTablero(juego);

        assertEquals("16", preferencias().getString("escenarioModoPaseo", null));
        assertEquals("0", preferencias().getString("intentosAcumulados", null));
        assertEquals("00:00:00", preferencias().getString("tiempoAcumulado", null));
        // The dialog still shows the summed tries, 50 plus 12 = 62, before the reset.
        assertTrue(texto(dialogo(), R.id.textViewAcumulado).endsWith(", 62 intentos"));
        // With no next stage, button3 is hidden and a toast announces the end.
        assertEquals(View.INVISIBLE, juego.findViewById(R.id.button3).getVisibility());
        assertEquals("¡Terminaste el paseo!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void salirLlevaAlMenuYAtrasEnElPaseoAInicio() {
        Principal libre = iniciar(0, 6, 2);
        // Salir in free play goes to Menu and finishes the activity.
        boton(libre.getWindow().getDecorView(), "Salir").performClick();
        assertEquals(Menu.class.getName(), siguienteActividad(libre));
        assertTrue(libre.isFinishing());

        Principal paseo = iniciar(1, 1, 2);
        // A lone ACTION_DOWN of the back key is enough for the walk to start Inicio and finish.
        paseo.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Inicio.class.getName(), siguienteActividad(paseo));
        assertTrue(paseo.isFinishing());
    }

    @Test
    public void pausarYReanudarConservaElTiempo() {
        // tipoCarta 11 in groups of 4; the test times 5 s of play and then 10 s in pause.
        ActivityController<Principal> controlador = controlador(0, 11, 4);
        Chronometer reloj = controlador.get().findViewById(R.id.chronometer1);
        esperar(5000);
        long base = reloj.getBase();
        controlador.pause();
        esperar(10000);
        controlador.resume();
        // The 10 s in pause are left out of the elapsed time.
        assertEquals(base + 10000, reloj.getBase());
        // The clock therefore shows only the 5 s played.
        assertEquals("00:05", reloj.getText().toString());
    }

    @Test
    public void sinSonidoNiVibracionUnTableroTerminadoCallaYNoVibra() throws Exception {
        // Both switches are off, stored as Inicio writes them.
        preferencias().edit().putString("sonido", "0").putString("vibracion", "0").commit();
        Principal juego = iniciar(0, 1, 4);
        terminarTablero(juego);

        // The dialog opening shows the board finished, yet no sound resource was played and the
        // vibrator never ran.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowSoundPool sonidos = sonidos(juego);
        assertFalse(sonidos.wasResourcePlayed(R.raw.iron));
        assertFalse(sonidos.wasResourcePlayed(R.raw.pitido));
        assertFalse(sonidos.wasResourcePlayed(R.raw.positive));
        assertEquals(0, vibrado(juego));
    }
}
