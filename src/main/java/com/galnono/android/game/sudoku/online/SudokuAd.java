/*
 * Supplies the ad base class with this game's slot list, native ad styles, per-type app info and
 * unit ids. It also keeps two maps from an int id to a TimerCallback. One shared instance is built
 * on first use and dropped by onDestroy. The callback methods are synchronized on the instance, so
 * each add or remove runs alone on the maps.
 */
package com.galnono.android.game.sudoku.online;

import com.galnono.ad.AbsProductBaseAd;
import com.galnono.ad.AdInfo;
import com.galnono.ad.AdUnitIds;
import com.galnono.ad.AppAdInfo;
import com.galnono.ad.nativeAd.NativeAdInfo;
import com.galnono.ad.nativeAd.NativeAdStyle;
import com.galnono.android.game.sudoku.ColorRes;
import com.galnono.android.game.sudoku.DrawableRes;
import com.galnono.android.game.sudoku.XmlIds;

import app.util.ResUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Process-wide ad manager. Callbacks are keyed by id and guarded by this object's lock.
 */
public class SudokuAd extends AbsProductBaseAd {
    /**
     * Shared instance, assigned by getInstance and set back to null by onDestroy.
     */
    public static SudokuAd instance;
    /**
     * Both maps use the decimal id string from keyOf, and a later add for the same id replaces the
     * earlier entry.
     */
    private HashMap<String, TimerCallback> callbacks = new HashMap<String, TimerCallback>();
    private HashMap<String, TimerCallback> delayedCallbacks = new HashMap<String, TimerCallback>();

    private SudokuAd() {
    }

    /**
     * Created lazily. onDestroy clears it, so the next call builds a fresh instance.
     */
    public static SudokuAd getInstance() {
        if (instance == null)
            instance = new SudokuAd();
        return instance;
    }

    /**
     * Uses the same text sizes and colors as buildStyle01; only the button background resource
     * differs. Each call builds a new style.
     */
    public NativeAdStyle buildStyle02(){
        NativeAdStyle style = new NativeAdStyle();
        style.primaryTextSize = 12;
        style.primaryTextColor = ResUtils.getColor(ColorRes.sudoku_text_ad_primary);
        style.secondaryTextSize = 9;
        style.secondaryTextColor = ResUtils.getColor(ColorRes.sudoku_text_desc);

        style.buttonTextSize = 9;
        style.buttonTextColor = ResUtils.getColor(ColorRes.sudoku_text_ad_button);
        // newDrawable gives each style its own Drawable instance instead of the shared cached one,
        // so bounds and state set on one ad view don't affect another.
        style.buttonBackgroundDrawable = ResUtils.getDrawable(DrawableRes.sudoku_ad_button_bg02).getConstantState().newDrawable();
        return style;
    }

    public NativeAdStyle buildStyle01(){
        NativeAdStyle style = new NativeAdStyle();
        style.primaryTextSize = 12;
        style.primaryTextColor = ResUtils.getColor(ColorRes.sudoku_text_ad_primary);
        style.secondaryTextSize = 9;
        style.secondaryTextColor = ResUtils.getColor(ColorRes.sudoku_text_desc);

        style.buttonTextSize = 9;
        style.buttonTextColor = ResUtils.getColor(ColorRes.sudoku_text_ad_button);
        style.buttonBackgroundDrawable = ResUtils.getDrawable(DrawableRes.sudoku_ad_button_bg01).getConstantState().newDrawable();
        return style;
    }

    /**
     * The (2, 1000) call sets style 01 again, the same as the initial list. (2, 1007) is not
     * touched and keeps style 01.
     */
    public void applyNativeStyles(){
        setNativeAdStyle(2, 1000, buildStyle01());
        // Overrides the styles set in createAdInfoList: (2, 1005) moves from style 01 to style 02.
        setNativeAdStyle(2, 1005, buildStyle02());
    }

