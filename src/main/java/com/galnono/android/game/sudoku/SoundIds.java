package com.galnono.android.game.sudoku;

/**
 * Integer resource IDs for the game's sound clips, one constant per sound.
 */
public final class SoundIds {
   public static final int king4 = 2131689472;
   public static final int sudoku_clear_capture2 = 2131689473;
   public static final int sudoku_click_move3 = 2131689474;
   public static final int sudoku_error2 = 2131689475;
}
