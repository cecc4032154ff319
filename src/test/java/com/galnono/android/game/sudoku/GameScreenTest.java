package com.galnono.android.game.sudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.galnono.android.game.sudoku.daily.Cell;
import com.galnono.android.game.sudoku.daily.GameController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {

    @Test
    public void newInstallOpensAnEasyPuzzleWithTheClockCounting() {
        GameScreen screen = new GameScreen();
        GameController game = screen.game();
        assertEquals(0, game.getTypeId());
        assertEquals("Easy", ((TextView) screen.view(R.id.text_difficulty)).getText().toString());
        screen.idle(3000);
        assertTrue(game.getElapsedTime() >= 3000);
        assertTrue(((TextView) screen.view(R.id.text_time)).getText().toString().startsWith("00:0"));
        assertTrue(!((TextView) screen.view(R.id.text_time)).getText().toString().equals("00:00"));

        Cell cell = game.findEmptyCell();
        screen.tapCell(cell.getRow(), cell.getColumn());
        int solution = game.getCellSolution(cell);
        screen.digit(solution, false);
        assertEquals(solution, cell.getValue());
    }
}
