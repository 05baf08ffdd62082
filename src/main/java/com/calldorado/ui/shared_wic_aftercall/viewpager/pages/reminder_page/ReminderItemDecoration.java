/*
 * Gives each RecyclerView item a margin of spacing pixels on its left, right and bottom. The item
 * at layout position 0 has its top offset forced to 0. Every other item keeps whatever top value
 * outRect already holds.
 */
package com.calldorado.ui.shared_wic_aftercall.viewpager.pages.reminder_page;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public final class ReminderItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public ReminderItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (parent.getChildLayoutPosition(view) == 0) {
            outRect.top = 0;
        }

        outRect.left = spacing;
        outRect.right = spacing;
        outRect.bottom = spacing;

    }
}
