/*
 * Gives RecyclerView items spacing offsets of half the configured spacing per side, so two
 * neighbouring items add up to the full amount. In a grid with more than one span, single-span
 * cells get the half on all four sides; other items, including those in non-grid layouts and cells
 * wider than one span, get it only above and below.
 */
package com.galnono.android.game.library.ui.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public SpacingItemDecoration(int spacing) {
        setSpacing(spacing);
    }

    public void setSpacing(int spacing) {
        // Stored halved, using integer division: a spacing of 10 becomes 5 per side, and 7 becomes
        // 3, so odd values lose one pixel in total.
        this.spacing = spacing / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount = 1;
        int spanSize = 1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            int position = parent.getChildAdapterPosition(view);
            spanSize = ((GridLayoutManager) layoutManager).getSpanSizeLookup().getSpanSize(position);
        }

        // Single-span cells in a multi-column grid get spacing on every side
        if (spanCount > 1 && spanSize == 1)
            outRect.set(spacing, spacing, spacing, spacing);
        else
            outRect.set(0, spacing, 0, spacing);

    }
}
