/*
 * Only inicializar sets the target. Alpha runs from 1 to 0, and then animar restores alpha 1 while
 * hiding the view.
 */
package com.pellevio.memorama234.anim;

import android.animation.PropertyValuesHolder;
import android.view.View;

/**
 * Fades a card back out; it ends INVISIBLE so the face under it shows.
 */
public class FadeOutAnimation extends Animation {

    @Override
    public void animate() {
        animar(View.INVISIBLE,
                PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f));
    }
}
