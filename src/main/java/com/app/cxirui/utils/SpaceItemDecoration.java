/*
 * Sets RecyclerView item offsets in one of two modes, chosen by the constructor used: a grid mode
 * when count is positive, and otherwise a single-side mode keyed by the direction string.
 */
package com.app.cxirui.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {


    private boolean isHorizontal = false;
    private int space;
    private int count;
    private String direction = "";

    public static final String RIGHT = "right";
    public static final String LEFT = "left";
    public static final String TOP = "top";
    public static final String BOTTOM = "bottom";

    /**
     * @param space is a space between every item;
     */
    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    public SpaceItemDecoration(int space, int count) {
        this.space = space;
        this.count = count;
    }


    public SpaceItemDecoration(int space, int count, boolean isHorizontal) {
        this.space = space;
        this.count = count;
        this.isHorizontal = isHorizontal;
    }

    public SpaceItemDecoration(int space, String direction) {
        this.space = space;
        this.direction = direction;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {


        // In grid mode every item gets bottom space, plus left space when isHorizontal is set.
        // Items whose layout position is a multiple of count, the first column, then get left 0.
        // With count 3, positions 0, 3 and 6 get no left offset.
        if (count > 0) {

            if (isHorizontal) {
                outRect.left = space;
            }
            outRect.bottom = space;


            if (parent.getChildLayoutPosition(view) % count == 0) {
                outRect.left = 0;
            }
        } else {

            // Without a positive count, only the side named by direction gets space. TOP, the
            // empty default and any unknown string fall through to the default case, which puts
            // space above every item except adapter position 0.
            switch (direction) {
                case RIGHT:
                    outRect.right = space;
                    break;
                case LEFT:
                    outRect.left = space;
                    break;
                case BOTTOM:
                    outRect.bottom = space;
                    break;
                default:
                    if (parent.getChildPosition(view) != 0) {
                        outRect.top = space;
                    }
                    break;
            }

        }

    }
}
