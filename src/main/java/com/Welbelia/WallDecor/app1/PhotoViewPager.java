package com.Welbelia.WallDecor.app1;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The photo viewers' pager.
 */
public class PhotoViewPager extends ViewPager {
    /** The page asked for, until it is selected. */
    Integer pendingPage;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Goes to the page without animation when smoothScroll is false. */
    public void showPage(int item, boolean smoothScroll) {
        // Recorded before setCurrentItem, which can notify page listeners before it returns.
        pendingPage = item;
        setCurrentItem(item, smoothScroll);
    }
}
