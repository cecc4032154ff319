package com.galnono.android.game.sudoku;

/**
 * Integer resource IDs for three XML resources, two of them remote config defaults.
 */
public final class XmlIds {
   public static final int file_paths = 2131951616;
   public static final int remote_config_defaults = 2131951617;
   public static final int sudoku_remote_config_defaults = 2131951618;
}
