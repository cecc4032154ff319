package com.galnono.android.game.sudoku.ui.effect;

import android.content.Context;

import java.util.Random;

/**
 * areaWidth and areaHeight are the size passed to init or setPosition.
 */
public abstract class PositionedEffect {
    static Random random = new Random();
    int areaWidth;
    int areaHeight;

    public void init(Context context, int w, int h) {
        setPosition(w, h);
    }

    public void setPosition(int w, int h) {
        this.areaWidth = w;
        this.areaHeight = h;
    }
}
