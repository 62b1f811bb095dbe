/*
 * Holds one card's state as plain mutable fields with getters and setters: an integer position and
 * compatibility value, a drawable image, and two independent flags, with no validation anywhere.
 */
package com.pellevio.memorama234.model;

import android.graphics.drawable.Drawable;

public class Carta {

    /**
     * Both integers start at 0 and accept any value.
     */
    private int posicion, compatibilidad;
    private Drawable imagen;
    /**
     * Both flags start false.
     */
    private boolean destapado, bloqueado;

    public boolean isDestapado() {
        return destapado;
    }

    public void setDestapado(boolean destapado) {
        this.destapado = destapado;
    }

    public void setImagen(Drawable imagen) {
        this.imagen = imagen;
    }

    /**
     * Returns null until setImagen is called.
     */
    public Drawable getImagen() {
        return imagen;
    }

    public void setCompatibilidad(int compatibilidad) {
        this.compatibilidad = compatibilidad;
    }

    public int getCompatibilidad() {
        return compatibilidad;
    }

    public void setPosicion(int posicion) {
        this.posicion = posicion;
    }

    public int getPosicion() {
        return posicion;
    }

    public void setBloqueado(boolean bloqueado) {
        this.bloqueado = bloqueado;
    }

    public boolean isBloqueado() {
        return bloqueado;
    }

}
