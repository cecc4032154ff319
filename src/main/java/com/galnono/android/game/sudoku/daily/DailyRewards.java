/*
 * Keeps the diamond count in GamePrefs behind a lazily created singleton, and caps every addition
 * at 200; for example, 199 plus a bonus of 2 stores 200.
 */
package com.galnono.android.game.sudoku.daily;

import com.galnono.android.game.sudoku.puzzles.GamePrefs;

public class DailyRewards {
    private static DailyRewards instance;
    private DailyRewards(){}

    public static DailyRewards getInstance(){
        if(instance==null)
            instance = new DailyRewards();
        return instance;
    }

    public int getDailyCount(){
        return GamePrefs.getInstance().getDiamondNumber();
    }

    public void setDailyCount(int count){
        GamePrefs.getInstance().setDiamondNumber(count);
    }

    public void addDailyCount(int count){
        int total = getDailyCount() + count ;
        setDailyCount(total>200?200:total);
    }

    public int grantBonus(){
        addDailyCount(2);
        return 2;
    }

    public void grantReward(GameController controller){
        // A daily challenge earns 2 diamonds, any other game 1.
        addDailyCount(controller.isDailyChallenge()?2:1);
    }
}
