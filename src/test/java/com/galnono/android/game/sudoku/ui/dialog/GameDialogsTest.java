/*
 * Robolectric tests that open each dialog of the game screen and check what it changes:
 * preferences, views, started intents and sounds played. Most tests use the GameScreen helper, and
 * those about launching and leaving drive GameActivity through ActivityController. State shared
 * across tests is reset both before and after each one: the default uncaught exception handler,
 * the SudokuAd instance and the preferences. Dialog rows and buttons are found by their visible
 * text, by walking the view tree. Time only moves when a test idles the main looper, so posted
 * work such as delayed dialogs and ad callbacks runs at those points.
 */
package com.galnono.android.game.sudoku.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.dialog.ui.PolicyDialog;
import app.dialog.ui.StatisticsDialog;

import com.galnono.android.game.sudoku.AppState;
import com.galnono.android.game.sudoku.Constants;
import com.galnono.android.game.sudoku.GameActivity;
import com.galnono.android.game.sudoku.GameScreen;
import com.galnono.android.game.sudoku.R;
import com.galnono.android.game.sudoku.SoundIds;
import com.galnono.android.game.sudoku.daily.Cell;
import com.galnono.android.game.sudoku.online.SudokuAd;
import com.galnono.android.game.sudoku.puzzles.GamePrefs;
import com.galnono.android.game.sudoku.sound.SoundManager;
import com.galnono.android.game.sudoku.util.CrashHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The dialogs of the game screen, each run from the screen as a user runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class GameDialogsTest {
    /**
     * The default handler from before the test. The Support long-press installs CrashHandler
     * process-wide, so this is put back after each test, and the test also uses it to check what
     * CrashHandler wraps.
     */
    private Thread.UncaughtExceptionHandler crashHandler;

    @Before
    public void freshInstall() {
        crashHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Forgetting the preferences before the test as well as after it means each test starts as
        // a fresh install, whatever ran before.
        forgetPrefs();
    }

    @After
    public void forgetInstall() {
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        // getInstance hands out one object shared by all tests in the process, so it is given
        // onDestroy at the end of each test.
        SudokuAd.getInstance().onDestroy();
        forgetPrefs();
    }

    /** GamePrefs keeps the files of the application it was made for; each test has its own. */
    private static void forgetPrefs() {
        // A static flag that outlives a test, so it is cleared along with the preferences.
        AppState.lowMemory = false;
        GameScreen.forgetPrefs();
    }

    @Test
    public void settingsSwitchesTakeEffect() {
        GameScreen screen = new GameScreen();
        TextView mistakes = screen.view(R.id.text_error);
        // With the mistake limit on, the counter reads count/limit. After the toggle below it
        // loses the "/3".
        assertEquals("Mistakes:0/3", mistakes.getText().toString());
        screen.click(R.id.icon_setting);
        Dialog settings = screen.dialog();

        toggle(settings, "Mistake limit");
        assertEquals("Mistakes:0", mistakes.getText().toString());

        // Reads SoundManager's private soundPool by reflection so Robolectric's ShadowSoundPool
        // can report which resources were played.
        ShadowSoundPool sounds = shadowOf((SoundPool) GameScreen.field(SoundManager.getInstance(), "soundPool"));
        toggle(settings, "Sound");
        // Earlier plays are cleared so that only what follows is checked.
        sounds.clearPlayed();
        Cell cell = screen.game().findEmptyCell();
        screen.tapCell(cell.getRow(), cell.getColumn());
        screen.digit(screen.game().getCellSolution(cell), false);
        assertFalse(sounds.wasResourcePlayed(SoundIds.sudoku_click_move3));
        toggle(settings, "Sound");
        // Only the toggle ran since the check above, so switching sound back on itself plays the
        // click.
        assertTrue(sounds.wasResourcePlayed(SoundIds.sudoku_click_move3));

        assertEquals(View.GONE, screen.view(R.id.num_first_layout).getVisibility());
        toggle(settings, "Number first");
        assertEquals(View.VISIBLE, screen.view(R.id.num_first_layout).getVisibility());

        // Prefilled notes only show in a game started after the switch, so the settings are closed
        // and a new game is begun.
        toggle(settings, "Prefill notes");
        settings.dismiss();
        screen.click(R.id.icon_new);
        Cell empty = screen.game().findEmptyCell();
        assertFalse(empty.getNotes().isEmpty());
    }

    @Test
    public void settingsRowsOpenWhatTheyName() {
        GameScreen screen = new GameScreen();
        // Puts the first launch 25 hours back, which is 90,000,000 ms before now.
        GamePrefs.getInstance().setNewUserTimestamp(hoursAgo(25));
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio"));
        store.setPackage(Constants.playStorePackage);
        ResolveInfo storeApp = new ResolveInfo();
        storeApp.activityInfo = new ActivityInfo();
        storeApp.activityInfo.packageName = Constants.playStorePackage;
        storeApp.activityInfo.name = "Store";
        // Lets the store intent resolve to an activity of the store package, so that More games
        // can start it.
        shadowOf(screen.activity.getPackageManager()).addResolveInfoForIntent(store, storeApp);
        shadowOf(screen.activity.getPackageManager()).installPackage(packageOf(Constants.playStorePackage));
        screen.click(R.id.icon_setting);
        Dialog settings = screen.dialog();

        // Two long presses in a row switch the crash log on. The checks below show CrashHandler is
        // then the default handler and wraps the handler that was in place before.
        row(settings, "Support").performLongClick();
        row(settings, "Support").performLongClick();
        assertTrue(CrashHandler.isCrashLogEnabled());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        assertSame(crashHandler, GameScreen.field(CrashHandler.getInstance(), "defaultHandler"));

        button(settings, "Statistics").performClick();
        assertTrue(screen.dialog() instanceof StatisticsDialog);
        // The statistics dialog shows one tab per difficulty, six in all.
        assertTrue(texts(screen.dialog().getWindow().getDecorView()).containsAll(List.of("Quick 6x6", "Very easy", "Easy", "Medium", "Hard", "Expert")));
        button(settings, "How to play").performClick();
        assertTrue(screen.dialog() instanceof GuideDialog);
        assertEquals(4, ((ViewPager) screen.dialog().findViewById(R.id.viewpager)).getAdapter().getCount());

        button(settings, "More games").performClick();
        // getNextStartedActivity pops the oldest intent started since the last call, so each
        // button is matched with its own intent.
        assertEquals(store.getData(), shadowOf(screen.activity).getNextStartedActivity().getData());
        button(settings, "Rate us").performClick();
        assertEquals("market://details?id=" + screen.activity.getPackageName(),
                shadowOf(screen.activity).getNextStartedActivity().getDataString());
        // Rate us starts the app's own market details page and also closes the settings.
        assertFalse(settings.isShowing());
    }

    @Test
    public void statisticsPerDifficultyForNormalAndDailyGamesWithTheirReset() {
        GameScreen screen = new GameScreen();
        // The normal game is won before switching to daily, so each mode's statistics can be seen
        // apart.
        screen.solve();
        screen.click(R.id.icon_daily_challenge);
        tap(screen.dialog().getWindow().getDecorView(), "Very easy");
        screen.solve();

        // In daily mode the settings show the daily statistics: quick, very easy, easy...
        screen.click(R.id.icon_setting);
        button(screen.dialog(), "Statistics").performClick();
        // In tab order quick, very easy, easy: the daily win sits under Very easy, as 1 win of 1
        // is 100.00%.
        assertEquals(List.of("0 (0.00%)", "1 (100.00%)", "0 (0.00%)"), gamesWon(screen).subList(0, 3));
        tap(screen.dialog().getWindow().getDecorView(), "Reset");
        screen.dialog().findViewById(R.id.tv_confirm).performClick();
        // After Reset is confirmed, the Very easy tab is back to zero.
        assertEquals("0 (0.00%)", gamesWon(screen).get(1));

        screen.click(R.id.icon_close);
        screen.dialog().findViewById(R.id.tv_confirm).performClick();
        screen.click(R.id.icon_setting);
        button(screen.dialog(), "Statistics").performClick();
        // Back in normal mode, the first win is counted under the third tab, Easy.
        assertEquals(List.of("0 (0.00%)", "0 (0.00%)", "1 (100.00%)"), gamesWon(screen).subList(0, 3));
    }

    /** The won games of the statistics dialog, per difficulty in its tab order. */
    private static List<String> gamesWon(GameScreen screen) {
        // Gives the statistics pages 100 ms of looper time to fill in before their texts are read.
        screen.idle(100);
        List<String> texts = texts(screen.dialog().getWindow().getDecorView());
        List<String> won = new ArrayList<>();
        for (int i = 0; i < texts.size(); i++) {
            // Takes the text right after each "Games won" label in the tree order of texts(). For
            // example ["Games won", "1 (100.00%)"] gives "1 (100.00%)".
            if (texts.get(i).equals("Games won")) {
                won.add(texts.get(i + 1));
            }
        }
        return won;
    }

    @Test
    public void snapshotsFromALongPressOnUndoAreAddedRecoveredAndDeleted() {
        GameScreen screen = new GameScreen();
        screen.longClick(R.id.undo_layout);
        // With no snapshots yet, the first row of the list stores one, and the history then holds
        // one entry.
        snapshot(screen, 0).performClick();
        screen.dialog().dismiss();
        assertEquals(1, screen.game().getHistorySize());

        Cell cell = screen.game().findEmptyCell();
        screen.tapCell(cell.getRow(), cell.getColumn());
        screen.digit(screen.game().getCellSolution(cell), false);
        // Holding undo leaves the entered digit in place, unlike the long click used to open the
        // list.
        screen.hold(R.id.undo_layout);
        assertEquals(screen.game().getCellSolution(cell), cell.getValue());
        Dialog snapshots = screen.dialog();
        snapshot(screen, 0).performClick();
        // Confirming on a stored snapshot brings the board back to it. The value is read after 300
        // ms, and the list is closed by then.
        screen.dialog().findViewById(R.id.tv_confirm).performClick();
        screen.idle(300);
        assertEquals(0, cell.getValue());
        assertFalse(snapshots.isShowing());

        screen.longClick(R.id.undo_layout);
        snapshot(screen, 0).performClick();
        screen.dialog().findViewById(R.id.tv_cancel).performClick();
        // tv_cancel on the prompt for the same snapshot leaves the history empty.
        assertEquals(0, screen.game().getHistorySize());
    }

    @Test
    public void hintChoiceFillsTheCellOrPrefillsTheNotes() {
        GameScreen screen = new GameScreen();
        Cell cell = screen.game().findEmptyCell();
        screen.tapCell(cell.getRow(), cell.getColumn());
        // Each fill or note prefill from the hint choice costs one hint, counted from here.
        int hints = GamePrefs.getInstance().getHintCount();
        screen.longClick(R.id.hint_layout);
        screen.dialog().findViewById(R.id.check_fill).performClick();
        assertEquals(screen.game().getCellSolution(cell), cell.getValue());
        assertEquals(hints - 1, GamePrefs.getInstance().getHintCount());

        // The first cell is now filled, so findEmptyCell gives another cell, which starts without
        // notes.
        Cell other = screen.game().findEmptyCell();
        assertTrue(other.getNotes().isEmpty());
        screen.longClick(R.id.hint_layout);
        screen.dialog().findViewById(R.id.prefill_remark).performClick();
        // The prefill puts candidate notes into the cell, and these include its solution.
        assertTrue(other.getNotes().getNumbers().contains(screen.game().getCellSolution(other)));
        assertEquals(hints - 2, GamePrefs.getInstance().getHintCount());
    }

    @Test
    public void errorLimitGivesASecondChanceByVideoOrForTwoDiamondsOrANewGame() {
        GameScreen screen = new GameScreen();
        TextView mistakes = screen.view(R.id.text_error);
        Cell cell = screen.game().findEmptyCell();
        screen.tapCell(cell.getRow(), cell.getColumn());

        Dialog limit = threeMistakes(screen, cell);
        assertTrue(limit instanceof ErrorLimitDialog);
        // The video reward arrives through posted callbacks, so the check waits 500 ms of looper
        // time. The counter is then reset to 0 and the dialog closes.
        limit.findViewById(R.id.play_ad).performClick();
        screen.idle(500);
        assertEquals("Mistakes:0/3", mistakes.getText().toString());
        assertFalse(limit.isShowing());

        int diamonds = GamePrefs.getInstance().getDiamondNumber();
        threeMistakes(screen, cell).findViewById(R.id.consume_diamond).performClick();
        screen.idle(300);
        assertEquals("Mistakes:0/3", mistakes.getText().toString());
        // A second chance bought with diamonds costs two of them.
        assertEquals(diamonds - 2, GamePrefs.getInstance().getDiamondNumber());

        limit = threeMistakes(screen, cell);
        screen.idle(1000);
        limit.findViewById(R.id.tv_cancel).performClick();
        // Declining the second chance opens the new game picker in its place.
        assertTrue(screen.dialog() instanceof NewGameDialog);
        assertTrue(screen.dialog().isShowing());
    }

    private static Dialog threeMistakes(GameScreen screen, Cell cell) {
        // A mistake is a digit that clashes with one in the cell's row, column or box.
        for (int n = 1, made = 0; made < 3; n++) {
            if (!cell.getConflicts(n).isEmpty()) {
                screen.digit(n, false);
                made++;
            }
        }
        return screen.dialog();
    }

    @Test
    public void userAgreementCancelClosesTheAppAndAcceptIsRemembered() {
        ActivityController<GameActivity> first = launch();
        shown(PolicyDialog.class).findViewById(R.id.tv_cancel).performClick();
        // Declining the agreement finishes the activity.
        assertTrue(first.get().isFinishing());
        first.pause().stop().destroy();

        ActivityController<GameActivity> second = launch();
        // The agreement shows again on the second launch, so a decline is not remembered.
        shown(PolicyDialog.class).findViewById(R.id.tv_confirm).performClick();
        idle(300);
        leave(second);
        launch();
        // After acceptance, a third launch shows no agreement.
        assertEquals(null, shown(PolicyDialog.class));
    }

    @Test
    public void resumeDialogAfterALongAbsenceContinuesOrOpensTheNewGamePicker() {
        // Away for 36 minutes after leaving with back...
        leave(new GameScreen().controller);
        // 0.6 hours is 2,160,000 ms, or 36 minutes in the background.
        GamePrefs.getInstance().setBackgroundTimestamp(hoursAgo(0.6));
        ActivityController<GameActivity> back = launch();
        shown(ResumeDialog.class).findViewById(R.id.tv_continue).performClick();
        idle(300);
        assertEquals(null, shown(ResumeDialog.class));

        // ...or with home, while the system trims the hidden app's memory.
        back.pause().stop();
        // Leaving with home only pauses and stops the activity. The memory trim is then sent
        // before the return, without destroying it.
        RuntimeEnvironment.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        GamePrefs.getInstance().setBackgroundTimestamp(hoursAgo(0.6));
        // restart().resume() brings back the same activity, as a return from home does, rather
        // than a new launch.
        back.restart().resume();
        idle(100);
        shown(ResumeDialog.class).findViewById(R.id.tv_new_game).performClick();
        idle(300);
        // The picker reached from the resume dialog cannot be cancelled, so a game must be chosen.
        assertFalse(shadowOf(shown(NewGameDialog.class)).isCancelable());
    }

    @Test
    public void rateDialogAfterTheThirdWinOpensTheStorePage() {
        GameScreen screen = new GameScreen();
        // The store package is installed so the rate button has a store page to open.
        shadowOf(screen.activity.getPackageManager()).installPackage(packageOf(Constants.playStorePackage));
        screen.solve();
        screen.click(R.id.icon_new);
        screen.solve();
        // After two wins there is no rate dialog yet.
        assertEquals(null, shown(RateDialog.class));
        screen.click(R.id.icon_new);
        screen.solve();

        shown(RateDialog.class).findViewById(R.id.bt_support).performClick();
        assertEquals("market://details?id=" + screen.activity.getPackageName(),
                shadowOf(screen.activity).getNextStartedActivity().getDataString());
        // The one click on support is counted in the preferences.
        assertEquals(1, GamePrefs.getInstance().getRateClickTimes());
    }

    @Test
    public void noNetworkDialogAndDailyHintGiftOnLaterStarts() {
        // A first launch is made and left, so the launches below are later starts.
        leave(new GameScreen().controller);
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network, the next launch shows the no-network dialog.
        shadowOf(network).setActiveNetworkInfo(null);
        GamePrefs.getInstance().setNewUserTimestamp(hoursAgo(25));
        ActivityController<GameActivity> offline = launch();
        NoNetworkDialog noNetwork = shown(NoNetworkDialog.class);
        // Its confirm starts disabled and is pressed only after 3000 ms of looper time.
        assertFalse(noNetwork.findViewById(R.id.tv_confirm).isEnabled());
        idle(3000);
        noNetwork.findViewById(R.id.tv_confirm).performClick();
        idle(300);
        assertFalse(noNetwork.isShowing());

        leave(offline);
        // The saved network info is put back, so the following launch is online.
        shadowOf(network).setActiveNetworkInfo(online);
        launch();
        int hints = GamePrefs.getInstance().getHintCount();
        shown(DailyHintDialog.class).findViewById(R.id.play_ad).performClick();
        idle(3000);
        // Watching the video for the daily gift adds three hints once its posted callbacks have
        // run.
        assertEquals(hints + 3, GamePrefs.getInstance().getHintCount());
    }

    private static long hoursAgo(double hours) {
        // Gives a wall-clock time in ms, with fractions kept before the cast. For example, 0.6
        // gives a time 2,160,000 ms ago.
        return System.currentTimeMillis() - (long) (hours * 3600 * 1000);
    }

    private static ActivityController<GameActivity> launch() {
        // setup() runs create, start, resume and makes the activity visible. The idle afterwards
        // lets dialogs posted at startup appear.
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        idle(100);
        return controller;
    }

    /** The user leaves the game with the back key. */
    private static void leave(ActivityController<GameActivity> controller) {
        // finish comes before the lifecycle calls so that the activity is finishing during pause,
        // stop and destroy, as after a back press.
        controller.get().finish();
        controller.pause().stop().destroy();
    }

    private static <T extends Dialog> T shown(Class<T> type) {
        // getShownDialogs also keeps dialogs that were dismissed, so only one still showing
        // counts. The first match is returned, or null if none matches.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return type.cast(dialog);
            }
        }
        return null;
    }

    private static void idle(long ms) {
        // Moves the main looper's clock ahead by ms and runs every task due by then.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private static View snapshot(GameScreen screen, int position) {
        // The idle lets the RecyclerView lay out its rows. getChildAt counts only laid-out rows,
        // so the position is among those.
        screen.idle(100);
        return ((RecyclerView) screen.dialog().findViewById(R.id.v_list)).getChildAt(position);
    }

    private static PackageInfo packageOf(String name) {
        // A PackageInfo with only its name is given to installPackage, so the package manager
        // reports that package as installed.
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        return info;
    }

    private static View button(Dialog dialog, String title) {
        return row(dialog, title).findViewById(R.id.v_button);
    }

    private static void toggle(Dialog dialog, String title) {
        View row = row(dialog, title);
        row.findViewById(R.id.v_switch).performClick();
    }

    private static View row(Dialog dialog, String title) {
        ViewGroup rows = dialog.findViewById(R.id.v_container);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Matches a row when one of its texts equals the title, and the first such row wins.
            // If none matches, the error lists every text in the container.
            if (texts(rows.getChildAt(i)).contains(title)) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError(title + " not in " + texts(rows));
    }

    /** A tap on the view that takes clicks and shows the text. */
    private static boolean tap(View view, String text) {
        // Depth-first: the outermost clickable view whose subtree shows the text is clicked. The
        // method returns false when no view matches.
        if (view.hasOnClickListeners() && texts(view).contains(text)) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tap(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A view's own text comes before its children's texts. gamesWon depends on this order to
        // pair each label with its value.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
