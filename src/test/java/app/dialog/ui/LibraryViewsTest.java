/*
 * Robolectric tests of library views on boundary input: eight pages in the statistics and theme
 * dialogs, an inflater cloned onto another context, and a badge drawn with its dot on but no
 * bitmap. Every test builds its views on the application context, acts on them, and then checks
 * child counts or context identity. The badge test has no assertion; it passes as long as drawing
 * returns without throwing.
 */
package app.dialog.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;

import app.theme.ThemeInflater;
import app.theme.ThemeManager;
import com.galnono.android.game.library.ui.fooclasses.BadgeTextView;
import com.galnono.android.game.sudoku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The library's paged dialogs, themed inflater and badge view on the input their callers may give.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryViewsTest {

    @Test
    public void pagedDialogsSwipeFarPastTheirOffscreenLimit() {
        Application app = RuntimeEnvironment.getApplication();
        List<StatisticsDialog.StatGroup> groups = new ArrayList<>();
        List<ThemeSettingsDialog.ThemeItem> items = new ArrayList<>();
        // Eight groups and eight theme items, so each pager holds eight pages, more than it keeps
        // attached at once.
        for (int i = 0; i < 8; i++) {
            StatisticsDialog.StatGroup group = new StatisticsDialog.StatGroup();
            group.title = "Group " + i;
            group.items = new ArrayList<>();
            groups.add(group);
            items.add(new ThemeSettingsDialog.ThemeItem() {
                @Override
                public View createView(Context context, ViewGroup parent) {
                    return new View(context);
                }
            });
        }
        // The tab text colour must already equal the third argument at construction, before show;
        // tab 1 is checked.
        StatisticsDialog statistics = new StatisticsDialog(app, groups, 0xFF112233, 0);
        assertEquals(0xFF112233, statistics.tabViews.get(1).getCurrentTextColor());
        statistics.show();
        // Jumping straight to the last page without smooth scrolling builds it and its neighbours
        // in one step.
        statistics.viewPager.setCurrentItem(7, false);
        ThemeSettingsDialog themes = new ThemeSettingsDialog(app, items, 0, 0);
        themes.show();
        themes.viewPager.setCurrentItem(7, false);
        // Runs the posted layout work, so the pagers have dropped distant pages before the child
        // counts are read.
        ShadowLooper.idleMainLooper();
        // Only six of the eight pages may stay attached after the jump, for both dialogs.
        assertEquals(6, statistics.viewPager.getChildCount());
        assertEquals(6, themes.viewPager.getChildCount());
    }

    @Test
    public void themedInflaterClonedForAnotherContextInflatesWithIt() {
        Context other = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), android.R.style.Theme_Black);
        // A non-empty theme name makes the inflater take its themed path; the finally block resets
        // it because ThemeManager is one shared instance that later tests also read.
        ThemeManager.getInstance().setThemeName("t_blue_");
        try {
            View view = ThemeInflater.from(RuntimeEnvironment.getApplication()).cloneInContext(other)
                    .inflate(R.layout.sudoku_setting_support_item, null, false);
            // The inflated view must carry the context given to cloneInContext, not the
            // application the inflater was created from.
            assertSame(other, view.getContext());
        } finally {
            ThemeManager.getInstance().setThemeName("");
        }
    }

    @Test
    public void badgeShownBeforeItsBitmapIsSetDrawsTheTextAlone() {
        // No bitmap is ever set on the badge; with the dot turned on, draw must still complete.
        BadgeTextView badge = new BadgeTextView(RuntimeEnvironment.getApplication());
        badge.setShowDot(true);
        badge.layout(0, 0, 40, 20);
        badge.draw(new Canvas(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888)));
    }
}