    @Override
    protected List<AdInfo> createAdInfoList() {
        // Each (type, id) pair occurs once. All native type 2 entries start with style 01.
        List<AdInfo> ret = new ArrayList<>();
        // Native entries of type 2 use NativeAdInfo with a style built per entry, so no two
        // entries share one style object.
        ret.add(new AdInfo(3, 1000, false));
        ret.add(new NativeAdInfo(2, 1000, true, buildStyle01(), true));
        ret.add(new AdInfo(0, 1002, true));
        ret.add(new AdInfo(1, 1002, true));

        ret.add(new AdInfo(1, 1004, true));
        ret.add(new AdInfo(0, 1004, true));
        ret.add(new AdInfo(3, 1005, false));
        ret.add(new NativeAdInfo(2, 1005, false, buildStyle01(), false));

        ret.add(new AdInfo(0, 1001, true));
        ret.add(new AdInfo(1, 1001, true));

        ret.add(new AdInfo(3, 1007, false));
        ret.add(new NativeAdInfo(2, 1007, false, buildStyle01(), false));

        ret.add(new AdInfo(1, 1003, false));
        ret.add(new AdInfo(1, 1006, false));
        return ret;
    }

    @Override
    protected AppAdInfo getAppAdInfo(int type) {
        // Only types 2 and 4 have app info. Any other type yields null.
        if (type == 2) {
            return new AppAdInfo("YOUR_APP_ID_TYPE_2");
        } else if (type == 4) {
            return new AppAdInfo("YOUR_APP_ID_TYPE_4");
        }
        return null;
    }

    @Override
    protected int getDefaultRemoteConfigRes() {
        return XmlIds.sudoku_remote_config_defaults;
    }

    @Override
    protected boolean isCollection() {
        return false;
    }

    @Override
    protected int getAppIdInCollection() {
        return 1;
    }

    @Override
    protected AdUnitIds getProxyAdUnitIds(int type) {
        // Type 1 has no unit ids. Type 0 and types above 4 take the final default, with two ids
        // per slot.
        if (1 == type) {
            return null;
        } else if (2 == type) {
            return new AdUnitIds(new String[]{"rewardedVideo"}, new String[]{"video"}, new String[]{"banner"}, new String[]{"banner"});
        } else if (3 == type) {
            return new AdUnitIds(new String[]{"rewardedVideo"}, new String[]{"video"}, new String[]{"Banner"}, new String[]{"Banner"});
        } else if (4 == type) {
            return new AdUnitIds(new String[]{"YOUR_UNIT_ID_1"}, new String[]{"YOUR_UNIT_ID_2"}, new String[]{"YOUR_UNIT_ID_3"}, new String[]{"YOUR_UNIT_ID_3"});
        }
        return new AdUnitIds(new String[]{"ca-app-pub-0000000000000000/0000000001", "ca-app-pub-0000000000000000/0000000002"}, new String[]{"ca-app-pub-0000000000000000/0000000003", "ca-app-pub-0000000000000000/0000000004"}, new String[]{"ca-app-pub-0000000000000000/0000000005", "ca-app-pub-0000000000000000/0000000006"}, new String[]{"ca-app-pub-0000000000000000/0000000007", "ca-app-pub-0000000000000000/0000000008"});
    }

    @Override
    public void onDestroy() {
        // After this, getInstance builds a new object with empty callback maps, so entries left in
        // the old one are no longer reachable through it.
        super.onDestroy();
        this.instance = null;
    }

    private String keyOf(int id) {
        // Decimal string key, e.g. 1005 becomes "1005".
        return "" + id;
    }

    synchronized public void addDelayedCallback(int id, TimerCallback listener) {
        // A null listener drops the pending entry without cancelling its timer.
        if (listener == null) {
            delayedCallbacks.remove(keyOf(id));
            return;
        }

        String key = keyOf(id);

        // A previously pending timer for this id is cancelled before being replaced
        TimerCallback pending = removeDelayedCallback(id);
        if (pending instanceof DelayedCallback) {
            ((DelayedCallback) pending).cancel();
        }
        delayedCallbacks.put(key, listener);
    }

    /**
     * Unlike addDelayedCallback, an earlier callback for the id is replaced without being
     * cancelled. A null listener just removes the entry.
     */
    synchronized public void addCallback(int id, TimerCallback listener) {
        if (listener == null) {
            callbacks.remove(keyOf(id));
            return;
        }

        callbacks.put(keyOf(id), listener);
    }

    synchronized public TimerCallback removeCallback(int id) {
        // Removal returns the callback, so each registered callback is handed out at most once.
        return callbacks.remove(keyOf(id));
    }

    /**
     * Returns the pending entry, or null when there is none, without cancelling it; cancelling is
     * left to the caller.
     */
    synchronized public TimerCallback removeDelayedCallback(int id) {
        return delayedCallbacks.remove(keyOf(id));
    }

}
