/*
 * Has no view constructor, so inicializar must come first; alpha runs from 0 to 1 over 300 ms.
 */
package com.pellevio.memorama234.anim;

import android.animation.PropertyValuesHolder;
import android.view.View;

/**
 * Fades a card back in again.
 */
public class FadeInAnimation extends Animation {

    @Override
    public void animate() {
        animar(View.VISIBLE,
                PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f));
    }
}
