package com.Welbelia.WallDecor.app1;

import android.app.ActionBar;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;

/**
 * Base of every screen: applies the detail style, sets the screen's layout through the
 * setContentView() hook, and shows the action bar with Up to the parent screen.
 */
public abstract class AndromoActivity extends FragmentActivity {

    /**
     * Tells whether an activity's parent list names a screen the app declares, other than the
     * activity itself.
     */
    public static class NavigationHelper {
        public boolean isParentReachable(AndromoActivity activity, String style) {
            return findParent(activity) != null;
        }
    }

    /**
     * Returns the first name in the parent list that is not this activity's own class and that the
     * package manager resolves, or null if none qualifies.
     */
    private static String findParent(AndromoActivity activity) {
        for (String name : activity.getParentClassNamesArray()) {
            // Skipping the activity's own class keeps a screen from becoming its own Up target.
            if (!name.equals(activity.getClass().getName())) {
                try {
                    // Throws NameNotFoundException for a name the app does not declare; that name
                    // is skipped and the next one tried.
                    activity.getPackageManager().getActivityInfo(new ComponentName(activity, name), 0);
                    return name;
                } catch (PackageManager.NameNotFoundException e) {
                    // Not a screen of this app.
                }
            }
        }
        return null;
    }

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    protected abstract void setContentView();

    /**
     * Subclasses may return another detail style; it only applies when isDetailActivity is true.
     */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    /** Called when an interstitial this screen launched is over. */
    public void onDelayedAdLoad() {
    }

    protected void setToolbarTitle(int resId) {
        setTitle(resId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The style goes onto the theme before super.onCreate and the layout, so the window and
        // views are built with it.
        if (isDetailActivity()) {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            if (isToolbarEnabled()) {
                actionBar.show();
                actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
            } else {
                actionBar.hide();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up acts only when a parent resolves, so findParent is non-null here. CLEAR_TOP returns
        // to an existing parent instead of stacking a new one, and finish drops this screen.
        if (item.getItemId() == android.R.id.home && isParentReachable()) {
            startActivity(new Intent().setClassName(this, findParent(this)).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
