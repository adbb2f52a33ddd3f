package cc.ralnero.smarthome;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.cl;
import android.support.v7.widget.cr;
import android.view.View;

/**
 * Layout manager for the horizontal weather row in HomeFragment.
 */
public class FixedHeightLayoutManager extends LinearLayoutManager {
    public FixedHeightLayoutManager(Context context) {
        super(context);
    }

    // Sizes the list to the full width and the height of its first child
    @Override
    public void a(cl recycler, cr state, int widthSpec, int heightSpec) {
        View view = recycler.b(0);

        // When no view comes back for position 0, this pass measures nothing and sets no size.
        if (view != null) {
            a(view, widthSpec, heightSpec);

            int width = View.MeasureSpec.getSize(widthSpec);
            int height = view.getMeasuredHeight();

            b(width, height);
        }
    }
}
