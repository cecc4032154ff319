/*
 * Shows groups of title/value statistics as a tabbed dialog. initViews() builds one title tab per
 * StatGroup in the toolbar container and a ViewPager whose pages are RecyclerViews built by
 * createPage(), one row per StatItem. Tabs and pager stay in step both ways: a tab click moves the
 * pager to the tab's index, and the page listener restyles every tab when the page changes. Row
 * colors come from primaryColor and secondaryColor, read at bind time, so setColors() affects rows
 * bound after it. The OK button setters work on views of the layout that the constructor inflates
 * through initViews().
 */
package app.dialog.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import ad.config.AdConfig;
import ad.config.DimenRes;
import ad.config.IdRes;
import ad.config.LayoutRes;
import app.theme.ThemeInflater;
import app.util.ResUtils;
import com.galnono.android.game.library.ui.view.SpacingItemDecoration;

public class StatisticsDialog extends BaseDialog {
    /**
     * One entry per tab and page; an index in this list is both the tab tag and the pager
     * position.
     */
    List<StatGroup> groups;
    List<TextView> tabViews;
    ViewPager viewPager;
    /**
     * Text color of the active tab; the constructor also copies it into primaryColor and
     * secondaryColor until setColors() replaces them.
     */
    int selectedColor;
    int unselectedColor = 0;
    /**
     * Applied to every tab on each page change and to the OK view in setOkButtonStyled(); no
     * method of this class assigns it.
     */
    float alpha = 1.0f;
    int primaryColor = 0;
    int secondaryColor = 0;

    /**
     * One row of a page: a label and its value, with an optional icon and color.
     */
    public static class StatItem {
        String title;
        String value;

        /**
         * -1 hides the icon view; any other value is shown as a drawable resource.
         */
        int iconRes = -1;

        // -2 means the dialog's primary/secondary colors are used
        int textColor = -2;

        public StatItem(String title, String value) {
            this.title = title;
            this.value = value;
        }
    }

    /**
     * Data for one tab and its page: title is the tab text, backgroundRes the active tab's
     * background, items the rows. items must be non-null by the time its page is created, since
     * getItemCount() reads its size.
     */
    public static class StatGroup {
        public int backgroundRes;
        public String title;
        public List<StatItem> items;
    }

    /**
     * Fields are assigned before initViews() because the tab loop and the first onPageSelected(0)
     * call read groups and both colors.
     */
    public StatisticsDialog(Context context, List<StatGroup> groups, int selectedColor, int unselectedColor) {
        super(context);
        this.groups = groups;
        this.selectedColor = selectedColor;
        this.primaryColor = selectedColor;
        this.secondaryColor = selectedColor;
        this.unselectedColor = unselectedColor;
        initViews();
    }

