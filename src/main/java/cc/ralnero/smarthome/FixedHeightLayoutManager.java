package cc.ralnero.smarthome;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Layout manager for the horizontal weather row in HomeFragment.
 */
public class FixedHeightLayoutManager extends LinearLayoutManager {
    public FixedHeightLayoutManager(Context context) {
        super(context);
    }

    // The list is measured by onMeasure below, after RecyclerView has counted the adapter's items.
    @Override
    public boolean isAutoMeasureEnabled() {
        return false;
    }

    // Sizes the list to the full width and the height of its first child
    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        if (state.getItemCount() == 0) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }
        View view = recycler.getViewForPosition(0);

        // When no view comes back for position 0, this pass measures nothing and sets no size.
        if (view != null) {
            measureChild(view, widthSpec, heightSpec);

            int width = View.MeasureSpec.getSize(widthSpec);
            int height = view.getMeasuredHeight();

            setMeasuredDimension(width, height);
        }
    }
}
