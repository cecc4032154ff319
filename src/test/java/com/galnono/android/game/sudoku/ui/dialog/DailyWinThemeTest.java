/*
 * Drives the game screen through GameScreen's click, dialog, view, game and idle helpers, along
 * three user flows. The daily-challenge flow pages through weeks, opens a locked past day after a
 * video, wins today's puzzle and leaves daily mode. The win flow covers the time shown, diamond
 * rewards, share, statistics, replay and new game. The theme flow applies a theme without an
 * unlock dialog, buys one with diamonds and opens the diamond store when the balance falls short.
 * Diamonds and theme live in GamePrefs, so each test sets its balance first and plainTheme puts
 * theme 0 back.
 */
package com.galnono.android.game.sudoku.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.dialog.ui.StatisticsDialog;

import com.galnono.android.game.sudoku.GameScreen;
import com.galnono.android.game.sudoku.IdRes;
import com.galnono.android.game.sudoku.R;
import com.galnono.android.game.sudoku.daily.GameController;
import com.galnono.android.game.sudoku.puzzles.GamePrefs;
import com.galnono.android.game.sudoku.ui.DateItemLayout;
import com.galnono.android.game.sudoku.ui.WeekLayout;
import com.galnono.android.game.sudoku.ui.theme.TileTheme;
import com.galnono.android.game.sudoku.util.AppUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The daily challenge, the win dialog and the theme picker, each run from the game screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyWinThemeTest {

    @After
    public void plainTheme() {
        // The preference goes back to theme 0 and TileTheme is refreshed after it, so later tests
        // do not start on a theme picked here.
        GamePrefs.getInstance().setCurrentTheme(0);
        TileTheme.getInstance().refreshTheme();
    }

    @Test
    public void dailyChallengeWeeksAPastDayByVideoTodaysWinAndLeaving() {
        GameScreen screen = new GameScreen();
        GamePrefs prefs = GamePrefs.getInstance();
        // The new-user time is moved seven days back before the dialog opens, and the calendar
        // checks below depend on it.
        prefs.setNewUserTimestamp(System.currentTimeMillis() - 7 * 86400000L);
        prefs.setDiamondNumber(0);
        // Day cells label dates as MM/dd, so today's label is built the same way to find it.
        String today = AppUtils.formatDate(AppUtils.getTodayMillis(), "MM/dd");

        screen.click(R.id.icon_daily_challenge);
        Dialog daily = screen.dialog();
        ViewPager pager = daily.findViewById(IdRes.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        // Two week pages; the dialog opens on the second, the one holding today.
        assertEquals(1, pager.getCurrentItem());
        List<DateItemLayout> days = week(pager, today, true).getDateItems();
        int t = 0;
        // t is today's index in its week, so cells after it are future days. The loop ends because
        // week() returned the page holding today.
        while (!days.get(t).dateView.getText().toString().equals(today)) {
            t++;
        }
        int todayColor = screen.activity.getResources().getColor(R.color.sudoku_daily_today);
        for (int i = 0; i < 7; i++) {
            DateItemLayout day = days.get(i);
            // Future days read +12 and are disabled and dimmed. Today and earlier days read 0/6,
            // and only today's header has the today color.
            assertEquals(i > t ? "+12" : "0/6", day.countView.getText().toString());
            assertEquals(i > t, !day.isClickable() && day.getAlpha() < 1);
            assertEquals(i == t, ((ColorDrawable) day.headerView.getBackground()).getColor() == todayColor);
        }

        // A past day is locked until a rewarded video unlocks it; then a difficulty loads its puzzle.
        daily.findViewById(IdRes.img_pager_left).performClick();
        // The left arrow turns to page 0, the week without today.
        assertEquals(0, pager.getCurrentItem());
        DateItemLayout pastDay = week(pager, today, false).getDateItems().get(0);
        // The first day of the earlier week is locked, so clicking it goes through the rewarded
        // video. The quick button, fetched by field name, then loads that day's type 5 puzzle.
        pastDay.performClick();
        screen.idle(500);
        ((View) GameScreen.field(daily, "quickButton")).performClick();
        screen.idle(500);
        GameController game = screen.game();
        assertTrue(game.isDailyChallenge() && game.getTypeId() == 5);
        // The day's unlock is stored under the game's create time, which is the day key.
        assertEquals(1, screen.activity.getDbHelper().getDailyStatus(game.getCreateTime()).unlockState);
        assertEquals("Daily Challenge", text(screen.view(R.id.text_title)));
        assertEquals(pastDay.dateView.getText().toString(), text(screen.view(R.id.text_title_sub)));
        assertEquals(View.VISIBLE, screen.view(R.id.icon_close).getVisibility());

        // The dialog opens on the week of the day in play; today's puzzle is won from the next week.
        screen.click(R.id.icon_daily_challenge);
        daily = screen.dialog();
        pager = daily.findViewById(IdRes.viewpager);
        // Reopened, the dialog shows page 0, the week of the day in play.
        assertEquals(0, pager.getCurrentItem());
        daily.findViewById(IdRes.img_pager_right).performClick();
        // t still gives today's index within its week, so the same index on the other page picks
        // today.
        week(pager, today, true).getDateItems().get(t).performClick();
        ((View) GameScreen.field(daily, "veryEasyButton")).performClick();
        screen.idle(500);
        assertEquals(today, text(screen.view(R.id.text_title_sub)));
        screen.solve();
        Dialog win = screen.dialog();
        // A daily win pays 2 diamonds, the challenge icon switches to its second image and the
        // counter reads 1.
        assertEquals("+2", text(win.findViewById(IdRes.tv_diamond_count)));
        assertEquals(2, prefs.getDiamondNumber());
        ImageView icon = screen.view(R.id.icon_daily_challenge);
        assertEquals(R.drawable.sudoku_icon_challenge02, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals("1", text(screen.view(R.id.tv_challenge_count)));

        // Continue shows the day with its win; closing it asks before leaving daily mode.
        win.findViewById(IdRes.tv_confirm).performClick();
        screen.idle(100);
        daily = screen.dialog();
        pager = daily.findViewById(IdRes.viewpager);
        // Continue reopens the daily dialog, where today now reads 1/6.
        assertEquals("1/6", week(pager, today, true).getDateItems().get(t).countView.getText().toString());
        daily.findViewById(IdRes.img_close).performClick();
        screen.idle(100);
        // Closing the daily dialog raises a confirmation. Confirming it leaves daily mode, hides
        // the close icon and the title row, and dismisses the daily dialog.
        screen.dialog().findViewById(IdRes.tv_confirm).performClick();
        screen.idle(500);
        assertFalse(daily.isShowing());
        assertFalse(screen.game().isDailyChallenge());
        assertEquals(View.GONE, screen.view(R.id.icon_close).getVisibility());
        assertEquals(View.GONE, screen.view(R.id.text_title_layout).getVisibility());
    }

    @Test
    public void winDialogRewardVideoBestTimeShareStatisticsReplayAndNewGame() {
        GameScreen screen = new GameScreen();
        GameController game = screen.game();
        GamePrefs prefs = GamePrefs.getInstance();
        prefs.setDiamondNumber(0);
        // The best time for this type is set to 2 s before a 5 s game. The win therefore shows
        // 00:05, and the best stays 00:02.
        prefs.setMinDurationByLevel(false, game.getTypeId(), 2000);
        screen.idle(5000);
        screen.solve();
        Dialog win = screen.dialog();
        assertEquals("00:05", text(win.findViewById(IdRes.time_value)));
        assertEquals("00:02", text(win.findViewById(IdRes.minium_time_value)));
        // A normal win pays 1 diamond.
        assertEquals("+1", text(win.findViewById(IdRes.tv_diamond_count)));
        assertEquals(1, prefs.getDiamondNumber());

        win.findViewById(IdRes.play_ad).performClick();
        screen.idle(500);
        // The video doubles the reward to 2 and hides its own button, so it pays only once.
        assertEquals("+2", text(win.findViewById(IdRes.tv_diamond_count)));
        assertEquals(2, prefs.getDiamondNumber());
        assertEquals(View.GONE, win.findViewById(IdRes.play_ad).getVisibility());

        win.findViewById(IdRes.iv_share).performClick();
        // Share starts a chooser, and the wrapped send intent's text must hold the expected
        // download text.
        Intent chooser = shadowOf(screen.activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("http://download.example"));

        win.findViewById(IdRes.iv_statistics).performClick();
        screen.idle(100);
        Dialog statistics = screen.dialog();
        assertTrue(statistics instanceof StatisticsDialog && statistics.isShowing());
        // Back closes statistics, leaving the win dialog for the next click.
        statistics.onBackPressed();

        win.findViewById(IdRes.iv_replay).performClick();
        screen.idle(100);
        assertFalse(win.isShowing());
        // Replay hides the win dialog and reuses the same controller, which again has empty cells
        // and is not in the won state 2.
        assertSame(game, screen.game());
        assertTrue(game.findEmptyCell() != null && game.getState() != 2);

        screen.solve();
        // A second win's new-game button loads another game of the same type with a new id.
        screen.dialog().findViewById(IdRes.layout_new_game).performClick();
        screen.idle(100);
        GameController next = screen.game();
        assertEquals(game.getTypeId(), next.getTypeId());
        assertNotEquals(game.getId(), next.getId());
        assertTrue(next.findEmptyCell() != null);
    }

    @Test
    public void themePickerFreeThemePaidUnlockAndTooFewDiamondsEarnedByVideo() {
        GameScreen screen = new GameScreen();
        GamePrefs prefs = GamePrefs.getInstance();
        // 30 diamonds pay for one 20-diamond theme and leave too few for the next.
        prefs.setDiamondNumber(30);
        long gameId = screen.game().getId();

        screen.click(R.id.icon_theme);
        Dialog themes = screen.dialog();
        // Card 2 applies at once without an unlock dialog: the content background changes and the
        // current game is kept.
        card(themes, 2).performClick();
        screen.idle(100);
        assertEquals(2, prefs.getCurrentTheme());
        assertEquals(R.drawable.t_black_sudoku_content_bg, background(screen));
        assertEquals(gameId, screen.game().getId());

        card(themes, 5).performClick();
        Dialog unlock = screen.dialog();
        assertEquals("30", text(unlock.findViewById(IdRes.tv_diamond_num)));
        // Card 5 shows the balance of 30 and a price of -20; confirming leaves 10 and unlocks and
        // applies theme 5.
        assertEquals("-20", text(unlock.findViewById(IdRes.tv_diamond_num2)));
        unlock.findViewById(IdRes.v_confirm).performClick();
        screen.idle(100);
        assertEquals(5, prefs.getCurrentTheme());
        assertEquals(10, prefs.getDiamondNumber());
        assertTrue(prefs.isThemeUnlocked(5));
        assertEquals(R.drawable.t_blue_sudoku_content_bg, background(screen));

        card(themes, 6).performClick();
        // With 10 diamonds, confirming theme 6 shows a toast, closes the picker and opens
        // DiamondPurchaseDialog. Theme 5 stays in use and theme 6 stays locked.
        screen.dialog().findViewById(IdRes.v_confirm).performClick();
        screen.idle(100);
        Dialog diamonds = screen.dialog();
        assertTrue(diamonds instanceof DiamondPurchaseDialog && diamonds.isShowing());
        assertFalse(themes.isShowing());
        assertEquals("Not enough diamonds", ShadowToast.getTextOfLatestToast());
        assertEquals(5, prefs.getCurrentTheme());
        assertFalse(prefs.isThemeUnlocked(6));

        diamonds.findViewById(IdRes.item2).performClick();
        screen.idle(2000);
        // item2 adds 2 diamonds once the looper has run 2 s: 10 + 2 = 12.
        assertEquals(12, prefs.getDiamondNumber());
    }

    /**
     * The week page that holds the day shown as date, or with holding false another page.
     */
    private static WeekLayout week(ViewPager pager, String date, boolean holding) {
        // Only the pages the ViewPager has created are its children. By default it keeps the
        // neighbours of the current page, which covers both weeks here.
        for (int i = 0; i < pager.getChildCount(); i++) {
            WeekLayout week = (WeekLayout) pager.getChildAt(i);
            boolean holds = false;
            for (DateItemLayout day : week.getDateItems()) {
                holds |= day.dateView.getText().toString().equals(date);
            }
            if (holds == holding) {
                return week;
            }
        }
        // With no matching page the test fails here instead of picking the wrong week.
        throw new AssertionError("no week page");
    }

    private static View card(Dialog dialog, int position) {
        ArrayList<View> found = new ArrayList<>();
        // Theme cards are found by a content description numbered from 1, so position 2 is found
        // as Theme:3.
        dialog.getWindow().getDecorView().findViewsWithText(found, "Theme:" + (position + 1),
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.get(0);
    }

    private static int background(GameScreen screen) {
        View root = ((ViewGroup) screen.activity.findViewById(android.R.id.content)).getChildAt(0);
        // Robolectric's shadow records which drawable resource the root content view's background
        // came from.
        return shadowOf(root.getBackground()).getCreatedFromResId();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
