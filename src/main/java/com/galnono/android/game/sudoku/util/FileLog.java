/*
 * Appends messages to crashLog.txt in the app's external cache directory. Each write opens the
 * file in append mode and closes it again right after, so nothing stays open between calls. The
 * enabled flag gates plain writes, and write with force true ignores it.
 */
package com.galnono.android.game.sudoku.util;

import com.galnono.android.game.sudoku.AppState;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;

public class FileLog {
    public static boolean enabled = true;

    static PrintWriter writer;

    public synchronized static void write(String msg) {
        write(msg, false);
    }

    private static synchronized void openWriter() {
        if (writer == null) {
            try {
                writer = new PrintWriter(new BufferedWriter(
                        new FileWriter(AppState.appContext.getExternalCacheDir().getAbsolutePath() + "/crashLog.txt", true)));
            } catch (Exception e) {
                // Any failure, such as a missing external cache directory, leaves writer null, and
                // write then drops the message silently.
                writer = null;
            }
        }
    }

    public synchronized static void write(String msg, boolean force) {
        if (!force && !enabled) {
            return;
        }

        if (writer == null) {
            openWriter();
        }

        if (writer == null) {
            return;
        }

        writer.println(msg);
        writer.flush();
        close();
    }

    public synchronized static void close() {
        if (writer != null) {
            writer.close();
            writer = null;
        }
    }
}
