/*
 * Runs one memory game on a shuffled board of 24, 36 or 48 cards, where each attempt turns up
 * numCartas cards that must all show the same image to score a set. onCreate reads the level from
 * the intent, or in walk mode (modoPaseo == 1) from the stored stage, then picks a layout, builds
 * and shuffles the deck, and binds views by index so that a frame's id, its cartasJuego entry and
 * its cuadroImagenes entry share one board position. Taps go to cambia, which fills indices and,
 * once the selection is full, schedules compararCartas. When every set is found, the score history
 * in SharedPreferences is shifted and a result dialog opens. From the dialog the player can start
 * a sequence-repeat minigame on the same board, driven by jugarMinijuego, cambia and compararMJ
 * through the flags comparandoseMJ, procesoMJ and miniJuegoAnimandose.
 */
package com.pellevio.memorama234;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.TextView;
import android.widget.Toast;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.InterstitialCallbacks;
import com.pellevio.memorama234.anim.Animation;
import com.pellevio.memorama234.anim.BlinkAnimation;
import com.pellevio.memorama234.anim.BounceAnimation;
import com.pellevio.memorama234.anim.FadeInAnimation;
import com.pellevio.memorama234.anim.FadeOutAnimation;
import com.pellevio.memorama234.anim.PuffInAnimation;
import com.pellevio.memorama234.anim.PuffOutAnimation;
import com.pellevio.memorama234.anim.ScaleInAnimation;
import com.pellevio.memorama234.anim.ScaleOutAnimation;
import com.pellevio.memorama234.anim.ShakeAnimation;
import com.pellevio.memorama234.model.Carta;
import com.pellevio.memorama234.util.ProveedorImagenes;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.StringTokenizer;

public class Principal extends AppCompatActivity {
    /**
     * Minigame indicators: atencion shows while a sequence blinks, manita2 while taps are awaited,
     * barraMJ once the main game is finished, and equis beside the error count.
     */
    View atencion, barraMJ, equis, manita2;
    TextView  lblErroresMJ;
    Chronometer cronometro;
    /**
     * One drawable per set; index i becomes compatibility i in cargarCartasIniciales, so the list
     * needs at least totalCartas/numCartas entries.
     */
    private List<Drawable> imagenes;
    /**
     * Front faces by board position; the same index is used for cartasJuego and for the frame ids
     * assigned in inicializaIdFrames.
     */
    private View[] cuadroImagenes;
    /**
     * Backs that cover the fronts by board position; an out-animation on a back reveals the card
     * and an in-animation hides it again.
     */
    private View[] cuadroImagenesAtras;
    /**
     * Sound ids returned by soundPool.load: soundMario plays on each flip and soundTrio on each
     * completed set.
     */
    int soundMario, soundTrio;
    /**
     * Both are read by obtenerPreferencias; only the value 1 turns sound or vibration on.
     */
    int sonido, vibracion;
    /**
     * Number of finished comparisons; it rises at the end of every compararCartas call, match or
     * not, and is shown in lblIntentos2.
     */
    int intentos;
    /**
     * Replaced in onCreate by 24, 36 or 48 according to tipoCarta; it sizes every per-position
     * array. Each of these sizes divides evenly by 2, 3 and 4, so totalCartas/numCartas is exact.
     */
    private int totalCartas= 48;
    /**
     * Cards per set, which is also how many cards each attempt turns up.
     */
    int numCartas;
    /**
     * Board positions turned up in the current attempt, filled from slot 0 upward by cambia; -1
     * marks a free slot.
     */
    private int[] indices;
    /**
     * Deck in set order, numCartas consecutive cards per compatibility value, before shuffling.
     */
    private List<Carta> cartasIniciales;
    /**
     * Shuffled deck indexed by board position.
     */
    private Carta[] cartasJuego;
    /**
     * For each board position, the index in cartasIniciales that was dealt there.
     */
    private int[] indicesRepartidos;
    /**
     * Sets found so far; the main game ends when it reaches totalCartas/numCartas.
     */
    int aciertosGlobales;
    private int index1 = -1;
    private int index2 = -1;
    private SoundPool soundPool;
    private ProveedorImagenes proveedor;
    /**
     * True from the moment a selection is full until compararCartas finishes, so cambia ignores
     * taps during the comparison delay.
     */
    private boolean procesoActivo=false;
    /**
     * Value from 0 to 3 chosen in onCreate that selects the animation pair in initAnim.
     */
    private int randomAnimacion;
    /**
     * One in/out animation per selection slot; slot i animates whichever card was turned up i-th
     * in the attempt.
     */
    Animation[] animacionesIn;
    Animation[] animacionesOut;
    /**
     * False during the main game and true once every set is found; it routes cambia to the
     * minigame branch and keeps onPause and onResume from touching the stopped chronometer.
     */
    boolean jugarMinijuego=false;
    TextView lblIntentos2=null;
    boolean miniJuego= true;
    /**
     * Length of each minigame sequence, set to 2, 3, 4, 6 or 8 by the miniJuegoJugar handlers.
     */
    int cantidadMJ;
    private  Typeface actionFont ;
    private Button button3;
    /**
     * How many entries at the front of indicesMinijuego are still unused positions; starts at
     * totalCartas and drops by cantidadMJ after each completed round.
     */
    int topRandom=0;
    /**
     * Board positions of the current sequence, in the order the player must tap them.
     */
    int[] indicesJugadosMinijuegos;
    /**
     * Positions tapped this round, in tap order; -1 marks a step not yet tapped.
     */
    int[] indicesApretadosMJ;
    Animation[] animAciertosMJ;
    /**
     * Pool of board positions for the minigame; only the first topRandom entries are still
     * available.
     */
    int[] indicesMinijuego;
    /**
     * For each sequence step, the pool index it was drawn from, so descartarUsadosMJ can remove
     * it; -1 once cleared.
     */
    int[] indicesRandom;
    /**
     * Positions whose cards were locked this round so they cannot be tapped twice; -1 marks a free
     * slot.
     */
    int[] indicesBloqueadosMJ;
    /**
     * Completed minigame rounds; the minigame ends at totalCartas/cantidadMJ, e.g. 36 cards with
     * sequences of 6 gives 6 rounds.
     */
    int aciertosMinijuego=0;
    /**
     * True only for the 36-card board; together with facil it selects view ids and the score-key
     * prefix.
     */
    boolean cartas18;
    /**
     * True only for the 24-card board; both flags false means 48 cards.
     */
    boolean facil=false;
    AlertDialog dialog=null;
    /**
     * Elapsed time captured in onPause as base minus now, a value at or below zero; e.g. 30 s
     * shown gives -30000, and onResume sets base to now minus 30000 so the display continues from
     * 30 s.
     */
    long timeWhenStopped = 0;
    /**
     * Wrong minigame taps, shown in lblErroresMJ.
     */
    int erroresMJ;
    /**
     * True while a minigame tap is being checked, and set for good when the minigame ends, so
     * cambia ignores further taps.
     */
    boolean procesoMJ=false;
    /**
     * True whenever no sequence is waiting to be answered: after setup and after each round until
     * button3 shows the next one.
     */
    boolean comparandoseMJ=false;
    /**
     * True while the sequence blinks; cleared by the delayed task in animacionMinijuego.
     */
    boolean miniJuegoAnimandose=false;
    /**
     * 1 selects walk mode, where stages chain through tipoCarta and attempts and time accumulate
     * in preferences.
     */
    int modoPaseo;
    /**
     * Set when a walk-mode stage is done; button3 then launches the next stage or returns to Menu.
     */
    boolean siguienteJuegoPaseo;
    /**
     * Set when the game is done outside walk mode; button3 then restarts the same level.
     */
    boolean jugarNuevo;
    BounceAnimation bounceAnimation;
    InterstitialAd mInterstitialAd;
    boolean mostrarAnuncioInter;
    /**
     * s1..s4 and tiempo1..tiempo4 hold the four previous history entries read in
     * establecerPreferencias; actual and tiempoActual hold the current result; all feed the result
     * dialog.
     */
    String s1=null, s2=null, s3=null, s4=null, s5=null, tiempo1=null, tiempo2=null, tiempo3=null, tiempo4=null, tiempo5=null, actual=null, tiempoActual=null;
    AdView mAdView;

