package ad.config;

import android.app.Application;

/**
 * Static holder for the application and the dialog style builder. Both stay null until init is
 * called.
 */
public class AdConfig {
    public static Application application;
    public static Builder config;

    public static class Builder {
        /**
         * Defaults are autoCancel true, animationId and lastItemBackground -1; the other ids
         * default to 0. buttonTextColor is a colour resource id.
         */
        public boolean autoCancel = true;
        public int bodyId;
        public int selectedBackground;
        public int confirmBackground;
        public int rootBackground;
        public int mediaId;
        public int size;
        public int animationId = -1;
        public int cancelBackground;
        public int buttonTextColor;
        public int deleteIcon;
        public int lastItemBackground = -1;
        public boolean dimOnShow;
        public int diamondIcon;

        public Builder setRootBackground(int id) {
            this.rootBackground = id;
            return this;
        }

        public Builder setCancelBackground(int id) {
            this.cancelBackground = id;
            return this;
        }

        public Builder setConfirmBackground(int id) {
            this.confirmBackground = id;
            return this;
        }

        public Builder setSelectedBackground(int id) {
            this.selectedBackground = id;
            return this;
        }

        public Builder setButtonTextColor(int id) {
            this.buttonTextColor = id;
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
