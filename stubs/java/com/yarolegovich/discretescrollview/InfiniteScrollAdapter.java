// Stand-in for DiscreteScrollView's endless adapter (not served): repeats the wrapped adapter's items
// without end in both directions, starting in the middle on the wrapped adapter's first item.
package com.yarolegovich.discretescrollview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class InfiniteScrollAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    private final RecyclerView.Adapter<T> wrapped;
    private RecyclerView recyclerView;

    public InfiniteScrollAdapter(RecyclerView.Adapter<T> wrapped) {
        this.wrapped = wrapped;
        wrapped.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // This stub accepts any RecyclerView, unlike DiscreteScrollView's own class, which throws
        // when it is attached to anything but a DiscreteScrollView; here getRealCurrentPosition
        // then returns NO_POSITION.
        this.recyclerView = recyclerView;
        wrapped.onAttachedToRecyclerView(recyclerView);
        int realCount = wrapped.getItemCount();
        if (realCount > 1) {
            int middle = Integer.MAX_VALUE / 2;
            recyclerView.scrollToPosition(middle - middle % realCount);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        wrapped.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    @Override
    public T onCreateViewHolder(ViewGroup parent, int viewType) {
        return wrapped.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(T holder, int position) {
        wrapped.onBindViewHolder(holder, getRealPosition(position));
    }

    @Override
    public int getItemViewType(int position) {
        return wrapped.getItemViewType(getRealPosition(position));
    }

    @Override
    public int getItemCount() {
        int realCount = wrapped.getItemCount();
        return realCount <= 1 ? realCount : Integer.MAX_VALUE;
    }

    private int getRealPosition(int position) {
        int realCount = wrapped.getItemCount();
        return realCount == 0 ? RecyclerView.NO_POSITION : position % realCount;
    }

    /** The wrapped adapter's position of the centered item, or NO_POSITION. */
    public int getRealCurrentPosition() {
        if (!(recyclerView instanceof DiscreteScrollView)) {
            return RecyclerView.NO_POSITION;
        }
        int current = ((DiscreteScrollView) recyclerView).getCurrentItem();
        return current == RecyclerView.NO_POSITION ? current : getRealPosition(current);
    }
}
