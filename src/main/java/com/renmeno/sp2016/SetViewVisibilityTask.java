/*
 * Shows or hides the activity's overlay view; false uses GONE rather than INVISIBLE, so the hidden
 * overlay takes up no layout space.
 */
package com.renmeno.sp2016;

import android.view.View;

class SetViewVisibilityTask implements Runnable {
    final MainActivity activity;
    private final boolean visible;

    SetViewVisibilityTask(MainActivity activity, boolean visible) {
        this.activity = activity;
        this.visible = visible;
    }

    public void run() {
        this.activity.overlayView.setVisibility(this.visible ? View.VISIBLE : View.GONE);
    }
}
