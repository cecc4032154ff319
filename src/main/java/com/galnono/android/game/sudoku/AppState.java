package com.galnono.android.game.sudoku;

import android.content.Context;

/**
 * Process-wide static holders for the application context and a low-memory flag.
 */
public class AppState
{
    public static Context appContext;
    public static boolean lowMemory = false;
}