    @Override
    public void onPause() {
        super.onPause();
        if (mAdView != null) {
            mAdView.pause();
        }
        // The chronometer is left stopped once the main game ends, so it is only paused and
        // resumed before that.
        if (!jugarMinijuego){
            timeWhenStopped = cronometro.getBase() - SystemClock.elapsedRealtime();
            cronometro.stop();
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAdView != null) {
            mAdView.destroy();
        }
        // The pool is built once in onCreate by initializeSoundPool.
        soundPool.release();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
        Appodeal.onResume(this, 4);
        // On the first resume after onCreate timeWhenStopped is still 0, so the displayed count
        // starts from zero.
        if (!jugarMinijuego){
            cronometro.setBase(SystemClock.elapsedRealtime() + timeWhenStopped);
            cronometro.start();
        }
    }
    int totalesInt;
    int tipoCarta;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        modoPaseo=( Integer) getIntent().getExtras().get("modoPaseo");
        tipoCarta=( Integer) getIntent().getExtras().get("tipoCarta");
        numCartas=( Integer)  getIntent().getExtras().get("numCartas");
        // In walk mode the stored stage replaces the intent's tipoCarta and numCartas, using the
        // table below for cards per set.
        if (modoPaseo == 1) {
            SharedPreferences preferences =  getSharedPreferences("MisPreferencias", MODE_PRIVATE);
            String x = preferences.getString("escenarioModoPaseo", "1");
            tipoCarta = Integer.parseInt(x); //valor del 1 al 16
            switch (tipoCarta) {
                case 1:
                    numCartas = 2;
                    break;
                case 2:
                    numCartas = 2;
                    break;
                case 3:
                    numCartas = 3;
                    break;
                case 4:
                    numCartas = 3;
                    break;
                case 5:
                    numCartas = 4;
                    break;
                case 6:
                    numCartas = 2;
                    break;
                case 7:
                    numCartas = 3;
                    break;
                case 8:
                    numCartas = 3;
                    break;
                case 9:
                    numCartas = 4;
                    break;
                case 10:
                    numCartas = 4;
                    break;
                case 11:
                    numCartas = 2;
                    break;
                case 12:
                    numCartas = 3;
                    break;
                case 13:
                    numCartas = 3;
                    break;
                case 14:
                    numCartas = 4;
                    break;
                case 15:
                    numCartas = 4;
                    break;
                // Stage 16 is played with tipoCarta 1 and pairs.
                case 16:
                    numCartas = 2;
                    tipoCarta = 1;
                    break;
            }

        }

