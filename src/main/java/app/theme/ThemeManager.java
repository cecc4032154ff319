/*
 * Maps a resource id to a themed counterpart by name: the current theme name is prefixed to the
 * id's entry name, and getIdentifier looks up that name in the app package under the matching
 * type. When a themed resource exists it is loaded; when none exists, or when any step throws, the
 * original id is loaded instead. The single instance takes its context from AdConfig.application,
 * which must be set before first use. Lookups of themed resources call the Compat methods of
 * ThemeResources, which call the superclass implementations directly rather than its overrides.
 * Listeners run whenever setThemeName changes the name.
 */
package app.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;

import ad.config.AdConfig;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ThemeManager {
    private static ThemeManager instance = null;
    /**
     * Prefix added to entry names; an empty string means no theme, and setThemeName turns null
     * into an empty string.
     */
    String themeName = "";
    private Context context;
    private Resources resources;
    private String packageName;
    /**
     * Callbacks run on every theme change; their own monitor guards both registration and
     * notification.
     */
    List<Runnable> listeners = new ArrayList<Runnable>();

    public static ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    /**
     * resources and packageName are captured once here, while the fallback paths read
     * context.getResources() again each time.
     */
    private ThemeManager() {
        context = AdConfig.application;
        init();
    }

    private void init() {
        resources = context.getResources();
        packageName = context.getPackageName();
    }

    // 테마를 적용한 리소스 명을 조회한다.
    private String resolveResourceName(int resid) {
        Resources r = context.getResources();
        String name = r.getResourceEntryName(resid);
        return themeName + name;
    }

    public void setThemeName(String themeName) {
        // Clearing an already empty theme does nothing and notifies no one.
        if (this.themeName.length() == 0 && (themeName == null || themeName.length() == 0)) {
            return;
        }
        // Names that differ only in case count as equal and change nothing. A null argument never
        // matches here, so it clears a theme that is set and notifies the listeners.
        if (this.themeName.equalsIgnoreCase(themeName)) {
            return;
        }
        this.themeName = themeName;
        if (this.themeName == null) {
            this.themeName = "";
        }
        // Listeners run on the calling thread, in registration order, while the list lock is held.
        synchronized (listeners) {
            for (Runnable r : listeners) {
                r.run();
            }
        }
    }

    public Drawable getDrawable(int id) {

        Drawable drawable;
        try {
            String name = resolveResourceName(id);
            // Themed drawables must exist as drawable resources in this app's own package.
            int rid = resources.getIdentifier(name, "drawable", packageName);
            if (rid != 0) {
                if (!isEmptyTheme()) {
                    // This cast needs the resources captured at init to be a ThemeResources; if
                    // they are not, the ClassCastException goes to the catch below, which loads
                    // the original id.
                    drawable = ((ThemeResources)resources).getDrawableCompat(rid, null);
                } else {
                    drawable = resources.getDrawable(rid);
                }
            } else {
                // No themed variant exists, so the original id is loaded from the context's
                // current resources, through the Compat path when those are a ThemeResources.
                Resources r = context.getResources();
                if ( r instanceof ThemeResources ) {
                    drawable = ((ThemeResources)r).getDrawableCompat(id, null);
                } else {
                    drawable = r.getDrawable(id);
                }
            }
        } catch (Exception e) {
            Log.d("ThemeMgr", e.getMessage());
            Resources r = context.getResources();
            if ( r instanceof ThemeResources ) {
                drawable = ((ThemeResources)r).getDrawableCompat(id, null);
            } else {
                drawable = r.getDrawable(id);
            }
        }

        if ( drawable != null ) {
            // Bit value 8 is ORed into the drawable's changing-configurations mask, and the bits
            // it already had are kept.
            drawable.setChangingConfigurations(drawable.getChangingConfigurations() | 8);
        }
        return drawable;
    }

    /**
     * Returns the themed drawable id when one exists and the given id otherwise. With no theme it
     * returns the id without a lookup, and any exception also yields the given id.
     */
    public int resolveDrawableId(int id) {
        try {
            if (isEmptyTheme()) {
                return id;
            }
            String name = resolveResourceName(id);
            int rid = resources.getIdentifier(name, "drawable", packageName);
            if (rid > 0) {
                id = rid;
            }
            return id;
        } catch (Exception e) {
            return id;
        }
    }


    /*
 * 정수형 리소스를 획득한다.
 */
    public int getInteger(int id) {
        // Id 0 is not looked up and yields 0.
        if (id == 0) {
            return 0;
        }
        int value = 0;
        try {
            String name = resolveResourceName(id);
            int rid = resources.getIdentifier(name, "integer", packageName);
            if (rid != 0) {
                if (!isEmptyTheme()) {
                    value = ((ThemeResources)resources).getIntegerSafe(rid);
                } else {
                    value = resources.getInteger(rid);
                }
            } else {
                Resources r = context.getResources();
                if ( r instanceof ThemeResources ) {
                    value = ((ThemeResources)r).getIntegerSafe(id);
                } else {
                    value = r.getInteger(id);
                }
            }
        } catch (Exception e) {
            Resources r = context.getResources();
            if ( r instanceof ThemeResources ) {
                value = ((ThemeResources)r).getIntegerSafe(id);
            } else {
                value = r.getInteger(id);
            }
        }
        return value;
    }

    /*
     * 치수 정보를 조회한다.
     */
    public float getDimension(int id) {
        if(id == 0) {
            return 0x0;
        }
        float dimension = 0x0;
        try {
            String name = resolveResourceName(id);
            int rid = resources.getIdentifier(name, "dimen", packageName);
            if (rid != 0) {
                if (!isEmptyTheme()) {
                    dimension = ((ThemeResources)resources).getDimensionCompat(rid);
                } else {
                    dimension = resources.getDimension(rid);
                }
            } else {
                Resources r = context.getResources();
                if ( r instanceof ThemeResources ) {
                    dimension = ((ThemeResources)r).getDimensionCompat(id);
                } else {
                    dimension = r.getDimension(id);
                }
            }
        } catch (Exception e) {
            Log.d("ThemeMgr", e.getMessage());
            Resources r = context.getResources();
            if ( r instanceof ThemeResources ) {
                dimension = ((ThemeResources)r).getDimensionCompat(id);
            } else {
                dimension = r.getDimension(id);
            }
        }
        return dimension;
    }

    /*
     * 컬러 정보를 조회한다.
     */
    public ColorStateList getColorStateList(int id) {
        // Id 0 yields null rather than a color list.
        if(id == 0) {
            return null;
        }
        ColorStateList c = null;
        try {
            String name = resolveResourceName(id);
            // The themed variant is searched by name among color-type resources.
            int rid = resources.getIdentifier(name, "color", packageName);
            if (rid != 0) {
                if (!isEmptyTheme()) {
                    c = ((ThemeResources)resources).getColorStateListCompat(rid, null);
                } else {
                    c = resources.getColorStateList(rid);
                }
            } else {
                Resources r = context.getResources();
                if ( r instanceof ThemeResources ) {
                    c = ((ThemeResources)r).getColorStateListCompat(id, null);
                } else {
                    c = r.getColorStateList(id);
                }
            }
        } catch (Exception e) {
            Log.d("ThemeMgr", e.getMessage());
            Resources r = context.getResources();
            if  ( r instanceof ThemeResources ) {
                c = ((ThemeResources)r).getColorStateListCompat(id, null);
            } else {
                c = r.getColorStateList(id);
            }
        }
        return c;
    }


    /**
     * Adding the same Runnable twice, compared by equals, registers it only once.
     */
    public void addListener(Runnable r) {
        synchronized (listeners) {
            if (!listeners.contains(r)) {
                listeners.add(r);
            }
        }
    }

    public boolean isEmptyTheme() {
        if (themeName == null || themeName.length() == 0) {
            return true;
        }
        return false;
    }
    /**
     * The themed variant is searched among drawable resources. Unlike the other getters, a failure
     * here returns null instead of retrying with the original id, and id 0 also yields null.
     */
    public InputStream openRawResource(int id, TypedValue value) {
        if(id == 0) {
            return null;
        }

        try {
            String name = resolveResourceName(id);
            int rid = resources.getIdentifier(name, "drawable", packageName);
            if (rid != 0) {
                if (!isEmptyTheme()) {
                    return ((ThemeResources) resources).openRawResourceCompat(rid, value);
                } else {
                    return resources.openRawResource(rid, value);
                }
            } else {
                Resources r = context.getResources();
                if ( r instanceof ThemeResources ) {
                    return ((ThemeResources) r).openRawResourceCompat(id, value);
                } else {
                    return r.openRawResource(id, value);
                }
            }
        } catch (Exception e) {
            Log.d("ThemeMgr", e.getMessage());
        }
        return null;
    }

    /*
     * 컬러 정보를 조회한다.
     */
    public int getColor(int id) {
        // Id 0 yields 0 without a lookup; otherwise the same themed-then-original order as the
        // other getters produces an ARGB int.
        if(id == 0) {
            return 0x0;
        }
        int c = 0x0;
        try {
            String name = resolveResourceName(id);
            int rid = resources.getIdentifier(name, "color", packageName);
            if (rid != 0) {
                if (!isEmptyTheme()) {
                    c = ((ThemeResources)resources).getColorCompat(rid, null);
                } else {
                    c = resources.getColor(rid);
                }
            } else {
                Resources r = context.getResources();
                if ( r instanceof ThemeResources ) {
                    c = ((ThemeResources)r).getColorCompat(id, null);
                } else {
                    c = r.getColor(id);
                }
            }
        } catch (Exception e) {
            Log.d("ThemeMgr", e.getMessage());
            Resources r = context.getResources();
            if ( r instanceof ThemeResources ) {
                c = ((ThemeResources)r).getColorCompat(id, null);
            } else {
                c = r.getColor(id);
            }
        }
        return c;
    }
}
