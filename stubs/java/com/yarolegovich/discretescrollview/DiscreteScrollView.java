// Stand-in for DiscreteScrollView (not served): a RecyclerView that lays its items out in a row, snaps
// the nearest item to the center and lets a transformer restyle items by their distance from it.
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.yarolegovich.discretescrollview.transform.DiscreteScrollItemTransformer;

public class DiscreteScrollView extends RecyclerView {

    /**
     * Never called in this stub, which gives no way to add such a listener, unlike the library,
     * which reports scroll start, progress and end to added listeners.
     */
    public interface ScrollStateChangeListener<T extends ViewHolder> {
        void onScrollStart(T currentItemHolder, int adapterPosition);

        void onScrollEnd(T currentItemHolder, int adapterPosition);

        void onScroll(float scrollPosition, int currentPosition, int newPosition, T currentHolder, T newCurrent);
    }

    /**
     * Never called here either; the library reports each change of the centered item to added
     * listeners.
     */
    public interface OnItemChangedListener<T extends ViewHolder> {
        void onCurrentItemChanged(T viewHolder, int adapterPosition);
    }

    private final LinearLayoutManager layoutManager;
    private final PagerSnapHelper snapHelper = new PagerSnapHelper() {
        @Override
        protected SmoothScroller createScroller(LayoutManager lm) {
            return new LinearSmoothScroller(getContext()) {
                @Override
                protected void onTargetFound(View targetView, State state, Action action) {
                    int[] distance = calculateDistanceToFinalSnap(layoutManager, targetView);
                    if (distance != null) {
                        action.update(distance[0], distance[1], itemTransitionTimeMillis, mDecelerateInterpolator);
                    }
                }
            };
        }
    };
    private DiscreteScrollItemTransformer itemTransformer;
    private int itemTransitionTimeMillis = 150;

    public DiscreteScrollView(Context context) {
        this(context, null);
    }

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscreteScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(layoutManager);
        snapHelper.attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                applyTransformer();
            }
        });
    }

    public void setOrientation(DSVOrientation orientation) {
        // The argument is ignored and the row stays horizontal, unlike the library, which can also
        // lay items out vertically.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    }

    /** How long the move to the next snapped item takes. */
    public void setItemTransitionTimeMillis(int millis) {
        itemTransitionTimeMillis = millis;
    }

    public void setItemTransformer(DiscreteScrollItemTransformer transformer) {
        itemTransformer = transformer;
        applyTransformer();
    }

    /** The adapter position of the centered item, or NO_POSITION. */
    public int getCurrentItem() {
        View center = snapHelper.findSnapView(layoutManager);
        return center != null ? getChildAdapterPosition(center) : NO_POSITION;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        View center = snapHelper.findSnapView(layoutManager);
        if (center != null && getScrollState() == SCROLL_STATE_IDLE) {
            int[] distance = snapHelper.calculateDistanceToFinalSnap(layoutManager, center);
            if (distance != null && (distance[0] != 0 || distance[1] != 0)) {
                // the first layout starts items at the edge: bring the nearest one to the center
                post(() -> scrollBy(distance[0], distance[1]));
            }
        }
        applyTransformer();
    }

    private void applyTransformer() {
        if (itemTransformer == null) {
            return;
        }
        float center = getWidth() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float childCenter = (child.getLeft() + child.getRight()) / 2f + child.getTranslationX();
            float position = child.getWidth() > 0 ? (childCenter - center) / child.getWidth() : 0f;
            itemTransformer.transformItem(child, position);
        }
    }
}
