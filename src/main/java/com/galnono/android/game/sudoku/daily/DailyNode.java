/*
 * Node fields for parent, child and list links, plus count, index and value.
 */
package com.galnono.android.game.sudoku.daily;

public class DailyNode {
    DailyNode parent;
    DailyNode left = null, right = null;
    DailyNode prev = null, next = null;
    int count ;
    int index = -1;
    int value = 0;
}
