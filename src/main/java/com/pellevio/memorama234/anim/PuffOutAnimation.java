/*
 * Only inicializar sets the target. Scale grows from 1 to 1.5 as alpha drops from 1 to 0, after
 * which animar resets both and leaves the view INVISIBLE.
 */
package com.pellevio.memorama234.anim;

import android.animation.PropertyValuesHolder;
import android.view.View;

/**
 * Swells a card back while it fades; it ends INVISIBLE so the face under it shows.
 */
public class PuffOutAnimation extends Animation {

    @Override
    public void animate() {
        animar(View.INVISIBLE,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.5f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.5f),
                PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f));
    }
}
