package com.galnono.android.game.sudoku.ui.effect;

import android.content.Context;

import java.util.Random;

/**
 * posX and posY hold the area's width and height as passed to init or setPosition, not a point
 * inside it.
 */
public abstract class PositionedEffect {
    static Random random = new Random();
    int posX;
    int posY;

    public void init(Context context, int w, int h) {
        setPosition(w, h);
    }

    public void setPosition(int w, int h) {
        this.posX = w;
        this.posY = h;
    }
}