    /**
     * Builds the list for one pager position. The adapter keeps only that position and looks up
     * groups.get(position) on every bind and count, so rows reflect the group's items as they are
     * at that moment.
     */
    private RecyclerView createPage(int position) {
        // Inflated without a parent; instantiateItem() adds it to the pager with its own layout
        // params.
        RecyclerView v = (RecyclerView) ThemeInflater.from(getContext()).inflate(LayoutRes.lib_recyclerview, null, false);
        v.setLayoutManager(new LinearLayoutManager(getContext()));
        v.addItemDecoration(new SpacingItemDecoration(ResUtils.getDimen(DimenRes.dp12)));
        v.setAdapter(new RecyclerView.Adapter<StatViewHolder>() {

            @Override
            public StatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new StatViewHolder(ThemeInflater.from(getContext()).inflate(LayoutRes.lib_statistics_line, parent, false));
            }

            @Override
            public void onBindViewHolder(StatViewHolder holder, int row) {
                StatGroup group = groups.get(position);
                StatItem item = group.items.get(row);
                holder.nameText.setText(item.title);
                holder.valueText.setText(item.value);
                // Both branches set visibility because a recycled holder would otherwise keep the
                // previous row's icon state.
                if (item.iconRes != -1) {
                    holder.iconView.setVisibility(View.VISIBLE);
                    holder.iconView.setImageResource(item.iconRes);
                } else {
                    holder.iconView.setVisibility(View.GONE);
                }

                // Colors are set in both branches so a recycled holder never keeps another row's
                // color; with the defaults, primaryColor and secondaryColor both equal the
                // constructor's selectedColor.
                if (-2 != item.textColor) {
                    holder.nameText.setTextColor(item.textColor);
                    holder.valueText.setTextColor(item.textColor);
                } else {
                    holder.nameText.setTextColor(primaryColor);
                    holder.valueText.setTextColor(secondaryColor);
                }

            }

            @Override
            public int getItemCount() {
                return groups.get(position).items.size();
            }

            @Override
            public int getItemViewType(int row) {
                // A single view type, so every holder comes from lib_statistics_line.
                return 0;
            }
        });
        return v;
    }

    /**
     * Sizes both OK labels together, taking textSize in dp units.
     */
    public void setOkTextSize(int textSize) {
        ((TextView) findViewById(IdRes.tv_ok)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        ((TextView) findViewById(IdRes.tv_ok_2)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
    }

    @Override
    public void show() {
        // Height comes from the shorter screen side: 0.9 of it in landscape, 1.2 of it in
        // portrait. A 1080x1920 portrait display gives (int)(1080*1.2) = 1296; a 1920x1080
        // landscape display gives (int)(1080*0.9) = 972.
        boolean isLandscape = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        Point outPoint = new Point();
        display.getSize(outPoint);

        int height;
        if (isLandscape) {
            height = (int) (Math.min(outPoint.y, outPoint.x) * 0.9f);
        } else {
            height = (int) (Math.min(outPoint.y, outPoint.x) * 1.2);
        }
        super.showWithHeight(height);
    }

    private void initViews() {
        tabViews = new ArrayList<>();
        // The layout must be set first; every findViewById below depends on it.
        setContentView(LayoutRes.lib_dialog_statistics);
        findViewById(IdRes.v_root).setBackgroundResource(AdConfig.config.rootBackground);
        viewPager = findViewById(IdRes.viewpager);
        LinearLayout toolbarContainer = findViewById(IdRes.v_toolbar_container);
        // An empty group list produces no tabs and a pager with zero pages.
        for (int i = 0; i < groups.size(); i++) {
            TextView tv = new TextView(AdConfig.application);
            tv.setSingleLine(true);
            tv.setLines(1);
            int color = selectedColor;
            // Later tabs use unselectedColor, or selectedColor when unselectedColor is 0, here and
            // in onPageSelected().
            if (i != 0 && unselectedColor != 0)
                color = unselectedColor;
            tv.setTextColor(color);
            tv.setIncludeFontPadding(false);
            tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            // Marquee scrolling needs the view focused or selected. onPageSelected() sets both on
            // the active tab, so only its title scrolls.
            tv.setFocusable(true);
            tv.setMarqueeRepeatLimit(-1);
            tv.setHorizontallyScrolling(true);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResUtils.getDimen(DimenRes.dp16));
            tv.setText(groups.get(i).title);
            // The tag holds the index that onClick() reads back to select the matching page.
            tv.setTag(i);
            tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem((int) v.getTag());
                }
            });
            tabViews.add(tv);
            // Width 0 with weight 1 shares the toolbar width equally among tabs; with three groups
            // each tab gets a third.
            toolbarContainer.addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
        }

        // Keeps up to five pages on each side of the current one. With six or fewer groups, every
        // page stays attached; pages further away are removed and built again when needed.
        viewPager.setOffscreenPageLimit(5);
        ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
            // Resolved once when the listener is created and reused for every tab.
            int padding = ResUtils.getDimen(DimenRes.dp6);

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Restyles every tab, not only the old and new ones, so the result does not depend
                // on which tab was active before.
                for (int i = 0; i < tabViews.size(); i++) {
                    if (i == position) {
                        tabViews.get(i).setBackgroundResource(groups.get(i).backgroundRes);
                        tabViews.get(i).setTextColor(selectedColor);
                        tabViews.get(i).requestFocus();
                        tabViews.get(i).setSelected(true);
                    } else {
                        tabViews.get(i).setBackground(null);
                        tabViews.get(i).setTextColor(unselectedColor != 0 ? unselectedColor : selectedColor);
                        tabViews.get(i).setSelected(false);
                    }
                    tabViews.get(i).setAlpha(alpha);
                    tabViews.get(i).setPadding(padding, 0, padding, 0);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        // ViewPager does not report its starting page through this listener, so the first tab is
        // styled by hand before registration.
        listener.onPageSelected(0);
        viewPager.addOnPageChangeListener(listener);
        viewPager.setAdapter(new PagerAdapter() {

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                RecyclerView view = createPage(position);
                // Pages take the full width and their content height.
                container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getCount() {
                // After the loop tabViews has one entry per group, so this equals groups.size().
                return tabViews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem() returns the page view itself as the key, so identity
                // comparison is enough; destroyItem() casts the same key back to a View.
                return view == object;
            }
        });
    }

    public void setSecondOkVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden button takes no space.
        findViewById(IdRes.v_ok_2).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Same as setOkButtonStyled() with icon -1, so no icon is shown.
     */
    public TextView setOkButton(String text, int backgroundColor, int textColor, boolean underLine, View.OnClickListener listener) {
        return setOkButtonStyled(text, -1, backgroundColor, textColor, underLine, listener);
    }


    /**
     * -1 for textColor, backgroundColor or icon leaves that part unchanged; backgroundColor goes
     * to setBackgroundResource(), so it must be a resource id. An icon also makes iv_ok_blank
     * visible. Returns the label so callers can style it further.
     */
    public TextView setOkButtonStyled(String text, int icon, int backgroundColor, int textColor, boolean underLine, View.OnClickListener listener) {
        View okView = findViewById(IdRes.v_ok);
        TextView tv = okView.findViewById(IdRes.tv_ok);
        tv.setVisibility(View.VISIBLE);
        if (textColor != -1)
            tv.setTextColor(textColor);
        tv.setText(text);
        if (backgroundColor != -1)
            okView.setBackgroundResource(backgroundColor);
        if (icon != -1) {
            ImageView iv = okView.findViewById(IdRes.iv_ok);
            iv.setVisibility(View.VISIBLE);
            okView.findViewById(IdRes.iv_ok_blank).setVisibility(View.VISIBLE);
            iv.setImageResource(icon);
        }
        okView.setOnClickListener(listener);
        okView.setAlpha(alpha);

        if (underLine) {
            // ORs the underline flag into the existing paint flags so the others survive; nothing
            // here clears it, so a later call with false keeps an earlier underline.
            tv.getPaint().setFlags(tv.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
        return tv;
    }

    /**
     * Only stores the colors; rows bound afterwards pick them up.
     */
    public void setColors(int primary, int secondary) {
        primaryColor = primary;
        secondaryColor = secondary;
    }

    public void onPageSelected(int position) {

    }

    /**
     * Looks up the three row views once per holder so onBindViewHolder() does no view searches.
     */
    class StatViewHolder extends RecyclerView.ViewHolder {

        public StatViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(IdRes.tv_name);
            valueText = itemView.findViewById(IdRes.tv_value);
            iconView = itemView.findViewById(IdRes.iv_name_icon);
        }
        TextView nameText;
        TextView valueText;
        ImageView iconView;

    }
}
