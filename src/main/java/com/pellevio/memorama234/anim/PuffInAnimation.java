/*
 * Only inicializar sets the target. Over 300 ms both axes scale from 1.5 to 1 while alpha rises
 * from 0 to 1.
 */
package com.pellevio.memorama234.anim;

import android.animation.PropertyValuesHolder;
import android.view.View;

/**
 * Shrinks a card back in from swollen and faded.
 */
public class PuffInAnimation extends Animation {

    @Override
    public void animate() {
        animar(View.VISIBLE,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1.5f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.5f, 1f),
                PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f));
    }
}
