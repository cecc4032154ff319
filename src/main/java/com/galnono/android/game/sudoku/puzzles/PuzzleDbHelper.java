/*
 * Stores puzzles and saved games in one table and the daily progress in another. onCreate creates
 * both tables and seeds the pool from a raw resource. The load methods select a row and pass it to
 * query, which builds a GameController that either resumes saved progress or starts fresh on the
 * row's puzzle. saveGame writes progress back to the same row by id, and the daily methods read
 * and upsert one status row per day.
 */
package com.galnono.android.game.sudoku.puzzles;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galnono.android.game.sudoku.R;
import com.galnono.android.game.sudoku.daily.DailyLevels;
import com.galnono.android.game.sudoku.daily.GameController;
import com.galnono.android.game.sudoku.daily.Grid;
import com.galnono.android.game.sudoku.daily.command.CommandStackCodec;
import com.galnono.android.game.sudoku.util.AppUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Saved games and the daily status. Each row of "games" is a puzzle with its game: the pool rows
 * (create_time 0) come from res/raw/sudoku_puzzles ("type digits" per line) and remote config;
 * a daily game gets its own row, keyed by type and day.
 */
public class PuzzleDbHelper extends SQLiteOpenHelper {
    private static final String TABLE = "games";
    /**
     * This order fixes the cursor indexes that query reads, from 0 for id through 11 for
     * create_time.
     */
    private static final String COLUMNS = "id, type, puzzle, grid, history, note, state, duration, last_played, error, daily, create_time";
    /**
     * Milliseconds in a day: 24 * 60 * 60 * 1000.
     */
    private static final long DAY = 86400000L;

    private final Context context;

