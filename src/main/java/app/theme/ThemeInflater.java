/*
 * Wraps a LayoutInflater so that views built during inflation have their resource-backed
 * attributes replaced with themed variants from ThemeManager. from() returns the context's own
 * inflater when no theme name is set or when that inflater is already a ThemeInflater. Otherwise
 * it clones that inflater and wraps the clone, whose factory then creates each view itself. The
 * factory resolves the tag to a class, builds the view through the clone and passes it to
 * applyThemeAttributes. That method reads each attribute's resource id from the XML or the tag's
 * style and reapplies it through ThemeManager, and inflate() delegates to the clone so that this
 * factory is the one that runs.
 */
package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

public class ThemeInflater extends LayoutInflater {

    /**
     * Packages tried, in this order, for a tag name with no dot; the first one under which the
     * class is found supplies the view.
     */
    private static final String[] classPrefixes = {
            "android.widget.",
            "android.webkit.",
            "android.app.",
            "android.view."
    };

    // 텍스트 색상을 조회한다.
    static final int[] textColorAttrs = new int[] {android.R.attr.textColor};
    /**
     * Each of these arrays names exactly one attribute, so the TypedArray obtained from it holds
     * that attribute at index 0, which is the index getThemeAttributeResource reads.
     */
    static final int[] textColorHintAttrs = new int[] {android.R.attr.textColorHint};
    static final int[] textColorHighlightAttrs = new int[] {android.R.attr.textColorHighlight};

    // 배경 정보를 조회한다.
    static final int[] backgroundAttrs = new int[] {android.R.attr.background};

    // 프로그레스 드로어블을 조회한다.
    static final int[] progressDrawableAttrs = new int[] {android.R.attr.progressDrawable};

    // 버튼 정보를 조회한다.
    static final int[] buttonAttrs = new int[] {android.R.attr.button};
    // 스위치 정보를 조회한다.
    static final int[] thumbAttrs = new int[] {android.R.attr.thumb};
    static final int[] trackAttrs = new int[] {android.R.attr.track};

    /**
     * The cloned inflater that does the actual inflation and carries the theming factory;
     * inflate() and the factory both work through it.
     */
    private LayoutInflater baseInflater;

    public ThemeInflater(LayoutInflater original, Context context) {
        super(original, context);
        this.baseInflater = original;
        // LayoutInflater allows a factory to be set only once and throws if one already exists, so
        // the theming factory is installed only when the clone has neither kind. Otherwise the
        // existing factory keeps handling tags and this class applies no themed attributes.
        if (original.getFactory() == null && baseInflater.getFactory2() == null) {
            baseInflater.setFactory(factory);
        }
    }


    /**
     * Returns the inflater to use for the given context: the unwrapped one while the theme is
     * empty, the same object if it is already themed, and a new wrapper otherwise.
     */
    static public LayoutInflater from(Context context) {
        LayoutInflater original = LayoutInflater.from(context);
        if(ThemeManager.getInstance().isEmptyTheme()) {
            return original;
        }

        if(original instanceof ThemeInflater) {
            return original;
        } else {
            // Cloning keeps the factory off the inflater that LayoutInflater.from hands to every
            // other caller for this context.
            original = original.cloneInContext(context);
            return new ThemeInflater(original, context);
        }
    }

    private LayoutInflater.Factory factory = new Factory() {
        @Override
        public View onCreateView(String name, Context context, AttributeSet attrs) {
            // Returning null lets the inflater fall back to its own view creation, so with no
            // theme every tag is built normally.
            if (ThemeManager.getInstance().isEmptyTheme()) {
                return null;
            }
            try {
                View view = null;
                // A tag like TextView has no dot, so it is tried as android.widget.TextView, then
                // android.webkit.TextView and so on; a ClassNotFoundException just moves on to the
                // next prefix.
                if (-1 == name.indexOf('.')) {
                    for (String prefix : classPrefixes) {
                        try {
                            view = baseInflater.createView(name, prefix, attrs);
                            if (view != null) {
                                break;
                            }
                        } catch (ClassNotFoundException e) {
                        }
                    }
                }
                // Reached for qualified names such as custom views, and for short names that no
                // prefix matched; a class that still cannot be found ends in SkipViewException.
                if (view == null) {
                    try {
                        view = baseInflater.createView(name, null, attrs);
                    } catch (ClassNotFoundException e) {
                        throw new SkipViewException();
                    }
                }
                if (view != null) {
                    applyThemeAttributes(view, attrs);
                }
                return view;
            } catch (SkipViewException e) {
                // Null hands the tag back to the inflater's default creation instead of failing
                // the inflation here.
                return null;
            }

        }
    };

    /**
     * Internal signal only, used to turn an unresolvable class name into a null factory result.
     */
    static class SkipViewException extends Exception {
    }

    /**
     * The factory is installed on baseInflater, not on this wrapper, so inflation must run there
     * for theming to happen.
     */
    @Override
    public View inflate(int resource, ViewGroup root, boolean attachToRoot) {
        return baseInflater.inflate(resource, root, attachToRoot);
    }

