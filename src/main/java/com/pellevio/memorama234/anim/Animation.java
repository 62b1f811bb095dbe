/*
 * Holds one target view and leaves the motion to subclasses. Each subclass's animate builds
 * property changes and hands them to animar, which runs them as one ObjectAnimator and, when it
 * ends, resets the view's transform and sets its final visibility. The target comes from a
 * constructor or later from inicializar, and it must be set before animate.
 */
package com.pellevio.memorama234.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

/**
 * An animation of one target view. Each one lasts 300 ms, well inside the 540 ms before a group
 * is compared and the 851 ms between the mini-game's blinks.
 */
public abstract class Animation {
    /**
     * This is null until the one-argument constructor or inicializar sets it.
     */
    protected View view;

    public Animation() {
    }

    public Animation(View view) {
        this.view = view;
    }

    public void inicializar(View view) {
        this.view = view;
    }

    public abstract void animate();

    /**
     * Shows the view, runs the given changes on it and ends with it at rest (alpha 1, scale 1, no
     * translation) under visibilidadFinal, so an animation that hides it can be undone by any
     * other.
     */
    protected void animar(final int visibilidadFinal, PropertyValuesHolder... cambios) {
        // Copied to a final local so the end listener resets this view even if inicializar
        // retargets the animation before the run ends.
        final View vista = view;
        vista.setVisibility(View.VISIBLE);
        ObjectAnimator animador = ObjectAnimator.ofPropertyValuesHolder(vista, cambios);
        animador.setDuration(300);
        animador.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                vista.setAlpha(1f);
                vista.setScaleX(1f);
                vista.setScaleY(1f);
                vista.setTranslationX(0f);
                vista.setTranslationY(0f);
                vista.setVisibility(visibilidadFinal);
            }
        });
        animador.start();
    }
}