    public PuzzleDbHelper(Context context) {
        super(context, "sudoku.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Rows inserted without create_time get 0, which the daily code reads as a pool row. state
        // starts at 1.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, puzzle TEXT,"
                + " grid TEXT, history TEXT, note TEXT, state INTEGER DEFAULT 1, duration INTEGER DEFAULT 0,"
                + " last_played INTEGER DEFAULT 0, error INTEGER DEFAULT 0, daily INTEGER DEFAULT 0,"
                + " create_time INTEGER DEFAULT 0)");
        // One row per day, keyed by the day's millis as given to updateDailyStatus.
        db.execSQL("CREATE TABLE daily (id INTEGER PRIMARY KEY, easy INTEGER, medium INTEGER, hard INTEGER,"
                + " expert INTEGER, very_easy INTEGER, quick INTEGER, viewed INTEGER, unlock_state INTEGER)");
        // Seeding runs only here, when the database is first created. charAt(0) - '0' turns the
        // first character into the type, and the puzzle starts at index 2, past the separator.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getResources().openRawResource(R.raw.sudoku_puzzles)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                insertPuzzle(db, line.charAt(0) - '0', line.substring(2), false);
            }
        } catch (IOException e) {
            // A read error is printed and swallowed. The tables stay, holding whatever lines were
            // inserted before the error.
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * create_time stays at its default 0, so even with daily true the row joins the pool that
     * loadGameById draws from. loadGame skips such a row because it has daily = 1.
     */
    private static void insertPuzzle(SQLiteDatabase db, int type, String puzzle, boolean daily) {
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("puzzle", puzzle);
        values.put("daily", daily ? 1 : 0);
        db.insert(TABLE, null, values);
    }

    /**
     * The game that GamePrefs marks as playing, with its progress; without one, a new game of the
     * playing type (easy on a first run).
     */
    public GameController loadCurrentGame() {
        GamePrefs prefs = GamePrefs.getInstance();
        boolean daily = prefs.isDailyChallengeMode();
        int type = daily ? prefs.getDailyChaPlayingType() : prefs.getPlayingType();
        // Daily mode, online puzzles and the normal pool each keep their own playing id per type.
        int id = daily ? prefs.getDailyPlayingId(type)
                : prefs.isUseOnlinePuzzle() ? prefs.getOnlinePlayingId(type) : prefs.getPlayingId(type);
        GameController game = query("id = ?", true, id);
        // The fallback passes fresh true, so it starts a new game rather than resuming. In daily
        // mode it still comes from the non-daily pool.
        return game != null ? game : loadGame(type, true);
    }

    /**
     * A new game on the next pool puzzle of the type after the one last played: unsolved ones
     * first, then the rest in id order, wrapping around.
     */
    public GameController loadGame(int typeId, boolean fresh) {
        // The ORDER BY rides inside the where string, and query appends only LIMIT 1. False sorts
        // before true: with last id 5 and ids 3 to 8 none in state 2, the order is 6, 7, 8, 3, 4,
        // 5. resume is !fresh.
        return query("type = ? AND daily = 0 ORDER BY state = 2, id <= ?, id", !fresh, typeId,
                GamePrefs.getInstance().getPlayingId(typeId));
    }

    /**
     * The daily game of the type for the day createTime, with its progress. A day's first visit
     * takes a pool puzzle chosen by the day.
     */
    public GameController loadGameById(int typeId, boolean fresh, long createTime) {
        GameController game = query("type = ? AND daily = 1 AND create_time = ?", true, typeId, createTime);
        if (game != null) {
            return game;
        }
        // Ordered by id, so a day maps to the same puzzle as long as the pool is unchanged. Rows
        // added by updatePuzzles can shift the choice for days not yet stored.
        List<String> pool = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT puzzle FROM " + TABLE
                + " WHERE type = ? AND create_time = 0 ORDER BY id", new String[] { "" + typeId })) {
            while (c.moveToNext()) {
                pool.add(c.getString(0));
            }
        }
        ContentValues values = new ContentValues();
        values.put("type", typeId);
        // The pool must hold at least one puzzle of the type. The day number modulo the pool size
        // picks the index: day 1234 with 100 puzzles gives 34.
        values.put("puzzle", pool.get((int) (createTime / DAY % pool.size())));
        values.put("daily", 1);
        values.put("create_time", createTime);
        getWritableDatabase().insert(TABLE, null, values);
        // The new row has no grid or history yet, so query, though resuming, builds the board from
        // the puzzle column.
        return query("type = ? AND daily = 1 AND create_time = ?", true, typeId, createTime);
    }

    /**
     * The first row matching where, or null. With resume, the saved board, history, counters and
     * clock come back; without it, a new game on the row's puzzle.
     */
    private GameController query(String where, boolean resume, Object... args) {
        String[] params = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            params[i] = String.valueOf(args[i]);
        }
        try (Cursor c = getReadableDatabase().rawQuery("SELECT " + COLUMNS + " FROM " + TABLE + " WHERE " + where
                + " LIMIT 1", params)) {
            if (!c.moveToFirst()) {
                return null;
            }
            GameController game = new GameController();
            int type = c.getInt(1);
            game.setId(c.getLong(0));
            game.setTypeId(type);
            game.setTableName(TABLE);
            game.setDailyChallenge(c.getInt(10) == 1);
            game.setCreateTime(c.getLong(11));
            // Type 5 is read as a 6x6 board and every other type as 9x9.
            game.setGrid(Grid.deserialize(c.getString(resume && !c.isNull(3) ? 3 : 2), type == 5 ? 6 : 9));
            if (resume) {
                // The history is read after the grid is set, since its moves bind to that grid's
                // cells.
                game.setHistory(CommandStackCodec.deserialize(c.getString(4), game.getGrid()));
                game.decodeState(c.getString(5));
                game.setState(c.getInt(6));
                game.setDuration(c.getLong(7));
                game.setLastPlayed(c.getLong(8));
                game.setErrorCount(c.getLong(9));
            }
            return game;
        }
    }

    public void saveGame(GameController game) {
        // Only progress columns are written; type, puzzle, daily and create_time stay as stored.
        // An update by id adds no row, so the game must come from query.
        ContentValues values = new ContentValues();
        values.put("grid", game.getGrid().serialize());
        values.put("history", game.getHistory().serialize());
        values.put("note", game.encodeState());
        values.put("state", game.getState());
        values.put("duration", game.getElapsedTime());
        values.put("last_played", game.getLastPlayed());
        values.put("error", game.getErrorCount());
        getWritableDatabase().update(TABLE, values, "id = ?", new String[] { "" + game.getId() });
    }

    /**
     * Adds the puzzles that are not in the pool yet.
     */
    public void updatePuzzles(int typeId, String[] puzzles, boolean daily) {
        SQLiteDatabase db = getWritableDatabase();
        for (String puzzle : puzzles) {
            // The duplicate check spans the pool rows of every type, so a puzzle already stored
            // under another type is not added again. A repeat within puzzles is skipped too,
            // because the first copy is inserted before the second is checked.
            try (Cursor c = db.rawQuery("SELECT id FROM " + TABLE + " WHERE puzzle = ? AND create_time = 0",
                    new String[] { puzzle })) {
                if (!c.moveToFirst()) {
                    insertPuzzle(db, typeId, puzzle, daily);
                }
            }
        }
    }

    /**
     * The status of the day; a day not stored yet starts with nothing done, unlocked unless it is
     * past.
     */
    public DailyLevels getDailyStatus(long day) {
        DailyLevels levels = new DailyLevels();
        levels.id = day;
        levels.date = day;
        // Days from today on start unlocked. A stored row overrides this and every other default.
        levels.unlockState = day >= AppUtils.getTodayMillis() ? 1 : 0;
        levels.dbHelper = this;
        try (Cursor c = getReadableDatabase().rawQuery("SELECT easy, medium, hard, expert, very_easy, quick, viewed,"
                + " unlock_state FROM daily WHERE id = ?", new String[] { "" + day })) {
            if (c.moveToFirst()) {
                levels.easyState = c.getInt(0);
                levels.mediumState = c.getInt(1);
                levels.hardState = c.getInt(2);
                levels.expertState = c.getInt(3);
                levels.veryEasyState = c.getInt(4);
                levels.quickState = c.getInt(5);
                levels.viewed = c.getInt(6);
                levels.unlockState = c.getInt(7);
            }
        }
        // type is copied from viewed after the read, so it follows the stored value when there is
        // one.
        levels.type = levels.viewed;
        return levels;
    }

    public void updateDailyStatus(DailyLevels levels) {
        ContentValues values = new ContentValues();
        // The key comes from date, not id. REPLACE writes the whole row, inserting or overwriting
        // that day.
        values.put("id", levels.date);
        values.put("easy", levels.easyState);
        values.put("medium", levels.mediumState);
        values.put("hard", levels.hardState);
        values.put("expert", levels.expertState);
        values.put("very_easy", levels.veryEasyState);
        values.put("quick", levels.quickState);
        values.put("viewed", levels.viewed);
        values.put("unlock_state", levels.unlockState);
        getWritableDatabase().insertWithOnConflict("daily", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * One status per day from start up to end, in date order.
     */
    public List<DailyLevels> getDailyStatusRange(long start, long end) {
        List<DailyLevels> list = new ArrayList<>();
        // end is exclusive: start to start + 7 * DAY gives 7 entries, and end <= start gives an
        // empty list.
        for (long day = start; day < end; day += DAY) {
            list.add(getDailyStatus(day));
        }
        return list;
    }

    /**
     * Every day since the first launch has its daily puzzles.
     */
    public int getDailyAvailableCount() {
        // Formatting to yyyyMMdd in the default time zone drops the time of day from the first
        // launch. So a first launch yesterday at any hour gives 1 + 1 = 2, counting today.
        String firstDay = new SimpleDateFormat("yyyyMMdd").format(new Date(GamePrefs.getInstance().getNewUserTimestamp()));
        return (int) ((AppUtils.getTodayMillis() - AppUtils.parseDateToMillis(firstDay)) / DAY) + 1;
    }
}
