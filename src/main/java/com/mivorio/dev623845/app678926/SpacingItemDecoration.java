/*
 * Converts the spacing from dp to pixels once, in the constructor, and gives every item the same
 * offset on all four sides.
 */
package com.mivorio.dev623845.app678926;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Equal spacing round each grid cell: half of it on every side, so neighbours sit one spacing apart.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int halfSpacing;

    public SpacingItemDecoration(Context context, float dp) {
        // The pixel value is halved, then truncated to an int. For example, 8 dp at density 2.0 is
        // 16 px, so each side gets 8 px, while 15 px would give 7. Cells at the outer edge get
        // only the half spacing.
        halfSpacing = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
