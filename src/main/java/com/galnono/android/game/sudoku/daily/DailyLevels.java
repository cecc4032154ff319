/*
 * A plain record of one day's counters, with helpers that count how many of the six puzzle types
 * have at least one win.
 */
package com.galnono.android.game.sudoku.daily;

import com.galnono.android.game.sudoku.puzzles.PuzzleDbHelper;

/**
 * One day of the daily challenge. date and id both hold the day key (UTC midnight of the local
 * date); each ...State counts the wins of that type on this day.
 */
public class DailyLevels {
    public long id;
    public long date;
    public int quickState;
    public int veryEasyState;
    public int easyState;
    public int mediumState;
    public int hardState;
    public int expertState;
    /** 1 once the day has been viewed, so the game screen shows the count instead of the dot. */
    public int type;
    public int viewed;
    /** 0 while a past day is locked, 1 once unlocked. */
    public int unlockState;
    public PuzzleDbHelper dbHelper;

    public int getCompletedCount() {
        int count = 0;
        // A state counts once however many wins it holds: easyState 2 and hardState 1 give a count
        // of 2, so the day is in progress.
        for (int state : new int[] { quickState, veryEasyState, easyState, mediumState, hardState, expertState }) {
            if (state > 0) {
                count++;
            }
        }
        return count;
    }

    public boolean isCompleted() {
        // The 6 matches the six state fields counted above, so adding a type means changing both
        // the array and this number.
        return getCompletedCount() == 6;
    }

    public boolean isInProgress() {
        return getCompletedCount() > 0 && !isCompleted();
    }
}
