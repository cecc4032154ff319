package com.galnono.android.game.sudoku;

/**
 * Static shared settings: a flag, the Play Store package name and two separator strings.
 */
public class Constants
{
    public static boolean enabled = false;

    public static String playStorePackage = "com.android.vending";

    public static String itemSeparator = ";";
    public static String fieldSeparator = "|";

}
