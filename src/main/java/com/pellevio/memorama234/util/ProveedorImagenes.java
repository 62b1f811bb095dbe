/*
 * Turns the fixed table of face resources into Drawables for a board, loading all 24 on every call
 * and returning a new list each time.
 */
package com.pellevio.memorama234.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.pellevio.memorama234.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives the card faces, one per group: 24 of them, enough for 48 cards in pairs. The placeholder
 * faces serve every tipoCarta.
 */
public class ProveedorImagenes {
    private static final int[] CARAS = {
            R.drawable.cara1, R.drawable.cara2, R.drawable.cara3, R.drawable.cara4,
            R.drawable.cara5, R.drawable.cara6, R.drawable.cara7, R.drawable.cara8,
            R.drawable.cara9, R.drawable.cara10, R.drawable.cara11, R.drawable.cara12,
            R.drawable.cara13, R.drawable.cara14, R.drawable.cara15, R.drawable.cara16,
            R.drawable.cara17, R.drawable.cara18, R.drawable.cara19, R.drawable.cara20,
            R.drawable.cara21, R.drawable.cara22, R.drawable.cara23, R.drawable.cara24};

    public List<Drawable> cargarImagenes(int tipoCarta, Context context) {
        List<Drawable> imagenes = new ArrayList<>();
        for (int cara : CARAS) {
            // ContextCompat resolves each drawable with the context's theme on every API level.
            // The list keeps the table's order, so index 0 holds cara1.
            imagenes.add(ContextCompat.getDrawable(context, cara));
        }
        return imagenes;
    }
}
