/*
 * Over four 75 ms legs, the view moves 30 px up, back down, 15 px up and back down; negative Y is
 * upward.
 */
package com.pellevio.memorama234.anim;

import android.animation.PropertyValuesHolder;
import android.view.View;

/**
 * Bounces the view up twice and leaves it as it was.
 */
public class BounceAnimation extends Animation {

    public BounceAnimation() {
    }

    public BounceAnimation(View view) {
        super(view);
    }

    @Override
    public void animate() {
        animar(View.VISIBLE,
                PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0f, -30f, 0f, -15f, 0f));
    }
}
