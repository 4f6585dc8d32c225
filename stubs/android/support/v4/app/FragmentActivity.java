// Stand-in for the Android support library's FragmentActivity: the framework Activity, with its
// fragment manager handed out as the support type.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
    /**
     * A new wrapper on each call, unlike the support library, which hands out the same manager.
     */
    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }
}
