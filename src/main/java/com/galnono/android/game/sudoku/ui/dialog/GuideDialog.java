/*
 * Paged tutorial dialog: four image-and-text pages in a ViewPager, with a row of dots below in
 * which the current page's dot is tinted. setupGuidePages fills guideItems and creates one dot per
 * item, storing each dot on its item. The page listener uses currentPage to untint the old dot and
 * tint the new one, and the adapter builds each page from the same list. setupGuidePages has to
 * run before the listener's first call, because that call reads item 0's dot.
 */
package com.galnono.android.game.sudoku.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.theme.ThemeInflater;

import com.galnono.android.game.sudoku.ColorRes;
import com.galnono.android.game.sudoku.DrawableRes;
import com.galnono.android.game.sudoku.IdRes;
import com.galnono.android.game.sudoku.LayoutRes;
import com.galnono.android.game.sudoku.StringRes;
import com.galnono.android.game.sudoku.ui.theme.TileTheme;
import com.galnono.android.game.sudoku.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class GuideDialog extends BaseDialog {
    private ViewPager viewPager;

    /**
     * Dot image id resolved through the current tile theme.
     */
    private int dotDrawable;
    private int selectedDotColor;
    private int dotColor;
    private List<GuideItem> guideItems = new ArrayList<>();
    /**
     * Index of the dot currently tinted as selected.
     */
    private int currentPage = 0;

    public GuideDialog(Context context) {
        super(context);

        setContentView(ThemeInflater.from(getContext()).inflate(LayoutRes.sudoku_dialog_guide, null));
        boolean isBlack = TileTheme.getInstance().isBlackTheme();
        findViewById(IdRes.tv_title).setAlpha(isBlack ? 0.5f : 1.0f);

        dotDrawable = TileTheme.getInstance().getTileResId(DrawableRes.sudoku_pager_hint);
        selectedDotColor = TileTheme.getInstance().getTileColor(ColorRes.sudoku_pager_hint_select);
        dotColor = TileTheme.getInstance().getTileColor(ColorRes.sudoku_pager_hint);

        setupGuidePages();

        viewPager = findViewById(IdRes.viewpager);
        // With four pages and a limit of five on each side, every page stays attached once
        // created.
        viewPager.setOffscreenPageLimit(5);
        ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageSelected(int i) {
                // Highlight the dot of the selected page
                try {
                    guideItems.get(currentPage).dotView.setColorFilter(dotColor);
                    guideItems.get(i).dotView.setColorFilter(selectedDotColor);
                    currentPage = i;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Tints the first dot before any paging. Since currentPage is also 0, both calls hit item
        // 0 and it ends up selected.
        listener.onPageSelected(0);
        viewPager.addOnPageChangeListener(listener);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return guideItems.size();
            }

            @Override
            public boolean isViewFromObject(View v, Object o) {
                // Each page view is itself the key returned by instantiateItem.
                return v == o;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = ThemeInflater.from(getContext()).inflate(LayoutRes.sudoku_guide_page, null);
                ImageView image = page.findViewById(IdRes.iv_guide);
                GuideItem item = guideItems.get(position);
                image.setImageResource(item.imageRes);
                TextView description = page.findViewById(IdRes.tv_desc);
                description.setText(item.textRes);

                // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
                container.addView(page, new ViewGroup.LayoutParams(-1, -2));
                return page;
            }
        });
    }

    private void setupGuidePages() {
        guideItems.add(new GuideItem(DrawableRes.sudoku_guide_01, StringRes.sudoku_guild_1));
        guideItems.add(new GuideItem(DrawableRes.sudoku_guide_02, StringRes.sudoku_guild_2));
        guideItems.add(new GuideItem(DrawableRes.sudoku_guide_03, StringRes.sudoku_guild_3));
        guideItems.add(new GuideItem(DrawableRes.sudoku_guide_04, StringRes.sudoku_guild_4));

        LinearLayout hintLayout = findViewById(IdRes.hint_layout);
        for (GuideItem item : guideItems) {
            ImageView dotView = new ImageView(getContext());
            dotView.setImageResource(dotDrawable);
            // Each dot is 6 dp square with 2 dp margins on both sides.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.dipToPx(6), DensityUtil.dipToPx(6));
            lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
            lp.leftMargin = DensityUtil.dipToPx(2);
            lp.rightMargin = DensityUtil.dipToPx(2);
            dotView.setLayoutParams(lp);
            hintLayout.addView(dotView, lp);
            item.dotView = dotView;

            // Every dot starts with the unselected tint.
            dotView.setColorFilter(dotColor);
        }
    }

    /**
     * Holds one page: the theme-resolved image id, the text id, and the dot view that
     * setupGuidePages attaches later.
     */
    private static class GuideItem {
        public GuideItem(int imageRes, int textRes) {
            this.imageRes = TileTheme.getInstance().getTileResId(imageRes);
            this.textRes = textRes;
        }

        public ImageView dotView;
        public int imageRes;
        public int textRes;
    }
}
