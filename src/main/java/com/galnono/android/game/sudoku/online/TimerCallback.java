package com.galnono.android.game.sudoku.online;

/**
 * Single-method trigger interface that DelayedCallback implements through onFire.
 */
public interface TimerCallback {
    void onFire();
}
