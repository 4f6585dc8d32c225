// Stand-in for the Android support library's GridLayoutManager: spanCount columns.
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends RecyclerView.LayoutManager {
    public GridLayoutManager(Context context, int spanCount) {
        // No check that spanCount is at least 1, unlike the library, which throws.
        super(spanCount);
    }
}
