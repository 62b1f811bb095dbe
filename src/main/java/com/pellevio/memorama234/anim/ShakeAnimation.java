/*
 * The keyframes 0, -25, 25, -25, 25, 0 px split the 300 ms into five 60 ms legs, and the last leg
 * returns the view to centre.
 */
package com.pellevio.memorama234.anim;

import android.animation.PropertyValuesHolder;
import android.view.View;

/**
 * Shakes the view sideways and leaves it as it was.
 */
public class ShakeAnimation extends Animation {

    public ShakeAnimation(View view) {
        super(view);
    }

    @Override
    public void animate() {
        animar(View.VISIBLE,
                PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0f, -25f, 25f, -25f, 25f, 0f));
    }
}
