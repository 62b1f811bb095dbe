/*
 * Either constructor works, but the empty one needs inicializar. Both axes grow from 0 to 1 about
 * the view's pivot, which is its centre unless changed.
 */
package com.pellevio.memorama234.anim;

import android.animation.PropertyValuesHolder;
import android.view.View;

/**
 * Grows a card back in again.
 */
public class ScaleInAnimation extends Animation {

    public ScaleInAnimation() {
    }

    public ScaleInAnimation(View view) {
        super(view);
    }

    @Override
    public void animate() {
        animar(View.VISIBLE,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 0f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f, 1f));
    }
}
