/*
 * Only inicializar sets the target. Both axes shrink from 1 to 0 around the pivot, and animar then
 * restores scale 1 while hiding the view.
 */
package com.pellevio.memorama234.anim;

import android.animation.PropertyValuesHolder;
import android.view.View;

/**
 * Shrinks a card back away; it ends INVISIBLE so the face under it shows.
 */
public class ScaleOutAnimation extends Animation {

    @Override
    public void animate() {
        animar(View.INVISIBLE,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 0f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 0f));
    }
}
