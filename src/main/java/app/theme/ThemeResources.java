/*
 * Resources subclass built from a base Resources' assets, metrics and configuration, whose getters
 * send app resource ids to ThemeManager while a theme is set. An id whose top byte is 0x01 belongs
 * to the framework; it is read directly through a Compat method, as every id is when no theme is
 * set. The Compat methods call the superclass implementations rather than these overrides.
 * getInstance caches one instance for the most recent base Resources object.
 */
package app.theme;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;

import app.util.ReflectiveCaller;
import app.util.VersionUtil;

import java.io.InputStream;

public class ThemeResources extends Resources {
    private Resources base = null;

    /**
     * After construction it takes the base's configuration and metrics again, and copies the
     * base's compatibility info by reflection when the base returns any.
     */
    public ThemeResources(Resources original) {
        super(original.getAssets(), original.getDisplayMetrics(), original.getConfiguration());
        this.base = original;
        this.updateConfiguration(original.getConfiguration(), original.getDisplayMetrics());

        Object compatInfo = new ReflectiveCaller(original).invoke("getCompatibilityInfo");
        if (compatInfo != null) {
            new ReflectiveCaller(this).invoke("setCompatibilityInfo", compatInfo);
        }
    }

    /**
     * Shared instance, replaced whenever getInstance receives a different base object;
     * resetInstance drops it.
     */
    private static ThemeResources instance;
    public static ThemeResources getInstance(Resources resources) {
        if(instance == null) {
            instance = new ThemeResources(resources);
        } else {
            // Base objects are compared by identity, so a separate Resources object always builds
            // a new wrapper.
            if(instance.base != resources) {
                instance = new ThemeResources(resources);
            }
        }
        return instance;
    }

    public int getIntegerSafe(int id) {
        return super.getInteger(id);
    }

    /**
     * Before Lollipop the theme argument is dropped and the one-argument platform call is used.
     */
    public Drawable getDrawableCompat(int id, Theme theme) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return super.getDrawable(id, theme);
        }
        return super.getDrawable(id);
    }

    @Override
    public int getColor(int id) {
        // For example, 0x01080000 >>> 24 is 0x01, a framework id that is read directly, while
        // 0x7f080000 >>> 24 is 0x7f, which goes to ThemeManager when a theme is set.
        if((id >>> 24) == 0x1 || ThemeManager.getInstance().isEmptyTheme()) {
            return getColorCompat(id, null);
        }
        return ThemeManager.getInstance().getColor(id);
    }
    @Override
    public ColorStateList getColorStateList(int id, Theme theme) {
        if((id >>> 24) == 0x1 || ThemeManager.getInstance().isEmptyTheme()) {
            return getColorStateListCompat(id, theme);
        }
        return ThemeManager.getInstance().getColorStateList(id);
    }


    @Override
    public float getDimension(int id) {
        if((id >>> 24) == 0x1 || ThemeManager.getInstance().isEmptyTheme()) {
            return getDimensionCompat(id);
        }
        return ThemeManager.getInstance().getDimension(id);
    }

    @Override
    public Drawable getDrawable(int id) {
        try {
            if ((id >>> 24) == 0x1 || ThemeManager.getInstance().isEmptyTheme()) {
                return getDrawableCompat(id, null);
            }
            return ThemeManager.getInstance().getDrawable(id);
        } catch (OutOfMemoryError e) {
            Log.e("FvResource", e.getMessage(), e);
        }
        return null;
    }


    @Override
    public int getInteger(int id) {
        if((id >>> 24) == 0x1 || ThemeManager.getInstance().isEmptyTheme()) {
            return getIntegerSafe(id);
        }
        return ThemeManager.getInstance().getInteger(id);
    }

    @Override
    public InputStream openRawResource(int id, TypedValue value) {
        // Unlike the other overrides, this one does not exempt framework ids: with a theme set,
        // every id goes through ThemeManager, which returns null on failure.
        if(ThemeManager.getInstance().isEmptyTheme()) {
            return openRawResourceCompat(id, value);
        }
        return ThemeManager.getInstance().openRawResource(id, value);
    }

    /**
     * Before M the theme argument is ignored and the one-argument superclass call is used.
     */
    public ColorStateList getColorStateListCompat(int id, Theme theme) {
        if(VersionUtil.getSdkVersion() < Build.VERSION_CODES.M) {
            return super.getColorStateList(id);
        }
        return super.getColorStateList(id, theme);
    }

    @Override
    public int getColor(int id, Theme theme) {
        if((id >>> 24) == 0x1 || ThemeManager.getInstance().isEmptyTheme()) {
            return getColorCompat(id, theme);
        }
        return ThemeManager.getInstance().getColor(id);
    }

    @Override
    public Drawable getDrawable(int id, Theme theme) {
        if((id >>> 24) == 0x1 || ThemeManager.getInstance().isEmptyTheme()) {
            return getDrawableCompat(id, theme);
        }
        return ThemeManager.getInstance().getDrawable(id);
    }

    public static void resetInstance() {
        instance = null;
    }

    /**
     * Same SDK split as getColorStateListCompat: before M the theme is dropped.
     */
    public int getColorCompat(int id, Theme theme) {
        if(VersionUtil.getSdkVersion() < Build.VERSION_CODES.M) {
            return super.getColor(id);
        }
        return super.getColor(id, theme);
    }

    public float getDimensionCompat(int id) {
        return super.getDimension(id);
    }

    public InputStream openRawResourceCompat(int id, TypedValue value) {
        return super.openRawResource(id, value);
    }
}
