/*
 * Builds the home screen's list in the setContentView() hook that AndromoActivity.onCreate calls.
 * It resolves each gallery title string, shows the titles in a plain list, and starts the screen
 * at the same position in SCREENS when a row is tapped. The screen names itself for analytics with
 * the app name and keeps the toolbar. It offers Up only if activity_000_classes names another
 * declared screen.
 */
package com.Welbelia.WallDecor.app1;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The home screen: lists the galleries by their titles and opens the one tapped.
 */
public class MainActivity extends AndromoActivity {
    /**
     * TITLES and SCREENS are parallel arrays: a tap at position i opens SCREENS[i], so both must
     * keep the same length and order.
     */
    private static final int[] TITLES = { R.string.Gallery42502_activity_title, R.string.Gallery42503_activity_title,
            R.string.Gallery42505_activity_title, R.string.Gallery42506_activity_title,
            R.string.Gallery42507_activity_title };
    // Gallery42502 has no index screen, so its viewer opens directly.
    private static final Class<?>[] SCREENS = { Gallery42502_Content.class, Gallery42503.class, Gallery42505.class,
            Gallery42506.class, Gallery42507.class };

    @Override
    protected void setContentView() {
        String[] titles = new String[TITLES.length];
        for (int i = 0; i < TITLES.length; i++) {
            titles[i] = getString(TITLES[i]);
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The gallery is started directly, not through ActivityLauncher, so no
                // interstitial is shown first.
                startActivity(new Intent(MainActivity.this, SCREENS[position]));
            }
        });
        setContentView(list);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.app_name);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Home";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // The style argument is passed on, but NavigationHelper does not read it; Up depends only
        // on findParent.
        return new AndromoActivity.NavigationHelper().isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }
}
