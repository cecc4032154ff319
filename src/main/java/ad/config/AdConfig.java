package ad.config;

import android.app.Application;

/**
 * Static holder for the application and the native ad layout builder. Both stay null until init is
 * called.
 */
public class AdConfig {
    public static Application application;
    public static Builder config;

    public static class Builder {
        /**
         * Defaults are autoCancel true and animationId -1; the other ids default to 0.
         */
        public boolean autoCancel = true;
        public int bodyId;
        public int buttonId;
        public int iconId;
        public int layoutId;
        public int mediaId;
        public int size;
        public int animationId = -1;
        public int titleId;

        public Builder setLayoutId(int id) {
            this.layoutId = id;
            return this;
        }

        public Builder setTitleId(int id) {
            this.titleId = id;
            return this;
        }

        public Builder setIconId(int id) {
            this.iconId = id;
            return this;
        }

        public Builder setButtonId(int id) {
            this.buttonId = id;
            return this;
        }

        // Accepted for chaining only; the value is not stored
        public Builder setFlag(int f) {
            return this;
        }
    }

    /**
     * Replaces any earlier values. The builder is kept by reference, so later setter calls on it
     * still take effect.
     */
    public static void init(Application app, Builder b) {
        application = app;
        config = b;
    }
}
