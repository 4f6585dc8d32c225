/*
 * A RecyclerView that drops its adapter each time it is detached from the window, so the adapter
 * and its item views are let go once the view leaves the screen.
 */
package com.Welbelia.WallDecor.app1;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView {
    public DetachingRecyclerView(Context context) {
        super(context);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Passing true also removes and recycles the item views currently shown, not just the
        // adapter reference.
        swapAdapter(null, true);
    }
}
