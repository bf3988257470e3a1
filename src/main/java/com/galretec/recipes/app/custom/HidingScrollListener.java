package com.galretec.recipes.app.custom;

import android.support.v7.widget.RecyclerView;

/**
 * Calls onHide() once the list has scrolled more than HIDE_THRESHOLD pixels down, and onShow()
 * once it has scrolled more than that back up, as FragmentRecipe does inline. onDismiss() is
 * called each time a scroll starts.
 */
public abstract class HidingScrollListener extends RecyclerView.OnScrollListener {

    private static final int HIDE_THRESHOLD = 20;
    private int scrolledDistance = 0;
    private boolean controlsVisible = true;
    private int scrollState = RecyclerView.SCROLL_STATE_IDLE;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        if (scrolledDistance > HIDE_THRESHOLD && controlsVisible) {
            onHide();
            controlsVisible = false;
            scrolledDistance = 0;
        }

        if (scrolledDistance < -HIDE_THRESHOLD && !controlsVisible) {
            onShow();
            controlsVisible = true;
            scrolledDistance = 0;
        }

        if ((controlsVisible && dy > 0) || (!controlsVisible && dy < 0)) {
            scrolledDistance += dy;
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // A drag turning into a fling is the same scroll, so only leaving idle counts.
        if (scrollState == RecyclerView.SCROLL_STATE_IDLE && newState != RecyclerView.SCROLL_STATE_IDLE) {
            onDismiss();
        }
        scrollState = newState;
    }

    public abstract void onHide();

    public abstract void onShow();

    public abstract void onDismiss();
}
