/*
 * Formats a millisecond duration as clock text, clearing and reusing one StringBuilder-backed
 * Formatter on every call.
 */
package com.galnono.android.game.sudoku.util;

import java.util.Formatter;

public class ElapsedTimeFormatter {
    private StringBuilder builder = new StringBuilder();
    private Formatter formatter = new Formatter(builder);

    public String format(long timeMilli) {
        builder.setLength(0);
        // Above one hour, hours are shown without padding: 3723000 ms gives 1:02:03. Exactly
        // 3600000 ms takes the else branch and gives 60:00.
        if (timeMilli > 3600000) {
            formatter.format("%d:%02d:%02d",
                    timeMilli / 60000 / 60,
                    timeMilli / 60000 % 60,
                    timeMilli / 1000 % 60);
        } else
            formatter.format("%02d:%02d", timeMilli / 60000, timeMilli / 1000 % 60);
        return (builder.toString());
    }
}