        Log.i("INF", "tipo carta: " + tipoCarta);
        //tipocarta va del 1 al 5 para fáciles
        //tipocarta va del 6 al 10 para medios
        //tipocarta va del 11 al 16 para dificil
        Random rndVista = new Random();
        int rndResul = rndVista.nextInt(2);
        if (tipoCarta < 6) {
            totalCartas = 24;
            facil=true;
            cartas18 = false;
            if (rndResul == 1){
                setContentView(R.layout.activity_facil);
            }else {
                setContentView(R.layout.activity_facil2);
            }
        }else if (tipoCarta<11){
            totalCartas=36;
            cartas18 = true;
            facil=false;
            if (rndResul == 1){
                setContentView(R.layout.activity_pocos);
            }else {
                setContentView(R.layout.activity_pocos2);
            }
        }else {
            totalCartas = 48;
            cartas18 = false;
            if (rndResul == 1){
                setContentView(R.layout.activity_principal);
            }else {
                setContentView(R.layout.activity_principal2);
            }
        }
        mostrarAnuncioInter=false;
        if (mostrarAnuncioInter){
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    requestNewInterstitial();
                    if (modoPaseo == 1){
                        Intent i = new Intent(Principal.this, Inicio.class);
                        startActivity(i);
                        overridePendingTransition(R.anim.left_in,R.anim.left_out);
                        finish();
                    }else {
                        Intent i = new Intent(Principal.this, Menu.class);
                        startActivity(i);
                        overridePendingTransition(R.anim.left_in,R.anim.left_out);
                        finish();
                    }
                }

            });
            requestNewInterstitial();
        }
        Random rnd2 = new Random();
        // Picks one of four animation styles for the whole game; initAnim reads it, so it must be
        // set first.
        randomAnimacion=rnd2.nextInt(4);
        siguienteJuegoPaseo = false;
        // Used when all sets are found and when the minigame ends, only if vibracion is 1.
        vibrador = (Vibrator)  getSystemService( getApplicationContext().VIBRATOR_SERVICE);
        actionFont=Typeface.createFromAsset( getAssets(), "fonts/Targa.ttf");
        initializeSoundPool();

        // The order below matters: imagenes must exist before cargarCartasIniciales, the shuffled
        // cartasJuego and cuadroImagenes before setImagenesAView, and numCartas before initAnim
        // and the indices array.
        aciertosGlobales = 0;
        intentos = 0;
        indices = new int[numCartas];
        limpiarIndices();
        initAnim();
        proveedor = new ProveedorImagenes();
        imagenes = proveedor.cargarImagenes(tipoCarta, this);
        cargarCartasIniciales();
        repartirCartas();
        inicializaIdFrames();
        cargarViewsLayout();
        setImagenesAView();
        // Attempt counter label, updated by compararCartas.
        lblIntentos2= findViewById(R.id.lblIntentos2);
        lblIntentos2.setTypeface(actionFont);
        jugarMinijuego=false;
        button3= findViewById(R.id.button3);
        button3.setVisibility(View.INVISIBLE);
        barraMJ =  findViewById(R.id.barraMJ);
        barraMJ.setVisibility(View.INVISIBLE);
        atencion =  findViewById(R.id.lblAtencion);
        atencion.setVisibility(View.INVISIBLE);
        manita2 =  findViewById(R.id.manita2);
        manita2.setVisibility(View.INVISIBLE);
        lblErroresMJ= findViewById(R.id.lblError);
        equis= findViewById(R.id.lblEquis);
        lblErroresMJ.setVisibility(View.INVISIBLE);
        equis.setVisibility(View.INVISIBLE);
        // Only the first numCartas of the four tapita views stay visible; with pairs the third and
        // fourth are hidden.
        tapita1= findViewById(R.id.tapita);
        tapita2=findViewById(R.id.tapita2);
        tapita3=findViewById(R.id.tapita3);
        tapita4=findViewById(R.id.tapita4);
        if (numCartas == 2){
            tapita3.setVisibility(View.INVISIBLE);
            tapita4.setVisibility(View.INVISIBLE);
        }else if (numCartas == 3){
            tapita4.setVisibility(View.INVISIBLE);
        }
        cronometro= findViewById(R.id.chronometer1);
        cronometro.setTypeface(actionFont);
        cronometro.start();
        // Loads sonido and vibracion, which cambia and compararCartas read on the first tap.
        obtenerPreferencias();
        jugarNuevo=false;
        String appKey = "YOUR_APPODEAL_APP_KEY";
        int adTypes = 5;
        Appodeal.initialize( this, appKey, adTypes);
        Appodeal.show( this, 8);
        // When an interstitial shown from salir or the back key is clicked or closed, the activity
        // leaves for Inicio in walk mode or Menu otherwise.
        Appodeal.setInterstitialCallbacks(new InterstitialCallbacks() {
            @Override
            public void onInterstitialLoaded(boolean isPrecache) {
            }

            @Override
            public void onInterstitialFailedToLoad() {
            }

            @Override
            public void onInterstitialShown() {
            }

            @Override
            public void onInterstitialClicked() {
                if (modoPaseo == 1){
                    Intent i = new Intent(Principal.this, Inicio.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.left_in, R.anim.left_out);
                    finish();
                }else {
                    Intent i = new Intent(Principal.this, Menu.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.left_in, R.anim.left_out);
                    finish();
                }
            }

            @Override
            public void onInterstitialClosed() {
                if (modoPaseo == 1){
                    Intent i = new Intent(Principal.this, Inicio.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.left_in, R.anim.left_out);
                    finish();
                }else {
                    Intent i = new Intent(Principal.this, Menu.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.left_in, R.anim.left_out);
                    finish();
                }
            }
        });

    }
    View tapita1, tapita2, tapita3, tapita4;
    View resultado;
    /**
     * Loads a fresh interstitial into mInterstitialAd, which must already have been created.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Prepares the minigame for sequences of totalMJ steps: the pool holds every board position
     * 0..totalCartas-1 and each step gets its own puff animation. For example, totalMJ 4 on 24
     * cards allows 6 rounds.
     */
    private void inicializarMiniJuego(int totalMJ) {
        bounceAnimation = new BounceAnimation();
        indicesMinijuego = new int [ totalCartas];
        cantidadMJ = totalMJ;
        indicesBloqueadosMJ = new int [ cantidadMJ];
        indicesApretadosMJ = new int [ cantidadMJ];
        indicesJugadosMinijuegos = new int [ cantidadMJ];
        indicesRandom = new int [ cantidadMJ];
        topRandom = totalCartas;
        for ( int i = 0; i < totalCartas; i++){
            indicesMinijuego[i] = i;
        }
        limpiarIndicesBloqueadosMJ();
        animAciertosMJ = new Animation[cantidadMJ];
        for (int i = 0; i <cantidadMJ;i++){
            animAciertosMJ[i] = new PuffInAnimation();
        }
        erroresMJ=0;
        // Taps stay locked until the button shows the first sequence, which clears comparandoseMJ.
        comparandoseMJ=true;
    }
    /**
     * Plays each step's puff animation on the back view of its position after a completed round.
     */
    public void animacionAciertoMJ2(){
        for (int i = 0; i < cantidadMJ; i++){
            animAciertosMJ[i].inicializar(cuadroImagenesAtras[indicesJugadosMinijuegos[i]]);
            animAciertosMJ[i].animate();
        }
    }

    /**
     * Builds one in/out pair per selection slot; puff (style 0) and scale (style 2) are used from
     * Lollipop on with fade below it, style 1 always scales and style 3 always fades.
     */
    private void initAnim() {
        animacionesIn = new Animation[ numCartas];
        animacionesOut = new Animation[ numCartas];
        boolean versionReciente=false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            versionReciente= true;
        }
        for(int i=0; i<numCartas; i++) {
            if ((randomAnimacion == 0)){
                if(versionReciente){
                    animacionesIn[i] = new PuffInAnimation();
                    animacionesOut[i] = new PuffOutAnimation();
                }else {
                    animacionesIn[i] = new FadeInAnimation();
                    animacionesOut[i] = new FadeOutAnimation();
                }
            }else if (randomAnimacion == 1) {
                animacionesIn[i] = new ScaleInAnimation();
                animacionesOut[i] = new ScaleOutAnimation();
            }else if (randomAnimacion == 2) {
                if (versionReciente) {
                    animacionesIn[i] = new ScaleInAnimation();
                    animacionesOut[i] = new ScaleOutAnimation();
                } else {
                    animacionesIn[i] = new FadeInAnimation();
                    animacionesOut[i] = new FadeOutAnimation();
                }
            } else if (randomAnimacion == 3) {
                animacionesIn[i] = new FadeInAnimation();
                animacionesOut[i] = new FadeOutAnimation();
            }

        }
    }
    /**
     * Marks every selection slot free; called after each comparison so the next tap starts at slot
     * 0.
     */
    private void limpiarIndices() {
        for(int i = 0; i< numCartas; i++)
            indices[i] = -1;
    }
    /**
     * Also clears procesoMJ, so taps are accepted again unless another flag blocks them.
     */
    private void limpiarIndicesBloqueadosMJ() {
        for(int i = 0; i< cantidadMJ; i++) { indicesBloqueadosMJ[i] = -1;}
        procesoMJ = false;
    }
    /**
     * Unlocks the cards pressed in a failed round so they can be tapped in the next attempt.
     */
    private void desbloquearIndicesBloqueadosMJ() {
        for(int i = 0; i< cantidadMJ; i++) {
            if (indicesBloqueadosMJ[i]!=-1) {cartasJuego[indicesBloqueadosMJ[i]].setBloqueado(false);}
        }
    }
    /**
     * Allows two simultaneous streams and randomly loads one of two flip sounds; Lollipop and
     * later use the builder with game audio attributes, older versions the stream-type
     * constructor.
     */
    private void initializeSoundPool() {
        Random rnd2 = new Random();
        int azar=rnd2.nextInt(2);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes attrs = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .build();


            soundPool = new SoundPool.Builder()
                    .setMaxStreams(2)
                    .setAudioAttributes(attrs)
                    .build();
            if (azar == 1){
                soundMario = soundPool.load(this, R.raw.iron, 1);
            }else {
                soundMario = soundPool.load(this, R.raw.pitido, 1);
            }
            soundTrio = soundPool.load(this, R.raw.positive, 1);
        } else {
            soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 1);
            if (azar == 1){
                soundMario = soundPool.load(this, R.raw.iron, 1);
            }else {
                soundMario = soundPool.load(this, R.raw.pitido, 1);
            }
            soundTrio = soundPool.load(this, R.raw.positive, 1);
        }
    }
    /**
     * Fills 24, 36 or 48 entries according to facil and cartas18, matching totalCartas; view ids
     * i1.. are fronts and p1.. are backs.
     */
    private void cargarViewsLayout() {
        cuadroImagenes = new View[ totalCartas];
        cuadroImagenes[0] = findViewById(R.id.i1);
        cuadroImagenes[1] = findViewById(R.id.i2);
        cuadroImagenes[2] = findViewById(R.id.i3);
        cuadroImagenes[3] = findViewById(R.id.i4);
        cuadroImagenes[4] = findViewById(R.id.i5);
        cuadroImagenes[5] = findViewById(R.id.i6);
        cuadroImagenes[6] = findViewById(R.id.i7);
        cuadroImagenes[7] = findViewById(R.id.i8);
        cuadroImagenes[8] = findViewById(R.id.i9);
        cuadroImagenes[9] = findViewById(R.id.i10);
        cuadroImagenes[10] = findViewById(R.id.i11);
        cuadroImagenes[11] = findViewById(R.id.i12);
        cuadroImagenes[12] = findViewById(R.id.i13);
        cuadroImagenes[13] = findViewById(R.id.i14);
        cuadroImagenes[14] = findViewById(R.id.i15);
        cuadroImagenes[15] = findViewById(R.id.i16);
        cuadroImagenes[16] = findViewById(R.id.i17);
        cuadroImagenes[17] = findViewById(R.id.i18);
        cuadroImagenes[18] = findViewById(R.id.i19);
        cuadroImagenes[19] = findViewById(R.id.i20);
        cuadroImagenes[20] = findViewById(R.id.i21);
        cuadroImagenes[21] = findViewById(R.id.i22);
        cuadroImagenes[22] = findViewById(R.id.i23);
        cuadroImagenes[23] = findViewById(R.id.i24);
        if (!facil){
            cuadroImagenes[24] = findViewById(R.id.i25);
            cuadroImagenes[25] = findViewById(R.id.i26);
            cuadroImagenes[26] = findViewById(R.id.i27);
            cuadroImagenes[27] = findViewById(R.id.i28);
            cuadroImagenes[28] = findViewById(R.id.i29);
            cuadroImagenes[29] = findViewById(R.id.i30);
            cuadroImagenes[30] = findViewById(R.id.i31);
            cuadroImagenes[31] = findViewById(R.id.i32);
            cuadroImagenes[32] = findViewById(R.id.i33);
            cuadroImagenes[33] = findViewById(R.id.i34);
            cuadroImagenes[34] = findViewById(R.id.i35);
            cuadroImagenes[35] = findViewById(R.id.i36);
            if (!cartas18) {
                cuadroImagenes[36] = findViewById(R.id.i37);
                cuadroImagenes[37] = findViewById(R.id.i38);
                cuadroImagenes[38] = findViewById(R.id.i39);
                cuadroImagenes[39] = findViewById(R.id.i40);
                cuadroImagenes[40] = findViewById(R.id.i41);
                cuadroImagenes[41] = findViewById(R.id.i42);
                cuadroImagenes[42] = findViewById(R.id.i43);
                cuadroImagenes[43] = findViewById(R.id.i44);
                cuadroImagenes[44] = findViewById(R.id.i45);
                cuadroImagenes[45] = findViewById(R.id.i46);
                cuadroImagenes[46] = findViewById(R.id.i47);
                cuadroImagenes[47] = findViewById(R.id.i48);
            }
        }
        cuadroImagenesAtras = new View[ totalCartas];
        // The first two backs get their drawables here.
        findViewById(R.id.p1).setBackground(ContextCompat.getDrawable(this, R.drawable.tapa4));
        View fondo2 = findViewById(R.id.p2);
        fondo2.setBackground(ContextCompat.getDrawable(this, R.drawable.tapa3));
        cuadroImagenesAtras[0] = findViewById(R.id.p1);
        cuadroImagenesAtras[1] = fondo2;
        cuadroImagenesAtras[2] = findViewById(R.id.p3);
        cuadroImagenesAtras[3] = findViewById(R.id.p4);
        cuadroImagenesAtras[4] = findViewById(R.id.p5);
        cuadroImagenesAtras[5] = findViewById(R.id.p6);
        cuadroImagenesAtras[6] = findViewById(R.id.p7);
        cuadroImagenesAtras[7] = findViewById(R.id.p8);
        cuadroImagenesAtras[8] = findViewById(R.id.p9);
        cuadroImagenesAtras[9] = findViewById(R.id.p10);
        cuadroImagenesAtras[10] = findViewById(R.id.p11);
        cuadroImagenesAtras[11] = findViewById(R.id.p12);
        cuadroImagenesAtras[12] = findViewById(R.id.p13);
        cuadroImagenesAtras[13] = findViewById(R.id.p14);
        cuadroImagenesAtras[14] = findViewById(R.id.p15);
        cuadroImagenesAtras[15] = findViewById(R.id.p16);
        cuadroImagenesAtras[16] = findViewById(R.id.p17);
        cuadroImagenesAtras[17] = findViewById(R.id.p18);
        cuadroImagenesAtras[18] = findViewById(R.id.p19);
        cuadroImagenesAtras[19] = findViewById(R.id.p20);
        cuadroImagenesAtras[20] = findViewById(R.id.p21);
        cuadroImagenesAtras[21] = findViewById(R.id.p22);
        cuadroImagenesAtras[22] = findViewById(R.id.p23);
        cuadroImagenesAtras[23] = findViewById(R.id.p24);
        if (!facil){
            cuadroImagenesAtras[24] = findViewById(R.id.p25);
            cuadroImagenesAtras[25] = findViewById(R.id.p26);
            cuadroImagenesAtras[26] = findViewById(R.id.p27);
            cuadroImagenesAtras[27] = findViewById(R.id.p28);
            cuadroImagenesAtras[28] = findViewById(R.id.p29);
            cuadroImagenesAtras[29] = findViewById(R.id.p30);
            cuadroImagenesAtras[30] = findViewById(R.id.p31);
            cuadroImagenesAtras[31] = findViewById(R.id.p32);
            cuadroImagenesAtras[32] = findViewById(R.id.p33);
            cuadroImagenesAtras[33] = findViewById(R.id.p34);
            cuadroImagenesAtras[34] = findViewById(R.id.p35);
            cuadroImagenesAtras[35] = findViewById(R.id.p36);
            if (!cartas18) {
                cuadroImagenesAtras[36] = findViewById(R.id.p37);
                cuadroImagenesAtras[37] = findViewById(R.id.p38);
                cuadroImagenesAtras[38] = findViewById(R.id.p39);
                cuadroImagenesAtras[39] = findViewById(R.id.p40);
                cuadroImagenesAtras[40] = findViewById(R.id.p41);
                cuadroImagenesAtras[41] = findViewById(R.id.p42);
                cuadroImagenesAtras[42] = findViewById(R.id.p43);
                cuadroImagenesAtras[43] = findViewById(R.id.p44);
                cuadroImagenesAtras[44] = findViewById(R.id.p45);
                cuadroImagenesAtras[45] = findViewById(R.id.p46);
                cuadroImagenesAtras[46] = findViewById(R.id.p47);
                cuadroImagenesAtras[47] = findViewById(R.id.p48);
            }
        }
    }

    /**
     * Gives each board position the image of the card dealt there; versions before Jelly Bean need
     * setBackgroundDrawable.
     */
    private void setImagenesAView() {
        int sdk = android.os.Build.VERSION.SDK_INT;
        for (int i = 0; i < totalCartas; i++) {
            if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                cuadroImagenes[i].setBackgroundDrawable(cartasJuego[i].getImagen());
            } else {
                cuadroImagenes[i].setBackground(cartasJuego[i].getImagen());
            }
        }
    }
    /**
     * Rewrites the ids of frames g1..gN to 0..N-1, so any such view passed to cambia reports its
     * board position through getId() and indexes cartasJuego directly.
     */
    private void inicializaIdFrames() {
        findViewById(R.id.g1).setId(0);
        findViewById(R.id.g2).setId(1);
        findViewById(R.id.g3).setId(2);
        findViewById(R.id.g4).setId(3);
        findViewById(R.id.g5).setId(4);
        findViewById(R.id.g6).setId(5);
        findViewById(R.id.g7).setId(6);
        findViewById(R.id.g8).setId(7);
        findViewById(R.id.g9).setId(8);
        findViewById(R.id.g10).setId(9);
        findViewById(R.id.g11).setId(10);
        findViewById(R.id.g12).setId(11);
        findViewById(R.id.g13).setId(12);
        findViewById(R.id.g14).setId(13);
        findViewById(R.id.g15).setId(14);
        findViewById(R.id.g16).setId(15);
        findViewById(R.id.g17).setId(16);
        findViewById(R.id.g18).setId(17);
        findViewById(R.id.g19).setId(18);
        findViewById(R.id.g20).setId(19);
        findViewById(R.id.g21).setId(20);
        findViewById(R.id.g22).setId(21);
        findViewById(R.id.g23).setId(22);
        findViewById(R.id.g24).setId(23);
        if(!facil){
            findViewById(R.id.g25).setId(24);
            findViewById(R.id.g26).setId(25);
            findViewById(R.id.g27).setId(26);
            findViewById(R.id.g28).setId(27);
            findViewById(R.id.g29).setId(28);
            findViewById(R.id.g30).setId(29);
            findViewById(R.id.g31).setId(30);
            findViewById(R.id.g32).setId(31);
            findViewById(R.id.g33).setId(32);
            findViewById(R.id.g34).setId(33);
            findViewById(R.id.g35).setId(34);
            findViewById(R.id.g36).setId(35);
            if (!cartas18) {
                findViewById(R.id.g37).setId(36);
                findViewById(R.id.g38).setId(37);
                findViewById(R.id.g39).setId(38);
                findViewById(R.id.g40).setId(39);
                findViewById(R.id.g41).setId(40);
                findViewById(R.id.g42).setId(41);
                findViewById(R.id.g43).setId(42);
                findViewById(R.id.g44).setId(43);
                findViewById(R.id.g45).setId(44);
                findViewById(R.id.g46).setId(45);
                findViewById(R.id.g47).setId(46);
                findViewById(R.id.g48).setId(47);
            }
        }
    }
    /**
     * Shuffles by drawing without replacement: a random slot among the remaining numbers is taken
     * and the last remaining number moves into it. For example, with [0,1,2,3] and res 1, position
     * 0 gets card 1 and the array becomes [0,3,2] with three left. The Carta objects themselves
     * are placed, with posicion set and unlocked.
     */
    public void repartirCartas() {
        int restantes = totalCartas;
        int res;
        int[] numeros = new int[ totalCartas ];
        indicesRepartidos = new int[ totalCartas ];
        cartasJuego = new Carta[totalCartas ];
        Random rnd = new Random( );
        Carta cartaAuxiliar = new Carta();
        for (int i = 0; i< totalCartas; i++) {
            numeros[i]=i;
        }
        for (int i = 0; i< totalCartas; i++) {
            res = rnd.nextInt( restantes);
            indicesRepartidos[i] = numeros[res];
            cartaAuxiliar = cartasIniciales.get(numeros[res]);
            cartaAuxiliar.setPosicion(i);
            cartaAuxiliar.setBloqueado(false);
            cartasJuego[i] = cartaAuxiliar;
            numeros[res] = numeros[restantes - 1];
            restantes--;
        }
    }
    /**
     * Draws cantidadMJ distinct pool indices below topRandom, rejecting any already held by an
     * earlier step in indicesRandom, and maps each to a board position. It needs topRandom >=
     * cantidadMJ, otherwise there are not enough distinct values to draw.
     */
    public void repartirIndicesMinijuego() {
        int res;
        int restantes = topRandom;
        inicializarIndicesRandom();
        Random rnd = new Random();
        for (int i = 0; i < cantidadMJ; i++) {
            while (true){
                boolean repetido=false;
                res = rnd.nextInt(restantes);
                for(int a=0; a<cantidadMJ-1; a++){
                    if (indicesRandom[a]!=-1){
                        if (indicesRandom[a]==res){
                            repetido=true;
                            break;
                        }
                    }
                }
                if (!repetido){
                    indicesJugadosMinijuegos[i] = indicesMinijuego[res];
                    indicesRandom[i]= res;
                    break;
                }
            }
        }
    }
    /**
     * Clears earlier draws so the duplicate check in repartirIndicesMinijuego only sees this
     * round's picks.
     */
    public void inicializarIndicesRandom(){
        for (int i = 0; i < cantidadMJ; i++) {
            indicesRandom[i]=-1;
        }
    }
    /**
     * Creates numCartas cards for each set in order; e.g. 24 cards with numCartas 3 gives 8 sets
     * and compatibilities 0,0,0,1,1,1,...,7,7,7. Cards of a set share the same Drawable.
     */
    public void cargarCartasIniciales() {
        cartasIniciales = new ArrayList<>();
        for (int i = 0; i< totalCartas/ numCartas; i++) {
            for (int j = 0; j< numCartas; j++) {
                Carta cartaAux=new Carta();
                cartaAux.setImagen(imagenes.get(i));
                cartaAux.setCompatibilidad(i);
                cartaAux.setDestapado(false);
                cartasIniciales.add(cartaAux);
            }
        }
    }
    Vibrator vibrador;
    /**
     * In the main game a tap on a face-down card, outside a pending comparison, marks it up, plays
     * the flip sound and stores it in the first free slot. yaCompara stays true only when that
     * slot was the last one; e.g. with pairs the first tap fills slot 0 and breaks, the second
     * fills slot 1 and triggers the comparison.
     */
    public void cambia (final View view) {
        if (!jugarMinijuego) {
            if (!procesoActivo && !cartasJuego[view.getId()].isDestapado()) {
                cartasJuego[view.getId()].setDestapado(true);
                if (sonido == 1) {
                    soundPool.play(soundMario, 0.9f, 0.9f, 1, 0, 1f);
                }
                boolean yaCompara = true;
                for (int i = 0; i < numCartas; i++) {
                    if (indices[i] == -1) {
                        indices[i] = view.getId();
                        animacionFlip(indices[i],i);
                        if (i != numCartas - 1) {
                            yaCompara = false;
                            break;
                        }
                    }
                }
                // The 540 ms delay lets the reveal play before compararCartas may flip the cards
                // back, and procesoActivo blocks other taps meanwhile.
                if (yaCompara) {
                    procesoActivo = true;
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            compararCartas(true);
                        }
                    }, 540);
                }

            }
        } else {
            // Taps are ignored in four cases: while the sequence blinks, before the first sequence
            // and after each round until a new sequence is shown, while a previous tap is still
            // being checked, and on cards already pressed this round.
            if (!miniJuegoAnimandose && !comparandoseMJ && !procesoMJ && !cartasJuego[view.getId()].isBloqueado()) {
                // procesoMJ stays true until compararMJ decides on this tap; the card is locked in
                // the first free slot of indicesBloqueadosMJ.
                procesoMJ = true;
                for (int i = 0; i < cantidadMJ; i++) {
                    if (indicesBloqueadosMJ[i] == -1) {
                        cartasJuego[view.getId()].setBloqueado(true);
                        indicesBloqueadosMJ[i] = view.getId();
                        break;
                    }
                }
                comparaMiniJuego(view.getId());
            }
        }
    }
    /**
     * Compares neighbouring selections, which is enough for all to match; e.g. compatibilities
     * 5,5,2 fail at the second comparison.
     */
    private boolean compararCompatibilidades(){
        boolean compatibles=true;
        for (int i =1; i < numCartas; i++) {
            if (cartasJuego[indices[i-1]].getCompatibilidad()
                    != cartasJuego[indices[i]].getCompatibilidad()) {
                compatibles=false;
                break;
            }
        }
        return compatibles;
    }

    /**
     * Uses the out-animation of the slot the card filled, applied to that card's back.
     */
    private void animacionFlip(int indexCarta, int indexAnim){
        animacionesOut[indexAnim].inicializar(cuadroImagenesAtras[indexCarta]);
        animacionesOut[indexAnim].animate();
    }
    /**
     * Covers every card of a failed attempt and marks it face down so it can be tapped again.
     */
    private void animacionFlipCartas(){
        for(int i=0; i<numCartas; i++) {
            animacionesIn[i].inicializar(cuadroImagenesAtras[indices[i]]);
            animacionesIn[i].animate();
            cartasJuego[indices[i]].setDestapado(false);
        }
    }

    /**
     * Blinks step i at i*851 ms and unlocks taps after cantidadMJ*851 ms; e.g. 4 steps blink at 0,
     * 851, 1702 and 2553 ms and taps open at 3404 ms.
     */
    private void animacionMinijuego() {
        int mjTiempoAnimandose=(cantidadMJ * 851);
        miniJuegoAnimandose = true;
        Handler handler = new Handler();
        int mili2=851;
        atencion.setVisibility(View.VISIBLE);
        handler.postDelayed(new Runnable() {
            public void run() {
                miniJuegoAnimandose = false;
                atencion.setVisibility(View.INVISIBLE);
                manita2.setVisibility(View.VISIBLE);
            }
        }, mjTiempoAnimandose);
        for (int i =0; i<cantidadMJ; i++){
            if (i>0){
                final View vistaMJ;
                vistaMJ = cuadroImagenes[indicesJugadosMinijuegos[i]];
                handler.postDelayed(new Runnable() {
                    public void run() {
                        new BlinkAnimation(vistaMJ).animate();
                    }
                }, mili2*i);
            } else {
                new BlinkAnimation(cuadroImagenes[indicesJugadosMinijuegos[i]]).animate();
            }
        }
    }
    /**
     * A match plays the set sound, shows a toast and counts the set; a mismatch covers the cards
     * again. Either way the slots are cleared before the end-of-game check.
     */
    private void compararCartas(boolean yoTiro) {

        if (compararCompatibilidades()){
            if (sonido == 1) {
                soundPool.play(soundTrio, 0.9f, 0.9f, 1, 0, 1f);
            }
            Toast.makeText( getApplicationContext(),
                    " :) ",
                    Toast.LENGTH_SHORT).show();
            aciertosGlobales++;
            limpiarIndices();
        } else {
            animacionFlipCartas();
            limpiarIndices();
        }
        // All sets found, e.g. 12 pairs on 24 cards.
        if (aciertosGlobales == totalCartas/ numCartas) {
            cronometro.stop();
            jugarMinijuego=true;
            if (vibracion == 1) {vibrador.vibrate(600);}
            // Runs before intentos is incremented below, which is why establecerPreferencias
            // stores intentos+1. It reads the chronometer text, so it must follow cronometro.stop().
            establecerPreferencias();
            barraMJ.setVisibility(View.VISIBLE);
            // Outside walk mode button3 now restarts the level; in walk mode it leads to the next
            // stage up to tipoCarta 14, and from 15 the walk ends with a toast.
            if (modoPaseo != 1) {
                button3.setVisibility(View.VISIBLE);
                button3.setText(R.string.jugarNuevo);
                jugarNuevo=true;
            }else {
                siguienteJuegoPaseo=true;
                if (tipoCarta < 15) {
                    button3.setText(getResources().getString(R.string.siguiente));
                    button3.setVisibility(View.VISIBLE);
                } else {
                    button3.setVisibility(View.INVISIBLE);
                    Toast.makeText( getApplicationContext(),
                            getResources().getString(R.string.finPaseo),
                            Toast.LENGTH_LONG).show();
                }
            }
            // Row 1 of the dialog is the current result and rows 2 to 5 the four previous entries,
            // all filled by establecerPreferencias.
            LayoutInflater layoutInflater = LayoutInflater.from( this );
            View yourCustomView = layoutInflater.inflate(R.layout.activity_dialogo_alerta, null);
            TextView tv8= yourCustomView.findViewById(R.id.textView88);
            tv8.setTypeface(actionFont);
            TextView tv81= yourCustomView.findViewById(R.id.textView881);
            tv81.setTypeface(actionFont);
            String text = String.format(getResources().getString(R.string.welcome_messages), totalCartas, numCartas);
            TextView tv9= yourCustomView.findViewById(R.id.textCategoria);
            tv9.setText(text);
            TextView tv= yourCustomView.findViewById(R.id.textViewDesorden);
            tv.setTypeface(actionFont);
            TextView tv2= yourCustomView.findViewById(R.id.textView1);
            tv2.setTypeface(actionFont);
            tv2.setText("1.- "+actual+"  -  "+tiempoActual);
            TextView tv3= yourCustomView.findViewById(R.id.textView2);
            tv3.setTypeface(actionFont);
            tv3.setText("2.- "+s1+"  -  "+tiempo1);
            TextView tv4= yourCustomView.findViewById(R.id.textView3);
            tv4.setTypeface(actionFont);
            tv4.setText("3.- "+s2+"  -  "+tiempo2);
            TextView tv5= yourCustomView.findViewById(R.id.textView4);
            tv5.setTypeface(actionFont);
            tv5.setText("4.- "+s3+"  -  "+tiempo3);
            TextView tv6= yourCustomView.findViewById(R.id.textView5);
            tv6.setTypeface(actionFont);
            tv6.setText("5.- "+s4+"  -  "+tiempo4);
            TextView tv7= yourCustomView.findViewById(R.id.textViewAcumulado);
            if (modoPaseo==1){
                // tiempoTotal and totalesInt are only set by the walk-mode part of
                // establecerPreferencias, which matches this branch.
                String dato = String.format(getResources().getString(R.string.datosAcumulados), tiempoTotal, totalesInt);
                tv7.setTypeface(actionFont);
                tv7.setText(dato);
            }else {
                tv7.setVisibility(View.INVISIBLE);
            }
            dialog = new AlertDialog.Builder( this)
                    .setView(yourCustomView)
                    .create();
            dialog.show();
        }
        // Runs after every comparison; clearing procesoActivo reopens taps for the next attempt.
        intentos +=1;
        lblIntentos2.setText(""+intentos);
        procesoActivo = false;
    }
    /**
     * button3 has three roles: restart this level when jugarNuevo is set, move on in walk mode
     * when siguienteJuegoPaseo is set, and otherwise show the next minigame sequence.
     */
    public void jugarMinijuego (View jugar) {
        if (jugarNuevo){
            Intent i = new Intent(Principal.this, Principal.class);
            i.putExtra("numCartas", numCartas);
            i.putExtra("tipoCarta", tipoCarta);
            i.putExtra("modoPaseo", 0);
            startActivity(i);
            overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
            finish();
        }else if (!siguienteJuegoPaseo) {
            button3.setVisibility(View.INVISIBLE);
            inicializarApretadosMJ();
            repartirIndicesMinijuego();
            animacionMinijuego();
            comparandoseMJ = false;
        }else {
            // In walk mode the new activity reads its stage from escenarioModoPaseo, which
            // establecerPreferencias advanced, so these extras are replaced in onCreate.
            if (tipoCarta < 15){
                Intent i = new Intent(Principal.this, Principal.class);
                i.putExtra("numCartas", 2);
                i.putExtra("tipoCarta", tipoCarta++);
                i.putExtra("modoPaseo", 1);
                startActivity(i);
                overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
                finish();
            }else {
                Intent i = new Intent(Principal.this, Menu.class);
                startActivity(i);
                overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
                finish();
            }
        }
    }
    /**
     * Marks every step of the round as not yet tapped.
     */
    public void inicializarApretadosMJ(){
        for(int i=0; i<cantidadMJ; i++){
            indicesApretadosMJ[i]=-1;
        }
    }
    /**
     * Records the tap in the first free step and checks it 60 ms later through compararMJ on the
     * tapped card's front view.
     */
    public void comparaMiniJuego(int cartaID){
        for(int i=0; i<cantidadMJ; i++){
            if (indicesApretadosMJ[i]==-1){
                indicesApretadosMJ[i]=cartaID;
                final View imagen = cuadroImagenes[cartaID];
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        compararMJ(imagen);
                    }
                }, 60);
                break;
            }
        }
    }

    /**
     * Checks the taps so far in order against the sequence and stops at the first wrong one. For
     * example, sequence [7,2,9] with taps [7,2] gives two hits and no error, so the card blinks
     * and procesoMJ reopens taps; taps [7,9] fail at the second step.
     */
    public void compararMJ(View v ) {
        boolean error=false;
        int aciertos=0;
        for(int i=0; i<cantidadMJ; i++){
            if (indicesApretadosMJ[i]!=-1){
                if (indicesApretadosMJ[i]==indicesJugadosMinijuegos[i]){
                    error=false;
                    aciertos++;
                }else {
                    error=true;
                    break;
                }
            }
        }
        // A full sequence removes its positions from the pool, counts a round and locks taps until
        // button3 shows the next sequence.
        if (aciertos==cantidadMJ){
            descartarUsadosMJ();
            animacionAciertoMJ2();
            aciertosMinijuego++;
            button3.setVisibility(View.VISIBLE);
            inicializarApretadosMJ();
            limpiarIndicesBloqueadosMJ();
            manita2.setVisibility(View.INVISIBLE);
            comparandoseMJ=true;
        }else if(error){
            new BounceAnimation( v).animate();
            erroresMJ++;
            lblErroresMJ.setText(""+erroresMJ);
            button3.setVisibility(View.VISIBLE);
            Toast.makeText( getApplicationContext(),
                    getResources().getString(R.string.error),
                    Toast.LENGTH_SHORT).show();
            inicializarApretadosMJ();
            desbloquearIndicesBloqueadosMJ();
            manita2.setVisibility(View.INVISIBLE);
            limpiarIndicesBloqueadosMJ();
            comparandoseMJ=true;
        }else {
            new BlinkAnimation(v).animate();
            procesoMJ =false;
        }
        // Last round done, e.g. 24 cards with sequences of 4 after 6 rounds; procesoMJ stays true
        // so no more taps are handled.
        if (aciertosMinijuego==totalCartas/ cantidadMJ){
            if (vibracion == 1) { vibrador.vibrate(1200);}
            manita2.setVisibility(View.INVISIBLE);
            atencion.setVisibility(View.INVISIBLE);
            procesoMJ = true;
            new ShakeAnimation( findViewById(R.id.grid)).animate();
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    new BlinkAnimation( findViewById(R.id.grid)).animate();
                }
            }, 800);
            if (modoPaseo == 1){
                siguienteJuegoPaseo=true;
                if (tipoCarta < 15) {
                    button3.setText(getResources().getString(R.string.siguiente));
                } else {
                    button3.setVisibility(View.INVISIBLE);
                    Toast.makeText( getApplicationContext(),
                            getResources().getString(R.string.finPaseo),
                            Toast.LENGTH_LONG).show();
                }
            }else {
                jugarNuevo=true;
                button3.setText(R.string.jugarNuevo);
            }
        }
    }

    /**
     * Removes the drawn pool entries by filling their slots with unused entries from the last
     * cantidadMJ places, then shrinks topRandom. For example, topRandom 10, cantidadMJ 2, drawn
     * pool indices 3 and 9: the tail is [9,8], 9 is already in the tail and dropped, 8 moves into
     * slot 3, and topRandom becomes 8.
     */
    public void descartarUsadosMJ() {
        int[] indicesFinales = new int[cantidadMJ];
        for (int i = 0; i< cantidadMJ ; i++){
            indicesFinales[i] = indicesMinijuego[(topRandom-(i+1))];
        }
        for (int i = 0; i < cantidadMJ; i++){
            if (indicesRandom[i]>=topRandom- cantidadMJ){
                // Tail entry k holds pool index topRandom-1-k, so a drawn index inside the tail is
                // cleared there and needs no move.
                indicesFinales[(topRandom-1)-indicesRandom[i]] = -1;
                indicesRandom[i]=-1;
            }
        }
        for (int i =0; i< cantidadMJ; i++){
            if (indicesRandom[i] != -1){
                for (int k = 0; k < cantidadMJ; k++){
                    if (indicesFinales[k] != -1) {
                        Log.i("Info", "Sale:" + indicesMinijuego[indicesRandom[i]]);
                        indicesMinijuego[indicesRandom[i]] = indicesFinales[k];
                        indicesFinales[k] = -1;
                        k = cantidadMJ;
                    }
                }
            }
        }
        Log.i("Info", "Sale:-------------------------------------------------");
        Log.i("Info", "ValorRopeRandom:" + topRandom);
        topRandom = topRandom - cantidadMJ;
    }

    /**
     * Logs the positions still available in the pool.
     */
    public void imprArray(View v){
        for (int i = 0; i<topRandom; i++){
            Log.i("Info", "IN:"+ indicesMinijuego[i]);
        }
    }
    /**
     * Plays a scale-in on the back view of each position in the current sequence.
     */
    public void animacionAciertoMJ() {
        for (int i = 0; i < cantidadMJ; i++) {
            new ScaleInAnimation( cuadroImagenesAtras[indicesJugadosMinijuegos[i]]).animate();
        }
    }
    /**
     * Starts the minigame with 6-step sequences; dialog must have been shown by compararCartas.
     * Clearing both flags makes the next press of button3 show a sequence.
     */
    public void miniJuegoJugar6( View s) {
        dialog.cancel();
        siguienteJuegoPaseo=false;
        inicializarMiniJuego(6);
        findViewById(R.id.grid).setVisibility(View.VISIBLE);
        lblErroresMJ.setVisibility(View.VISIBLE);
        equis.setVisibility(View.VISIBLE);
        button3.setVisibility(View.VISIBLE);
        button3.setText(R.string.mostrar);
        jugarNuevo=false;
    }
    /**
     * Same as miniJuegoJugar6 with 4-step sequences.
     */
    public void miniJuegoJugar4( View s) {
        dialog.cancel();
        siguienteJuegoPaseo=false;
        inicializarMiniJuego(4);
        findViewById(R.id.grid).setVisibility(View.VISIBLE);
        lblErroresMJ.setVisibility(View.VISIBLE);
        equis.setVisibility(View.VISIBLE);
        button3.setVisibility(View.VISIBLE);
        button3.setText(R.string.mostrar);
        jugarNuevo=false;
    }
    /**
     * Same as miniJuegoJugar6 with 3-step sequences.
     */
    public void miniJuegoJugar3( View s) {
        dialog.cancel();
        siguienteJuegoPaseo=false;
        inicializarMiniJuego(3);
        findViewById(R.id.grid).setVisibility(View.VISIBLE);
        button3.setVisibility(View.VISIBLE);
        lblErroresMJ.setVisibility(View.VISIBLE);
        equis.setVisibility(View.VISIBLE);
        button3.setText(R.string.mostrar);
        jugarNuevo=false;
    }
    /**
     * Same as miniJuegoJugar6 with 2-step sequences.
     */
    public void miniJuegoJugar2( View s) {
        dialog.cancel();
        siguienteJuegoPaseo=false;
        inicializarMiniJuego(2);
        findViewById(R.id.grid).setVisibility(View.VISIBLE);
        button3.setVisibility(View.VISIBLE);
        button3.setText(R.string.mostrar);
        lblErroresMJ.setVisibility(View.VISIBLE);
        equis.setVisibility(View.VISIBLE);
        jugarNuevo=false;
    }
    /**
     * Same as miniJuegoJugar6 with 8-step sequences.
     */
    public void miniJuegoJugar8( View s) {
        dialog.cancel();
        siguienteJuegoPaseo=false;
        inicializarMiniJuego(8);
        findViewById(R.id.grid).setVisibility(View.VISIBLE);
        button3.setVisibility(View.VISIBLE);
        button3.setText(R.string.mostrar);
        lblErroresMJ.setVisibility(View.VISIBLE);
        equis.setVisibility(View.VISIBLE);
        jugarNuevo=false;
    }
    /**
     * Skips the minigame and sets button3 as at the end of the main game.
     */
    public void noJugarMJ( View s){
        if (modoPaseo == 1){
            siguienteJuegoPaseo=true;
            if (tipoCarta < 15) {
                button3.setText(getResources().getString(R.string.siguiente));
                button3.setVisibility(View.VISIBLE);
            } else {
                button3.setVisibility(View.INVISIBLE);
                Toast.makeText( getApplicationContext(),
                        getResources().getString(R.string.finPaseo),
                        Toast.LENGTH_LONG).show();
            }
        }else {
            jugarNuevo = true;
            button3.setText(getResources().getString(R.string.jugarNuevo));
            button3.setVisibility(View.VISIBLE);
        }
        dialog.cancel();
    }

    /**
     * Keeps a five-entry history per board and set size under keys built from f, m or d (24, 36 or
     * 48 cards) and numCartas. Each call shifts entries 1 to 4 down one place, dropping the old
     * fifth, and writes the current result as entry 1, so the list is ordered by recency, not by
     * score. Absent entries read as "---".
     */
    public void establecerPreferencias(){
        SharedPreferences prefs = getSharedPreferences("MisPreferencias",  MODE_PRIVATE);
        // Called before compararCartas increments intentos, hence the +1; the time is the
        // chronometer text after it stopped.
        actual=""+(intentos+1);
        tiempoActual=cronometro.getText().toString();

        SharedPreferences.Editor editor = prefs.edit();
        if(facil){
            if(numCartas==2){
                s1= prefs.getString("f21", "---");
                s2= prefs.getString("f22", "---");
                s3= prefs.getString("f23", "---");
                s4= prefs.getString("f24", "---");
                tiempo1= prefs.getString("tiempof21", "---");
                tiempo2= prefs.getString("tiempof22", "---");
                tiempo3= prefs.getString("tiempof23", "---");
                tiempo4= prefs.getString("tiempof24", "---");
                editor.putString("f25", s4);
                editor.putString("f24", s3);
                editor.putString("f23", s2);
                editor.putString("f22", s1);
                editor.putString("f21", actual);
                editor.putString("tiempof25", tiempo4);
                editor.putString("tiempof24", tiempo3);
                editor.putString("tiempof23", tiempo2);
                editor.putString("tiempof22", tiempo1);
                editor.putString("tiempof21", tiempoActual);
            }else if (numCartas==3){
                s1= prefs.getString("f31", "---");
                s2= prefs.getString("f32", "---");
                s3= prefs.getString("f33", "---");
                s4= prefs.getString("f34", "---");
                tiempo1= prefs.getString("tiempof31", "---");
                tiempo2= prefs.getString("tiempof32", "---");
                tiempo3= prefs.getString("tiempof33", "---");
                tiempo4= prefs.getString("tiempof34", "---");
                editor.putString("f35", s4);
                editor.putString("f34", s3);
                editor.putString("f33", s2);
                editor.putString("f32", s1);
                editor.putString("f31", actual);
                editor.putString("tiempof35", tiempo4);
                editor.putString("tiempof34", tiempo3);
                editor.putString("tiempof33", tiempo2);
                editor.putString("tiempof32", tiempo1);
                editor.putString("tiempof31", tiempoActual);
            }else if (numCartas==4){
                s1= prefs.getString("f41", "---");
                s2= prefs.getString("f42", "---");
                s3= prefs.getString("f43", "---");
                s4= prefs.getString("f44", "---");
                tiempo1= prefs.getString("tiempof41", "---");
                tiempo2= prefs.getString("tiempof42", "---");
                tiempo3= prefs.getString("tiempof43", "---");
                tiempo4= prefs.getString("tiempof44", "---");
                editor.putString("f45", s4);
                editor.putString("f44", s3);
                editor.putString("f43", s2);
                editor.putString("f42", s1);
                editor.putString("f41", actual);
                editor.putString("tiempof45", tiempo4);
                editor.putString("tiempof44", tiempo3);
                editor.putString("tiempof43", tiempo2);
                editor.putString("tiempof42", tiempo1);
                editor.putString("tiempof41", tiempoActual);
            }
        }else if (cartas18){
            if(numCartas==2){
                s1= prefs.getString("m21", "---");
                s2= prefs.getString("m22", "---");
                s3= prefs.getString("m23", "---");
                s4= prefs.getString("m24", "---");
                tiempo1= prefs.getString("tiempom21", "---");
                tiempo2= prefs.getString("tiempom22", "---");
                tiempo3= prefs.getString("tiempom23", "---");
                tiempo4= prefs.getString("tiempom24", "---");
                editor.putString("m25", s4);
                editor.putString("m24", s3);
                editor.putString("m23", s2);
                editor.putString("m22", s1);
                editor.putString("m21", actual);
                editor.putString("tiempom25", tiempo4);
                editor.putString("tiempom24", tiempo3);
                editor.putString("tiempom23", tiempo2);
                editor.putString("tiempom22", tiempo1);
                editor.putString("tiempom21", tiempoActual);
            }else if (numCartas==3){
                s1= prefs.getString("m31", "---");
                s2= prefs.getString("m32", "---");
                s3= prefs.getString("m33", "---");
                s4= prefs.getString("m34", "---");
                tiempo1= prefs.getString("tiempom31", "---");
                tiempo2= prefs.getString("tiempom32", "---");
                tiempo3= prefs.getString("tiempom33", "---");
                tiempo4= prefs.getString("tiempom34", "---");
                editor.putString("m35", s4);
                editor.putString("m34", s3);
                editor.putString("m33", s2);
                editor.putString("m32", s1);
                editor.putString("m31", actual);
                editor.putString("tiempom35", tiempo4);
                editor.putString("tiempom34", tiempo3);
                editor.putString("tiempom33", tiempo2);
                editor.putString("tiempom32", tiempo1);
                editor.putString("tiempom31", tiempoActual);
            }else if (numCartas==4){
                s1= prefs.getString("m41", "---");
                s2= prefs.getString("m42", "---");
                s3= prefs.getString("m43", "---");
                s4= prefs.getString("m44", "---");
                tiempo1= prefs.getString("tiempom41", "---");
                tiempo2= prefs.getString("tiempom42", "---");
                tiempo3= prefs.getString("tiempom43", "---");
                tiempo4= prefs.getString("tiempom44", "---");
                editor.putString("m45", s4);
                editor.putString("m44", s3);
                editor.putString("m43", s2);
                editor.putString("m42", s1);
                editor.putString("m41", actual);
                editor.putString("tiempom45", tiempo4);
                editor.putString("tiempom44", tiempo3);
                editor.putString("tiempom43", tiempo2);
                editor.putString("tiempom42", tiempo1);
                editor.putString("tiempom41", tiempoActual);
            }
        }else {
            if(numCartas==2){
                s1= prefs.getString("d21", "---");
                s2= prefs.getString("d22", "---");
                s3= prefs.getString("d23", "---");
                s4= prefs.getString("d24", "---");
                tiempo1= prefs.getString("tiempod21", "---");
                tiempo2= prefs.getString("tiempod22", "---");
                tiempo3= prefs.getString("tiempod23", "---");
                tiempo4= prefs.getString("tiempod24", "---");
                editor.putString("d25", s4);
                editor.putString("d24", s3);
                editor.putString("d23", s2);
                editor.putString("d22", s1);
                editor.putString("d21", actual);
                editor.putString("tiempod25", tiempo4);
                editor.putString("tiempod24", tiempo3);
                editor.putString("tiempod23", tiempo2);
                editor.putString("tiempod22", tiempo1);
                editor.putString("tiempod21", tiempoActual);
            }else if (numCartas==3){
                s1= prefs.getString("d31", "---");
                s2= prefs.getString("d32", "---");
                s3= prefs.getString("d33", "---");
                s4= prefs.getString("d34", "---");
                tiempo1= prefs.getString("tiempod31", "---");
                tiempo2= prefs.getString("tiempod32", "---");
                tiempo3= prefs.getString("tiempod33", "---");
                tiempo4= prefs.getString("tiempod34", "---");
                editor.putString("d35", s4);
                editor.putString("d34", s3);
                editor.putString("d33", s2);
                editor.putString("d32", s1);
                editor.putString("d31", actual);
                editor.putString("tiempod35", tiempo4);
                editor.putString("tiempod34", tiempo3);
                editor.putString("tiempod33", tiempo2);
                editor.putString("tiempod32", tiempo1);
                editor.putString("tiempod31", tiempoActual);
            }else if (numCartas==4){
                s1= prefs.getString("d41", "---");
                s2= prefs.getString("d42", "---");
                s3= prefs.getString("d43", "---");
                s4= prefs.getString("d44", "---");
                tiempo1= prefs.getString("tiempod41", "---");
                tiempo2= prefs.getString("tiempod42", "---");
                tiempo3= prefs.getString("tiempod43", "---");
                tiempo4= prefs.getString("tiempod44", "---");
                editor.putString("d45", s4);
                editor.putString("d44", s3);
                editor.putString("d43", s2);
                editor.putString("d42", s1);
                editor.putString("d41", actual);
                editor.putString("tiempod45", tiempo4);
                editor.putString("tiempod44", tiempo3);
                editor.putString("tiempod43", tiempo2);
                editor.putString("tiempod42", tiempo1);
                editor.putString("tiempod41", tiempoActual);
            }
        }
        // Walk mode stores the next stage, sets unlock flags when the next stage is 5, 10 or 15,
        // and adds this game's attempts and time to the running totals.
        if (modoPaseo == 1){
            editor.putString("escenarioModoPaseo", (tipoCarta+1)+"");
            int tipoCartaSiguiente=tipoCarta+1;
            if (tipoCartaSiguiente == 5) {
                editor.putString("desbloqueadoNivel1", "1");
            }else if (tipoCartaSiguiente == 10){
                editor.putString("desbloqueadoNivel2", "1");
            }else if (tipoCartaSiguiente == 15){
                editor.putString("desbloqueadoNivel3", "1");
            }
            String intentosAcumulados=prefs.getString("intentosAcumulados", "0");
            int intentosPasados=Integer.parseInt(intentosAcumulados);
            // Includes this game's last comparison, for the same reason as actual above.
            totalesInt=intentos+intentosPasados+1;

            // Chronometer text is MM:SS or H:MM:SS; e.g. "02:35" gives 0 h, 2 min, 35 s.
            StringTokenizer st1 = new StringTokenizer(tiempoActual,":");
            int hac, mac, sac;
            boolean hayHoras;
            if (st1.countTokens() < 3) {
                hac = 0;
                hayHoras=false;
            }else{
                hayHoras=true;
            }
            int j=0;
            int[] val=new int[st1.countTokens()];
            while (st1.hasMoreTokens()){
                val[j++] = Integer.parseInt(st1.nextToken(), 10);
            }
            if (!hayHoras){
                hac = 0;
                mac = val[0];
                sac = val[1];
            } else {
                hac = val[0];
                mac = val[1];
                sac = val[2];
            }
            // The stored total uses HH:MM:SS with three fields, defaulting to zero.
            String tiempoPasado=prefs.getString("tiempoAcumulado", "00:00:00");
            StringTokenizer st2 = new StringTokenizer(tiempoPasado,":");
            int[] val2=new int[st2.countTokens()];
            int j1=0;
            while (st2.hasMoreTokens()){
                val2[j1++] = Integer.parseInt(st2.nextToken(), 10);
            }
            int hpas=val2[0];
            int mpas=val2[1];
            int spas=val2[2];
            tiempoTotal=sumaTiempoPaseo(hac, mac, sac, hpas, mpas, spas);
            // After stage 15 the totals are not saved; they are reset below, while the dialog
            // still shows the final tiempoTotal and totalesInt.
            if (tipoCartaSiguiente != 16) {
                editor.putString("tiempoAcumulado", tiempoTotal);
                editor.putString("intentosAcumulados", totalesInt + "");
            }
            if (tipoCartaSiguiente == 6) {
                editor.putString("desbloqueadoNivel1Collage", "1");
            }else if (tipoCartaSiguiente == 11){
                editor.putString("desbloqueadoNivel2Collage", "1");
            }else if (tipoCartaSiguiente == 16){
                editor.putString("desbloqueadoNivel3Collage", "1");
                editor.putString("intentosAcumulados", "0");
                editor.putString("tiempoAcumulado", "00:00:00");
            }
        }
        // commit writes synchronously, so the new stage is stored before a following activity
        // reads it.
        editor.commit();
    }
    String tiempoTotal;
    /**
     * Adds two durations field by field and carries at most one minute and one hour, so correct
     * results rely on minutes and seconds inputs below 60. For example, 0:45:50 + 0:20:30 gives 80
     * s, so 1 min and 20 s, then 66 min, so 1 h and 6 min: "01:06:20". Hours are not wrapped.
     */
    private String sumaTiempoPaseo(int hours1, int minutes1, int seconds1, int hours2, int minutes2, int seconds2) {
        // Sumar horas
        int totalHours = hours1 + hours2;
        // Sumar minutos
        int totalMinutes = minutes1 + minutes2;
        // Sumar segundos
        int totalSeconds = seconds1 + seconds2;

        // Convertir los segundos totales a minutos y segundos
        if (totalSeconds >= 60) {
            totalMinutes += 1;
            totalSeconds %= 60;
        }

        // Convertir los minutos totales a horas y minutos
        if (totalMinutes >= 60) {
            totalHours += 1;
            totalMinutes %= 60;
        }

        // Formatear los valores para asegurarse de que tengan dos dígitos
        String horas = totalHours < 10 ? "0" + totalHours : "" + totalHours;
        String minutos = totalMinutes < 10 ? "0" + totalMinutes : "" + totalMinutes;
        String segundos = totalSeconds < 10 ? "0" + totalSeconds : "" + totalSeconds;

        // Devolver el resultado formateado
        return horas + ":" + minutos + ":" + segundos;
    }
    /**
     * If an interstitial is ready it is shown and its callbacks navigate away; otherwise the
     * activity leaves at once for Inicio in walk mode or Menu.
     */
    public void salir( View s){
        if (Appodeal.isLoaded(1)) {
            Appodeal.show( this, 1);
        } else {
            if (modoPaseo == 1){
                Intent i = new Intent(Principal.this, Inicio.class);
                startActivity(i);
                overridePendingTransition(R.anim.left_in,R.anim.left_out);
                finish();
            }else {
                Intent i = new Intent(Principal.this, Menu.class);
                startActivity(i);
                overridePendingTransition(R.anim.left_in,R.anim.left_out);
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // The back key follows the same exit path as salir.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            if (Appodeal.isLoaded(1)) {
                Appodeal.show( this, 1);
            } else {
                if (modoPaseo == 1) {
                    Intent i = new Intent(Principal.this, Inicio.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.left_in, R.anim.left_out);
                    finish();
                } else {
                    Intent i = new Intent(Principal.this, Menu.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.left_in, R.anim.left_out);
                    finish();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Values are stored as strings and default to "1"; a non-numeric value would make parseInt
     * throw.
     */
    private void obtenerPreferencias (){
        SharedPreferences preferences = getSharedPreferences("MisPreferencias",  MODE_PRIVATE);
        String x = preferences.getString("sonido", "1");
        sonido = Integer.parseInt(x);
        vibracion = Integer.parseInt(preferences.getString("vibracion", "1"));
    }
}
