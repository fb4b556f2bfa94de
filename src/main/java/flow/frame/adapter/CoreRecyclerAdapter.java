/*
 * Keeps its own copy of the items in mItems: display replaces them, and getItemCount and
 * onBindViewHolder read them. onCreateViewHolder wires one click listener per holder, which
 * reports the holder's current adapter position to mOnItemClickListener. display sends no change
 * notification, so the caller must call a notify method afterwards or the RecyclerView keeps
 * showing the old rows.
 */
package flow.frame.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import flow.frame.util.DataUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items. A subclass makes each item's view and binds an
 * item to it; clicks on an item's view go to the OnItemClickListener.
 */
public abstract class CoreRecyclerAdapter<T> extends RecyclerView.Adapter<CoreRecyclerAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(ViewGroup parent, View v, int adapterPosition);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    private final List<T> mItems = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    protected abstract View onCreateItemView(ViewGroup parent, int viewType);

    protected abstract void onBindItem(View itemView, T item, int position);

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Replaces the items; the caller notifies the change.
     */
    public void display(List<T> items) {
        // Clearing before adding means that passing null empties the adapter.
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
    }

    public T getItem(int position) {
        return DataUtil.get(mItems, position);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // The listener is set once per holder, not on each bind, so the position is looked up at
        // click time instead of being captured here.
        final ViewHolder holder = new ViewHolder(onCreateItemView(parent, viewType));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // The position is NO_POSITION when the item was removed or the data changed before
                // layout; such clicks are dropped, as are all clicks while no listener is set.
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(parent, v, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        onBindItem(holder.itemView, getItem(position), position);
    }
}
