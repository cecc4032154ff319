/*
 * Shows a tabbed theme dialog: each ThemeItem supplies a tab title, the active tab's background
 * and, through createView(), its own page for the ViewPager. Tab clicks move the pager, and the
 * page listener restyles all tabs and records selectedIndex. updateRunnable reapplies the root
 * background and tab styling for selectedIndex; it runs through runUpdate() or, after
 * attachUpdate(), as a listener registered with ThemeManager. A tab color of 0 leaves the text
 * color as it is, so tabs keep their starting white.
 */
package app.dialog.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import ad.config.AdConfig;
import ad.config.ColorRes;
import ad.config.DimenRes;
import ad.config.IdRes;
import ad.config.LayoutRes;
import app.theme.ThemeManager;
import app.util.ResUtils;

public class ThemeSettingsDialog extends BaseDialog {
    List<ThemeItem> items;
    List<TextView> tabViews;
    ViewPager viewPager;
    /**
     * Kept for instantiateItem(), which passes it to each ThemeItem.createView().
     */
    Context context;
    /**
     * 0 leaves tab text color untouched in both onPageSelected() and updateRunnable.
     */
    protected int selectedColor = 0;
    protected int unselectedColor = 0;

    /**
     * Rereads AdConfig.config.rootBackground and each item's tabBackground on every run, so
     * changed resource ids take effect. Padding, focus and selected state stay as the last
     * onPageSelected() left them.
     */
    Runnable updateRunnable = new Runnable() {

        @Override
        public void run() {
            findViewById(IdRes.v_root).setBackground(ResUtils.getDrawable(AdConfig.config.rootBackground));
            for (int i = 0; i < tabViews.size(); i++) {
                if (i == selectedIndex) {
                    tabViews.get(i).setBackground(ResUtils.getDrawable(items.get(i).tabBackground));
                    if (selectedColor != 0)
                        tabViews.get(i).setTextColor(selectedColor);
                } else {
                    tabViews.get(i).setBackground(null);
                    if (unselectedColor != 0)
                        tabViews.get(i).setTextColor(unselectedColor);
                }
            }
        }
    };
    /**
     * Read when updateRunnable runs, so it follows the last page passed to onPageSelected().
     */
    int selectedIndex = 0;

    /**
     * A page of the dialog. title and tabBackground are read while the constructor builds and
     * styles the tabs, so they must be set before the dialog is created.
     */
    public static abstract class ThemeItem {
        protected int tabBackground;
        protected String title;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTabBackground(int tabBackground) {
            this.tabBackground = tabBackground;
        }

        /**
         * Called from instantiateItem() each time the pager builds this page, which can happen
         * again after destroyItem() removed it; the view is added with MATCH_PARENT in both
         * directions.
         */
        public abstract View createView(Context context, ViewGroup parent);
    }

    /**
     * Fields are set before initViews() because building the tabs and the first onPageSelected(0)
     * read items, context and both colors.
     */
    public ThemeSettingsDialog(Context context, List<ThemeItem> items, int selectedColor, int unselectedColor) {
        super(context);
        this.selectedColor = selectedColor;
        this.unselectedColor = unselectedColor;
        this.context = context;
        this.items = items;
        initViews();
    }

    private void initViews() {
        // Content is set first; every findViewById below depends on it.
        setContentView(LayoutRes.lib_dialog_theme_settings);
        tabViews = new ArrayList<>();
        findViewById(IdRes.v_root).setBackgroundResource(AdConfig.config.rootBackground);
        viewPager = findViewById(IdRes.viewpager);
        LinearLayout toolbarContainer = findViewById(IdRes.v_toolbar_container);
        for (int i = 0; i < items.size(); i++) {
            TextView tv = new TextView(AdConfig.application);
            tv.setSingleLine(true);
            tv.setLines(1);
            // Tabs start with white text until onPageSelected(0) applies the tab colors.
            tv.setTextColor(ResUtils.getColor(ColorRes.white));
            tv.setIncludeFontPadding(false);
            tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            tv.setFocusable(true);
            tv.setMarqueeRepeatLimit(-1);
            tv.setHorizontallyScrolling(true);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResUtils.getDimen(DimenRes.dp16));
            tv.setText(items.get(i).title);
            // The tab's index, read back in onClick() to select that page.
            tv.setTag(i);
            tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem((int) v.getTag());
                }
            });
            tabViews.add(tv);
            // Zero width with weight 1 splits the toolbar equally; four items give each tab a
            // quarter.
            toolbarContainer.addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
        }

        // Up to five pages on each side stay attached; with six or fewer items no page is ever
        // rebuilt.
        viewPager.setOffscreenPageLimit(5);
        ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
            int padding = ResUtils.getDimen(DimenRes.dp6);

            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < tabViews.size(); i++) {
                    if (i == position) {
                        tabViews.get(i).setBackgroundResource(items.get(i).tabBackground);
                        if (selectedColor != 0)
                            tabViews.get(i).setTextColor(selectedColor);
                        tabViews.get(i).requestFocus();
                        tabViews.get(i).setSelected(true);
                    } else {
                        tabViews.get(i).setBackground(null);
                        if (unselectedColor != 0)
                            tabViews.get(i).setTextColor(unselectedColor);
                        tabViews.get(i).setSelected(false);
                    }
                    tabViews.get(i).setPadding(padding, 0, padding, 0);
                }
                selectedIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        };
        // ViewPager does not report its first page to listeners, so page 0 is styled and
        // selectedIndex set by hand.
        listener.onPageSelected(0);
        viewPager.addOnPageChangeListener(listener);
        viewPager.setAdapter(new PagerAdapter() {

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = items.get(position).createView(context, container);
                container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
    }

    /**
     * Only stores the colors; they apply on the next page change or updateRunnable run.
     */
    public void setTabColors(int selected, int unselected) {
        selectedColor = selected;
        unselectedColor = unselected;
    }

    /**
     * Runs the update at once on the calling thread, for example after setTabColors().
     */
    public void runUpdate() {
        updateRunnable.run();
    }

    @Override
    public void show() {
        // Portrait uses the full shorter side and landscape 0.9 of it: 1080x1920 gives 1080, and
        // 1920x1080 gives (int)(1080*0.9) = 972.
        boolean isLandscape = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        Point outPoint = new Point();
        display.getSize(outPoint);

        int height;
        if (isLandscape) {
            height = (int) (Math.min(outPoint.y, outPoint.x) * 0.9f);
        } else {
            height = Math.min(outPoint.y, outPoint.x);
        }
        super.showWithHeight(height);
    }

    public void attachUpdate() {
        // Adds updateRunnable to ThemeManager's listeners.
        ThemeManager.getInstance().addListener(updateRunnable);
    }

    /**
     * Affects only the tabs that exist now. Neither onPageSelected() nor updateRunnable resets
     * alpha afterwards.
     */
    public void setTabAlpha(float alpha) {
        for (TextView tv : tabViews) {
            tv.setAlpha(alpha);
        }
    }


    /**
     * Layout hints for options such as ThemeCard; padding defaults to 0.
     */
    public static class ThemeOption {
        public int padding = 0;
        public int minWidth;
    }

}
