/*
 * Looks up each hard-coded id in the packaged resources through Robolectric. Its type and entry
 * name must match the expected pair, so an id that no longer matches the generated resource table
 * fails here.
 */
package com.galnono.android.game.sudoku;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * SoundIds, WeekIds and XmlIds hard-code resource ids: each must name the packaged resource.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    private static void assertNames(String type, String name, int id) {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // Joining type and name into one string makes a mismatch report both parts at once. An id
        // absent from the table makes the Resources lookup throw instead.
        assertEquals(type + "/" + name, res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id));
    }

    @Test
    public void hardCodedIdsNameThePackagedResources() {
        assertNames("raw", "king4", SoundIds.king4);
        assertNames("raw", "sudoku_clear_capture2", SoundIds.sudoku_clear_capture2);
        assertNames("raw", "sudoku_click_move3", SoundIds.sudoku_click_move3);
        assertNames("raw", "sudoku_error2", SoundIds.sudoku_error2);
        assertNames("array", "sudoku_week", WeekIds.sudoku_week);
        assertNames("xml", "file_paths", XmlIds.file_paths);
        assertNames("xml", "remote_config_defaults", XmlIds.remote_config_defaults);
        assertNames("xml", "sudoku_remote_config_defaults", XmlIds.sudoku_remote_config_defaults);
        // Besides naming the right resource, the week array must hold exactly seven strings.
        assertEquals(7, RuntimeEnvironment.getApplication().getResources().getStringArray(WeekIds.sudoku_week).length);
    }
}
