/*
 * Builds and shows a theme dialog holding one card menu of nine theme cards, where a card's list
 * position is its theme index. The first five are free; cards 5 to 8 carry a diamond cost unless
 * GamePrefs already records them as unlocked. Tapping a free card that is not current applies it
 * through applyTheme. Tapping a priced card goes through onThemeUnlocked, which either buys and
 * applies the theme or, when diamonds are short, closes this dialog and opens a diamond purchase
 * dialog. unlockPending records that a theme was applied since the last layout.
 */
package com.galnono.android.game.sudoku.ui.dialog;

import android.content.DialogInterface;
import android.widget.Toast;

import ad.config.AdConfig;
import app.dialog.ui.SelectionCallback;
import app.dialog.ui.ThemeCardMenu;
import app.dialog.ui.ThemeSettingsDialog;
import app.util.ResUtils;
import com.galnono.android.game.sudoku.util.WindowUtil;

import com.galnono.android.game.sudoku.ColorRes;
import com.galnono.android.game.sudoku.DrawableRes;
import com.galnono.android.game.sudoku.GameActivity;
import com.galnono.android.game.sudoku.StringRes;
import com.galnono.android.game.sudoku.daily.DailyRewards;
import com.galnono.android.game.sudoku.puzzles.GamePrefs;
import com.galnono.android.game.sudoku.ui.DiamondToast;
import com.galnono.android.game.sudoku.ui.theme.TileTheme;
import com.galnono.android.game.sudoku.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class ThemeSelector {

    ThemeSettingsDialog themeDialog;
    GameActivity activity;

    /**
     * Set by applyTheme, cleared by the constructor and refreshLayout, and read through
     * isUnlockPending.
     */
    private boolean unlockPending = false;

    public ThemeSelector(GameActivity activity) {
        this.activity = activity;

        setupThemes();
        unlockPending = false;
    }

    private void setupThemes() {
        List<ThemeSettingsDialog.ThemeItem> items = new ArrayList<>();

        ThemeCardMenu themeMenu = new ThemeCardMenu();
        themeMenu.setTitle(ResUtils.getString(StringRes.sudoku_theme));
        themeMenu.setTabBackground(TileTheme.getInstance().getTileResId(DrawableRes.sudoku_button_bg_yellow));

        List<ThemeCardMenu.ThemeCard> themeCardList = new ArrayList<>();
        ThemeCardMenu.ThemeCard card = new ThemeCardMenu.ThemeCard();
        card.withCardColor(DrawableRes.sudoku_theme_thumbnail_01);
        themeCardList.add(card);

        card = new ThemeCardMenu.ThemeCard();
        card.withCardColor(DrawableRes.sudoku_theme_thumbnail_02);
        themeCardList.add(card);

        card = new ThemeCardMenu.ThemeCard();
        card.withCardColor(DrawableRes.sudoku_theme_thumbnail_03);
        themeCardList.add(card);

        card = new ThemeCardMenu.ThemeCard();
        card.withCardColor(DrawableRes.sudoku_theme_thumbnail_04);
        themeCardList.add(card);

        card = new ThemeCardMenu.ThemeCard();
        card.withCardColor(DrawableRes.sudoku_theme_thumbnail_05);
        themeCardList.add(card);

        AdConfig.config.diamondIcon = DrawableRes.sudoku_icon_diamond;

        // Themes 5 to 8 stay locked until bought with diamonds
        int lockRes = TileTheme.getInstance().getTileResId(DrawableRes.sudoku_icon_lock);
        card = new ThemeCardMenu.ThemeCard();
        card.withCardColor(DrawableRes.sudoku_theme_thumbnail_06);
        // The cost drops to 0 once unlocked, which is what onItemClick checks to choose between
        // applying and buying.
        card.diamondCost = GamePrefs.getInstance().isThemeUnlocked(5) ? 0 : 20;
        card.lockIconRes = lockRes;
        themeCardList.add(card);

        card = new ThemeCardMenu.ThemeCard();
        card.withCardColor(DrawableRes.sudoku_theme_thumbnail_07);
        card.diamondCost = GamePrefs.getInstance().isThemeUnlocked(6) ? 0 : 50;
        card.lockIconRes = lockRes;
        themeCardList.add(card);

        card = new ThemeCardMenu.ThemeCard();
        card.withCardColor(DrawableRes.sudoku_theme_thumbnail_08);
        card.diamondCost = GamePrefs.getInstance().isThemeUnlocked(7) ? 0 : 100;
        card.lockIconRes = lockRes;
        themeCardList.add(card);

        card = new ThemeCardMenu.ThemeCard();
        card.withCardColor(DrawableRes.sudoku_theme_thumbnail_09);
        card.diamondCost = GamePrefs.getInstance().isThemeUnlocked(8) ? 0 : 100;
        card.lockIconRes = lockRes;
        themeCardList.add(card);

        themeMenu.setCards(themeCardList);
        themeMenu.setTabBackground(TileTheme.getInstance().getTileResId(DrawableRes.sudoku_button_bg_yellow));

        themeMenu.setSelectionCallback(new SelectionCallback() {
            @Override
            public void onItemClick(int pos) {
                // Negative positions are ignored before indexing into the card list.
                if (pos < 0) return;

                ThemeCardMenu.ThemeCard card = themeCardList.get(pos);

                // A priced card always goes through the purchase flow, even if it is the current
                // theme.
                if (card.diamondCost > 0) {
                    onThemeUnlocked(pos, card, themeMenu);
                } else {
                    if (!isSelected(pos)) {
                        applyTheme(pos);
                    }
                }
            }

            @Override
            public boolean isSelected(int id) {
                // Compares card positions with the current theme index from GamePrefs, so the card
                // order here has to match the theme indexes.
                return id == GamePrefs.getInstance().getCurrentTheme();
            }
        });
        items.add(themeMenu);

        themeDialog = new ThemeSettingsDialog(activity, items, ResUtils.getColor(ColorRes.sudoku_text_dialog_button),
                ResUtils.getColor(ColorRes.sudoku_text_dialog_button));

        themeDialog.attachUpdate();
        themeDialog.setTabAlpha(TileTheme.getInstance().isBlackTheme() ? 0.5f : 1f);
    }

    public boolean isUnlockPending() {
        return unlockPending;
    }

    /**
     * The height is 90dp in pixels plus nine tenths of the window height, since dividing by 3 and
     * multiplying by 3 cancel out. With a 2000 px window and 90dp as 270 px, that is 2070 px.
     */
    public void refreshLayout() {
        unlockPending = false;

        double bottom = DensityUtil.dipToPx(90);
        double h = WindowUtil.getWindowHeight(activity);

        themeDialog.showWithHeight((int) (bottom + h * 0.9 / 3.0 * 3.0));
    }

    private void onThemeUnlocked(int pos, ThemeCardMenu.ThemeCard card, ThemeCardMenu themeMenu) {
        // Repeats the cost guard from onItemClick, then prices by position: 20 for 5, 50 for 6,
        // 100 for 7 and 8, and 20 for any other position.
        if (card.diamondCost == 0) return;

        int cost = 20;
        switch (pos) {
            case 5:
                cost = 20;
                break;
            case 6:
                cost = 50;
                break;
            case 7:
                cost = 100;
                break;
            case 8:
                cost = 100;
                break;
        }

        // The unlock dialog shows the balance as it stood when the dialog opened. Its confirm
        // button shows the price, for example "-50".
        UnlockDialog unlockDialog = new UnlockDialog(activity, DailyRewards.getInstance().getDailyCount());
        unlockDialog.setCancelButton(ResUtils.getString(StringRes.sudoku_button_cancel), v -> {
            unlockDialog.dismiss();
        });

        final int finalCost = cost;
        unlockDialog.setConfirmButton("-" + cost, v -> {
            // The balance is read again at confirm time. With 30 diamonds and a price of 50,
            // remain is -20 and the purchase path runs; with 70, remain is 20 and is saved.
            int remain = DailyRewards.getInstance().getDailyCount() - finalCost;
            if (remain < 0) {
                // The purchase dialog's callback plays a diamond animation toward the daily
                // challenge icon, with a callback that grants a bonus and toasts the returned
                // count.
                DiamondPurchaseDialog diamondPurchaseDialog = new DiamondPurchaseDialog(activity, () -> {
                    activity.playAnimationWithScale(DrawableRes.sudoku_icon_diamond, activity.getDailyChallengeIcon(), () -> {
                        int count = DailyRewards.getInstance().grantBonus();
                        new DiamondToast(activity, ResUtils.getString(StringRes.sudoku_watch_video), count).show();
                    }, 0.8f);
                });

                unlockDialog.dismiss();

                // Closes the theme dialog itself, so the purchase dialog is shown on its own.
                dismiss();

                diamondPurchaseDialog.show();
                Toast.makeText(activity, StringRes.sudoku_diamond_insufficient_msg, Toast.LENGTH_LONG).show();
            } else {
                DailyRewards.getInstance().setDailyCount(remain);
                // Zeroing the card's cost before refresh lets the menu draw it unlocked right
                // away. unlockTheme then saves the unlock, so a rebuilt menu also starts unlocked.
                card.diamondCost = 0;
                unlockDialog.dismiss();

                applyTheme(pos);

                themeMenu.refresh();
                GamePrefs.getInstance().unlockTheme(pos);
            }
        });
        unlockDialog.show();
    }

    /**
     * Saves the choice, lets the activity re-theme, marks unlockPending, then refreshes the tab
     * colors and alpha, which are read after the change.
     */
    private void applyTheme(int pos) {
        GamePrefs.getInstance().setCurrentTheme(pos);
        activity.onThemeChanged();
        unlockPending = true;
        themeDialog.setTabColors(ResUtils.getColor(ColorRes.sudoku_text_dialog_button), ResUtils.getColor(ColorRes.sudoku_text_dialog_button));
        themeDialog.runUpdate();

        themeDialog.setTabAlpha(TileTheme.getInstance().isBlackTheme() ? 0.5f : 1f);
    }

    /**
     * Both methods forward to the wrapped dialog, which the constructor creates, so they work
     * right after construction.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        themeDialog.setOnDismissListener(listener);
    }

    public void dismiss() {
        themeDialog.dismiss();
    }

}
