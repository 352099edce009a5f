/*
 * Gives every item the same inset on all four sides. Two neighbouring items therefore sit 2 ×
 * space apart, while the grid's outer edge gets a single space.
 */
package com.ar.ixlefen.maker.galaxy.s.util;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts the same space, in pixels, on every side of each grid item.
 */
public class EqualSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int mSpace;

    public EqualSpaceItemDecoration(int space) {
        mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(mSpace, mSpace, mSpace, mSpace);
    }
}
