/*
 * The alpha keyframes 1, 0, 1, 0, 1 split the 300 ms into four 75 ms legs, so each blink takes 150
 * ms.
 */
package com.pellevio.memorama234.anim;

import android.animation.PropertyValuesHolder;
import android.view.View;

/**
 * Blinks the view twice and leaves it as it was.
 */
public class BlinkAnimation extends Animation {

    public BlinkAnimation(View view) {
        super(view);
    }

    @Override
    public void animate() {
        animar(View.VISIBLE,
                PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f, 1f, 0f, 1f));
    }
}
