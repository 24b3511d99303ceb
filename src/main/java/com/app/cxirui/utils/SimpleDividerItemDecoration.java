/*
 * Adds a one-line divider below each RecyclerView row. getItemOffsets reserves dividerHeight
 * pixels under every item, and onDraw paints a rectangle into that gap for each attached child.
 */
package com.app.cxirui.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.app.cxirui.R;

/**
 * Draws a thin line in the divider colour (1dp, at least 1px) under every RecyclerView item.
 */
public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int dividerHeight;

    public SimpleDividerItemDecoration(Context context) {
        // Truncates density to whole pixels with a floor of 1. For example, density 0.75 gives 0
        // and then 1, and 2.625 gives 2.
        dividerHeight = Math.max(1, (int) context.getResources().getDisplayMetrics().density);
        paint.setColor(ContextCompat.getColor(context, R.color.divider));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Without this gap, the line drawn from child.getBottom() would cover the top of the next
        // row.
        outRect.bottom = dividerHeight;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        // The line spans the parent's padded width, not each child's width.
        int right = parent.getWidth() - parent.getPaddingRight();
        // Only attached (laid-out) children are visited, so lines are drawn just for rows on
        // screen.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int top = child.getBottom();
            c.drawRect(left, top, right, top + dividerHeight, paint);
        }
    }
}
