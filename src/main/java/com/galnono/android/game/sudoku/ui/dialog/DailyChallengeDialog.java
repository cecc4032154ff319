/*
 * Dialog for choosing a daily puzzle from a pager of weeks and starting it at one of six
 * difficulties. The constructor builds the week list with computeInitialPage, wires the header,
 * difficulty and arrow buttons, and sets up a ViewPager whose adapter builds a DailyWeekHolder for
 * each week the first time it is shown. Tapping a locked day tries a rewarded ad before unlocking
 * it; tapping an unlocked day calls selectPage, which records selectedItem and relabels the
 * difficulty buttons. onClick then saves the current game, loads the chosen daily puzzle and
 * dismisses. currentPage and selectedItem are shared by the pager listener, the adapter callbacks
 * and onClick.
 */
package com.galnono.android.game.sudoku.ui.dialog;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.theme.ThemeInflater;
import app.util.ResUtils;

import com.galnono.android.game.sudoku.DrawableRes;
import com.galnono.android.game.sudoku.GameActivity;
import com.galnono.android.game.sudoku.IdRes;
import com.galnono.android.game.sudoku.LayoutRes;
import com.galnono.android.game.sudoku.StringRes;
import com.galnono.android.game.sudoku.online.SudokuAd;
import com.galnono.android.game.sudoku.online.SudokuAnalytics;
import com.galnono.android.game.sudoku.daily.DailyItemHolder;
import com.galnono.android.game.sudoku.daily.DailyLevels;
import com.galnono.android.game.sudoku.daily.DailyRewards;
import com.galnono.android.game.sudoku.daily.DailyWeekHolder;
import com.galnono.android.game.sudoku.daily.WeekHolder;
import com.galnono.android.game.sudoku.puzzles.GamePrefs;
import com.galnono.android.game.sudoku.puzzles.PuzzleDbHelper;
import com.galnono.android.game.sudoku.ui.ButtomItemLayout;
import com.galnono.android.game.sudoku.ui.DiamondToast;
import com.galnono.android.game.sudoku.ui.WeekLayout;
import com.galnono.android.game.sudoku.ui.theme.TileTheme;
import com.galnono.android.game.sudoku.util.AppUtils;
import com.galnono.android.game.sudoku.util.DebugLog;
import com.galnono.android.game.sudoku.util.NetworkUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DailyChallengeDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Holds one entry per week, oldest first. It is filled before the adapter is set, and each
     * entry caches its built holder.
     */
    private List<WeekPage> pages = new ArrayList<>();
    private ViewPager viewPager;
    private ImageView leftArrow, rightArrow;
    private TextView diamondCount;
    private PuzzleDbHelper dbHelper = null;
    /**
     * Start-of-day millis to highlight. The one-argument constructor passes today's value.
     */
    private long selectedDate = 0;
    /**
     * Stays -1 until computeInitialPage runs; after that it tracks the pager index on each page
     * change.
     */
    private int currentPage = -1;
    /**
     * Stays null until a day is tapped, so the difficulty buttons do nothing before then.
     */
    private DailyItemHolder selectedItem;
    private ButtomItemLayout quickButton, veryEasyButton, easyButton, mediumButton, hardButton, expertButton;

    private GameActivity activity;
    private ImageView closeButton;

    public DailyChallengeDialog(GameActivity context) {
        this(context, AppUtils.getTodayMillis());
    }

    public DailyChallengeDialog(final GameActivity context, long date) {
        super(context);
        activity = context;
        selectedDate = date;
        // dbHelper must be set before computeInitialPage, which reads the available count from it.
        dbHelper = context.getDbHelper();

        setContentView(ThemeInflater.from(getContext()).inflate(LayoutRes.sudoku_dialog_daily_challenge, null));

        // Must run before the adapter is attached so that getCount already reports every week.
        computeInitialPage();

        setupDiamondDescClick();
        bindHeaderButtons();

        boolean isBlackTheme = TileTheme.getInstance().isBlackTheme();

        quickButton = findViewById(IdRes.item0);
        quickButton.setOnClickListener(this);
        Drawable d = TileTheme.getInstance().getTileDrawable(DrawableRes.sudoku_btn_click_white_selector);
        // On the black theme each button background drops to 128 of 255 alpha, which is half
        // opacity.
        d.setAlpha(isBlackTheme ? 128 : 255);
        quickButton.setTextBackground(d);
        veryEasyButton = findViewById(IdRes.item1);
        veryEasyButton.setOnClickListener(this);
        d = TileTheme.getInstance().getTileDrawable(DrawableRes.sudoku_btn_click_green_selector);
        d.setAlpha(isBlackTheme ? 128 : 255);
        veryEasyButton.setTextBackground(d);

        easyButton = findViewById(IdRes.item2);
        easyButton.setOnClickListener(this);
        d = TileTheme.getInstance().getTileDrawable(DrawableRes.sudoku_btn_click_yellow_selector);
        d.setAlpha(isBlackTheme ? 128 : 255);
        easyButton.setTextBackground(d);

        mediumButton = findViewById(IdRes.item3);
        mediumButton.setOnClickListener(this);
        d = TileTheme.getInstance().getTileDrawable(DrawableRes.sudoku_btn_click_red_selector);
        d.setAlpha(isBlackTheme ? 128 : 255);
        mediumButton.setTextBackground(d);

        hardButton = findViewById(IdRes.item4);
        hardButton.setOnClickListener(this);
        d = TileTheme.getInstance().getTileDrawable(DrawableRes.sudoku_btn_click_pink_selector);
        d.setAlpha(isBlackTheme ? 128 : 255);
        hardButton.setTextBackground(d);

        expertButton = findViewById(IdRes.item5);
        expertButton.setOnClickListener(this);
        d = TileTheme.getInstance().getTileDrawable(DrawableRes.sudoku_btn_click_blue_selector);
        d.setAlpha(isBlackTheme ? 128 : 255);
        expertButton.setTextBackground(d);

        leftArrow = findViewById(IdRes.img_pager_left);
        // Each arrow moves one page. onPageSelected hides the arrow at either end.
        leftArrow.setOnClickListener(v -> {
            try {
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            } catch (Exception exception) {

            }
        });

        rightArrow = findViewById(IdRes.img_pager_right);
        rightArrow.setOnClickListener(v -> {
            try {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            } catch (Exception exception) {

            }
        });


        viewPager = findViewById(IdRes.viewpager);
        // Keeps two pages on each side alive, so neighbouring weeks are not rebuilt on every
        // swipe.
        viewPager.setOffscreenPageLimit(2);
        ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                // With 3 pages, index 0 hides the left arrow and index 2 hides the right arrow.
                leftArrow.setVisibility(i == 0 ? View.INVISIBLE : View.VISIBLE);
                rightArrow.setVisibility(i == (pages.size() - 1) ? View.INVISIBLE : View.VISIBLE);
                currentPage = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        };

        viewPager.setAdapter(
                new PagerAdapter() {
                    @Override
                    public int getCount() {
                        return pages.size();
                    }

                    @Override
                    public Object instantiateItem(ViewGroup container, final int position) {
                        WeekPage page = pages.get(position);
                        // The holder is built once per week and kept in the WeekPage. destroyItem
                        // only detaches its layout, so day selection is kept when the page is
                        // swiped away and back.
                        if (page.page == null) {
                            WeekLayout layout = (WeekLayout) ThemeInflater.from(getContext()).inflate(LayoutRes.sudoku_week_layout, null);
                            page.page = new DailyWeekHolder(layout, dbHelper, page.startTime, selectedDate,
                                    itemHolder -> {
                                        DailyItemHolder holder = (DailyItemHolder) itemHolder;
                                        DailyLevels data = holder.getData();
                                        // unlockState 0 means the day is locked and must be
                                        // unlocked through an ad before it can be selected.
                                        if (data.unlockState == 0) {
                                            // show ad
                                            boolean showed = false;
                                            // An ad is only attempted when one of sources 0 and 1
                                            // has slot 1002 loaded. Otherwise showed stays false
                                            // and the toast is shown.
                                            if (SudokuAd.getInstance().isOneAdLoaded(new int[]{0, 1}, 1002)) {
                                                showed = SudokuAd.getInstance().showComposeAd(new int[]{0, 1}, 1002);
                                            }

                                            if (showed) {
                                                // The callback is registered only after the ad was
                                                // shown. It stores the unlock in the database before
                                                // selecting the day.
                                                SudokuAd.getInstance().addCallback(1002, () -> {
                                                    data.unlockState = 1;
                                                    dbHelper.updateDailyStatus(data);

                                                    selectPage(holder);

                                                    SudokuAnalytics.getInstance().logEvent("Daily_Unlock", null);
                                                });
                                            } else {
                                                String toastMsg = ResUtils.getString(StringRes.sudoku_try_later);
                                                // With no network the no-network string, which takes
                                                // the video string as its argument, replaces the
                                                // try-later string.
                                                if (!NetworkUtil.isNetworkAvailable(activity)) {
                                                    toastMsg = ResUtils.getString(StringRes.sudoku_no_network_ad, ResUtils.getString(StringRes.sudoku_video));
                                                }
                                                Toast.makeText(getContext(), toastMsg, Toast.LENGTH_LONG).show();
                                            }
                                        } else {
                                            selectPage(holder);
                                        }
                                    });
                        }
                        // The layout is added at match-parent width and wrap-content height. It is
                        // also returned as the page key, which isViewFromObject matches by
                        // identity.
                        container.addView(page.page.layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        DebugLog.error("DailyChallengeDialog", "instantiateItem positoin " + position);
                        return page.page.layout;
                    }

                    @Override
                    public void destroyItem(ViewGroup container, int position, Object object) {
                        // Detaches only the layout. The holder stays cached in pages.
                        container.removeView(pages.get(position).page.layout);
                    }

                    @Override
                    public boolean isViewFromObject(View view, Object o) {
                        return view == o;
                    }
                }
        );
        viewPager.addOnPageChangeListener(listener);

        viewPager.setCurrentItem(currentPage);
        // Calling the listener directly sets the arrows and currentPage even when the pager
        // reports no change, as when the initial page is 0.
        listener.onPageSelected(currentPage);

        diamondCount = findViewById(IdRes.tv_diamond_count);
        diamondCount.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        updateDiamondCount();
    }

    private void updateDiamondCount() {
        // Shows the daily diamond count from DailyRewards. It is called again after a bonus is
        // granted.
        diamondCount.setText("" + DailyRewards.getInstance().getDailyCount());
    }

    private void bindHeaderButtons() {
        // Each tap creates a new DifficultyStatsPanel.
        findViewById(IdRes.img_statistics).setOnClickListener(v ->
                new DifficultyStatsPanel(activity, true).updateHeight()
        );
        closeButton = findViewById(IdRes.img_close);
        closeButton.setOnClickListener(v -> {
            // In daily challenge mode, closing asks for confirmation first. Confirming calls
            // activity.restartAll and closes both dialogs, while cancelling closes only the
            // message. Outside that mode the dialog closes at once.
            if (GamePrefs.getInstance().isDailyChallengeMode()) {
                final MessageDialog messageDialog = new MessageDialog(activity, ResUtils.getString(StringRes.sudoku_daily_challenge_exit), null);
                messageDialog.setConfirmButton(StringRes.sudoku_exit, view -> {
                    activity.restartAll();
                    messageDialog.dismiss();
                    dismiss();
                });
                messageDialog.setCancelButton(StringRes.sudoku_button_cancel, view -> {
                    messageDialog.dismiss();
                });
                messageDialog.show();
            } else {
                dismiss();
            }
        });
    }

    // One page per week, ending with the current week; selects the page holding selectedDate.
    private void computeInitialPage() {
        int availableCount = dbHelper.getDailyAvailableCount();
        // 604800000 ms is seven days. With 10 available days there are 10/7+1 = 2 pages, with 0
        // there is 1, and with 14 there are 3.
        int totalPage = availableCount / 7 + 1;
        // The first page starts totalPage-1 weeks before the current week's start, so with 2 pages
        // it starts one week back.
        long startTime = getCurrentWeekStart() - (totalPage - 1) * 604800000L;
        for (int i = 0; i < totalPage; i++) {
            pages.add(new WeekPage(startTime + i * 604800000L));
            // Both bounds are inclusive. A date exactly at one week's end also matches the next
            // page, and because the loop keeps going the later page wins.
            if (selectedDate >= startTime + i * 604800000L && selectedDate <= startTime + i * 604800000L + 604800000L) {
                currentPage = i;
            }
        }
        // If no page holds selectedDate, the last page (the current week) is chosen.
        if (currentPage < 0) {
            currentPage = pages.size() - 1;
        }
    }

    // Start of today minus the days since Monday.
    private long getCurrentWeekStart() {
        Calendar c = Calendar.getInstance();
        // Calendar counts Sunday as 1, Monday as 2, up to Saturday as 7. The offset is therefore
        // Sunday 6, Monday 0, Wednesday 2.
        int dayWeek = c.get(Calendar.DAY_OF_WEEK);
        // The day's start is whatever AppUtils.parseDateToMillis returns for today's yyyyMMdd
        // string.
        long day = AppUtils.parseDateToMillis(new SimpleDateFormat("yyyyMMdd").format(new Date()));
        // The code subtracts whole 86400000 ms days, so a Wednesday goes back 2 days.
        return day - (dayWeek == 1 ? 6 : dayWeek - 2) * 86400000L;
    }

    public void setCloseVisible(boolean visible) {
        // GONE removes the button from the layout. closeButton is assigned during construction, so
        // this works on any built dialog.
        closeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setupDiamondDescClick() {
        findViewById(IdRes.diamond_desc).setOnClickListener(v -> {
            // When the purchase dialog's callback fires, a bonus is granted, the count is
            // refreshed and the granted amount is shown in a toast.
            DiamondPurchaseDialog purchaseDialog = new DiamondPurchaseDialog(activity, () -> {
                int count = DailyRewards.getInstance().grantBonus();
                updateDiamondCount();

                new DiamondToast(getContext(), ResUtils.getString(StringRes.sudoku_watch_video), count).show();
            });
            purchaseDialog.setClickListener(view -> {
                purchaseDialog.dismiss();
            });

            purchaseDialog.show();

            SudokuAnalytics.getInstance().logEvent("Click_Daily_Diamond", null);
        });
    }

    @Override
    public void onClick(View view) {
        // data is null when nothing is selected. Each branch tests selectedItem before it reads
        // data.
        DailyLevels data = selectedItem != null ? selectedItem.getData() : null;
        // A button only acts when its difficulty state is 0; other states do nothing. The codes
        // passed to loadGame are quick 5, very easy 4, easy 0, medium 1, hard 2 and expert 3,
        // along with true and the day's id.
        if (view == quickButton && selectedItem != null && data.quickState == 0) {
            // The game in progress is saved before it is replaced by the daily puzzle.
            activity.persistGame();
            activity.loadGame(5, true, data.id);
            dismiss();

        } else if (view == veryEasyButton && selectedItem != null && data.veryEasyState == 0) {
            activity.persistGame();
            activity.loadGame(4, true, data.id);
            dismiss();

        } else if (view == easyButton && selectedItem != null && data.easyState == 0) {
            activity.persistGame();
            activity.loadGame(0, true, data.id);
            dismiss();

        } else if (view == mediumButton && selectedItem != null && data.mediumState == 0) {
            activity.persistGame();
            activity.loadGame(1, true, data.id);
            dismiss();

        } else if (view == hardButton && selectedItem != null && data.hardState == 0) {
            activity.persistGame();
            activity.loadGame(2, true, data.id);
            dismiss();

        } else if (view == expertButton && selectedItem != null && data.expertState == 0) {
            activity.persistGame();
            activity.loadGame(3, true, data.id);
            dismiss();
        }
    }

    /**
     * A state above 0 counts as solved for the button's display.
     */
    private void updateDifficultyButtons(DailyLevels data) {
        setDifficultyButton(quickButton, ResUtils.getString(StringRes.sudoku_difficulty_quick), data.quickState > 0);
        setDifficultyButton(veryEasyButton, ResUtils.getString(StringRes.sudoku_difficulty_very_easy), data.veryEasyState > 0);
        setDifficultyButton(easyButton, ResUtils.getString(StringRes.sudoku_difficulty_easy), data.easyState > 0);
        setDifficultyButton(mediumButton, ResUtils.getString(StringRes.sudoku_difficulty_medium), data.mediumState > 0);
        setDifficultyButton(hardButton, ResUtils.getString(StringRes.sudoku_difficulty_hard), data.hardState > 0);
        setDifficultyButton(expertButton, ResUtils.getString(StringRes.sudoku_difficulty_expert), data.expertState > 0);
    }

    private void setDifficultyButton(ButtomItemLayout layout, String text, boolean solved) {
        int res = DrawableRes.sudoku_icon_diamond;
        // An unsolved difficulty shows the diamond icon and "+2". A solved one shows the done icon
        // and passes null as the second text.
        String txt = "+2";
        if (solved) {
            res = DrawableRes.sudoku_icon_done01;
            txt = null;
        }
        layout.setItem(text, txt, res);
    }

    private void selectPage(DailyItemHolder holder) {
        // The previous day is deselected only if it is a different holder, so tapping the same day
        // again keeps it selected.
        if (selectedItem != null && selectedItem != holder) {
            selectedItem.setSelected(false);
        }
        selectedItem = holder;
        selectedItem.setSelected(true);

        updateDifficultyButtons(selectedItem.getData());
    }

    /**
     * Pairs a week's start millis with its holder, which stays null until the pager first shows
     * that week.
     */
    private static class WeekPage {
        public WeekHolder page;
        public long startTime;

        public WeekPage(long st) {
            startTime = st;
        }
    }
}
