/*
 * A ThemeItem page that presents ThemeCard options in a grid: createView() hands this item, its
 * title and a fixed column count of 3 to a new GridPanel and returns that panel's root view. The
 * cards and the selection callback are held through setters, and refresh() forwards to the panel
 * built by the latest createView() call.
 */
package app.dialog.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class ThemeCardMenu extends ThemeSettingsDialog.ThemeItem {
    List<ThemeCard> cards;
    SelectionCallback selectionCallback;
    /**
     * Fixed at 3; no method of this class changes it.
     */
    private int columns = 3;
    List<ImageView.ScaleType> scaleTypes;
    GridPanel gridPanel;

    public void setCards(List<ThemeCard> cards) {
        this.cards = cards;
    }

    public void setSelectionCallback(SelectionCallback selectionCallback) {
        this.selectionCallback = selectionCallback;
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        // Each call replaces gridPanel, so refresh() reaches only the newest panel.
        gridPanel = new GridPanel(context, this, title, columns);
        return gridPanel.getRootView();
    }

    /**
     * Only valid after createView, since gridPanel is null until then.
     */
    public void refresh() {
        gridPanel.refresh();
    }

    public static class ThemeCard extends ThemeSettingsDialog.ThemeOption {
        public boolean checkable = false;
        public int cardColor;
        public int iconRes;
        public int diamondCost;
        public int lockIconRes;
        public boolean checked = false;
        public Drawable normalBackground;
        public Drawable selectedBackground;

        /**
         * Returns this so calls can be chained while building a card.
         */
        public ThemeCard withCardColor(int color) {
            this.cardColor = color;
            return this;
        }
    }
}