    @Override
    public ThemeInflater cloneInContext(Context newContext) {
        // The clone wraps a fresh inflater of the new context, so it inflates with that context.
        return new ThemeInflater(LayoutInflater.from(newContext).cloneInContext(newContext), newContext);
    }

    /**
     * Applies themed resources by view type. ImageView gets src; TextView gets text, highlight and
     * hint colors, plus button for CompoundButton and thumb and track for Switch; ProgressBar gets
     * progressDrawable, plus thumb for SeekBar. Every view then gets background. A zero id means
     * the attribute was absent or not a resource reference, and that property is left as inflated.
     */
    protected View applyThemeAttributes(View view, AttributeSet attrs) {
        // The style fallback lookups run only when the tag names a style; without one, only
        // literal attributes are read.
        boolean hasStyle = attrs.getStyleAttribute() != 0;
        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            // src is read only from the tag itself, because passing false and a null array skips
            // the style lookup.
            int iconId = getThemeAttributeResource(attrs, "src", false, null);
            if(iconId != 0) {
                imageView.setImageDrawable(ThemeManager.getInstance().getDrawable(iconId));
            }
        } else if (view instanceof TextView) {
            TextView textView = (TextView) view;
            {
                int textColorId = getThemeAttributeResource(attrs,
                        "textColor", hasStyle, textColorAttrs);
                if (textColorId != 0) {
                    // A stateful list on the inflated view is replaced with a themed state list so
                    // per-state colors are kept; otherwise a single color is set.
                    if (textView.getTextColors().isStateful()) {
                        textView.setTextColor(ThemeManager.getInstance().getColorStateList(textColorId));
                    } else {
                        textView.setTextColor(ThemeManager.getInstance().getColor(textColorId));
                    }
                }
            }

            {
                int textColorId = getThemeAttributeResource(attrs,
                        "textColorHighlight", hasStyle, textColorHighlightAttrs);
                if (textColorId != 0) {
                    textView.setHighlightColor(ThemeManager.getInstance().getColor(textColorId));
                }
            }
            {
                int textColorId = getThemeAttributeResource(attrs,
                        "textColorHint", hasStyle, textColorHintAttrs);
                if (textColorId != 0) {
                    textView.setHintTextColor(ThemeManager.getInstance().getColor(textColorId));
                }
            }

            if (view instanceof CompoundButton) {
                CompoundButton button = (CompoundButton) view;
                int buttonIconId = getThemeAttributeResource(attrs,
                        "button", hasStyle, buttonAttrs);
                if(buttonIconId != 0) {
                    button.setButtonDrawable(ThemeManager.getInstance().getDrawable(buttonIconId));
                }
                if(view instanceof Switch) {
                    Switch switchView = (Switch) view;
                    int thumbId = getThemeAttributeResource(attrs,
                            "thumb", hasStyle, thumbAttrs);
                    if(thumbId != 0) {
                        switchView.setThumbDrawable(ThemeManager.getInstance().getDrawable(thumbId));
                    }
                    int trackId = getThemeAttributeResource(attrs,
                            "track", hasStyle, trackAttrs);
                    if(trackId != 0) {
                        switchView.setTrackDrawable(ThemeManager.getInstance().getDrawable(trackId));
                    }
                }
            }
        } else if (view instanceof ProgressBar) {
            ProgressBar progressBar = (ProgressBar) view;
            int progressDrawableId = getThemeAttributeResource(attrs,
                    "progressDrawable", hasStyle, progressDrawableAttrs);
            if(progressDrawableId != 0) {
                progressBar.setProgressDrawable(ThemeManager.getInstance().getDrawable(progressDrawableId));
            }

            if(view instanceof SeekBar) {
                SeekBar seekBar = (SeekBar) view;
                int thumbId = getThemeAttributeResource(attrs,
                        "thumb", hasStyle, thumbAttrs);
                if(thumbId != 0) {
                    seekBar.setThumb(ThemeManager.getInstance().getDrawable(thumbId));
                }
            }
        }
        int backgroundId = getThemeAttributeResource(attrs,
                "background", hasStyle, backgroundAttrs);
        if(backgroundId != 0) {
            // A plain color background is replaced by a themed color, so it stays a ColorDrawable;
            // any other background, including none, is replaced by the themed drawable.
            if(view.getBackground() != null
                    && view.getBackground() instanceof ColorDrawable) {
                view.setBackgroundColor(ThemeManager.getInstance().getColor(backgroundId));
            } else {
                view.setBackground(ThemeManager.getInstance().getDrawable(backgroundId));
            }
        }
        return view;
    }

    private int getThemeAttributeResource(AttributeSet attrs,
                                          String attribute, boolean hasStyle, int[] styleAttrs) {
        int resId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android",
                attribute, 0);
        if (resId == 0) {
            if (hasStyle && styleAttrs != null) {
                TypedArray a = getContext().obtainStyledAttributes(attrs, styleAttrs);
                if (a != null) {
                    // getIndexCount counts only attributes that have a value, so 0 means the style
                    // does not set this attribute either.
                    if (a.getIndexCount() > 0) {
                        resId = a.getResourceId(0, 0);
                    }
                    // The TypedArray is recycled once its single value has been read, and it is
                    // not used afterwards.
                    a.recycle();
                }
            }
        }
        return resId;
    }
}
