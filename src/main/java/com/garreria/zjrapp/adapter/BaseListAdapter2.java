/*
 * Adapts a generic list to a RecyclerView. Subclasses give a layout id per view type and bind each
 * row, while this class inflates rows, counts items and wraps list edits with the matching change
 * notifications. onCreateViewHolder inflates the layout from getLayoutId into a BaseViewHolder
 * that carries the current click listener, and onBindViewHolder passes the holder and position on
 * to bindItem. The item list may be null: the count is then zero, addAll adopts the given list,
 * and insertItem creates a new one.
 */
package com.garreria.zjrapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter2<T> extends RecyclerView.Adapter {
    private OnItemClickListener listener;
    protected List<T> items;
    protected Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder is declared to return a BaseViewHolder.
        bindViewHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public BaseListAdapter2(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    public BaseListAdapter2(Context context, List<T> items) {
        this.context = context;
        // Stores the given list itself, not a copy, so edits here change the caller's list and the
        // reverse; a null list is allowed.
        this.items = items;
    }

    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView adds the row itself. The listener is read now,
        // so a listener set later does not reach holders that already exist.
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType),parent, false);
        return new BaseViewHolder(listener,view);
    }

    public void bindViewHolder(BaseViewHolder holder, int position) {
        bindItem(holder,position);
    }

    public abstract int getLayoutId(int viewType);

    public abstract void bindItem(BaseViewHolder holder, int position);

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void addAll(List<T> items) {
        if (items != null) {
            // Start is taken before adding, e.g. 3 old items plus 2 new gives an inserted range of
            // 3..4.
            int start = getItemCount();
            if (this.items == null) {
                // With no list yet, the caller's list is adopted as is rather than copied.
                this.items = items;
            } else {
                this.items.addAll(items);
            }
            notifyItemRangeInserted(start, items.size());
        }
    }

    public void addItem(T t) {
        insertItem(t, getItemCount());
    }

    public void insertItem(T t, int position) {
        // A null item or a position outside 0..count is ignored without notice. A position equal
        // to the count appends, which is how addItem works.
        if (t != null && position >= 0 && position <= getItemCount()) {
            if (items == null) {
                items = new ArrayList<>();
            }
            items.add(position, t);
            notifyItemInserted(position);
        }
    }

    public void clear() {
        if(items!=null){
            items.clear();
        }
        // Notifies even when the list was null, so a full rebind always follows.
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        if (position >= 0 && position < getItemCount() && items != null) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    public List<T> getItems() {
        // Returns the live list; edits made through it send no change notification.
        return items;
    }

    public OnItemClickListener getOnItemClickListener() {
        return this.listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private OnItemClickListener listener;
        // Views already looked up, keyed by id
        private SparseArray<View> views = new SparseArray();

        public BaseViewHolder(OnItemClickListener mlistener,View view) {
            super(view);
            // Without a listener the row gets no click handler at all.
            if (mlistener != null) {
                itemView.setOnClickListener(this);
            }
            listener = mlistener;
        }

        /**
         * Caches each lookup by id. An id that is not found caches null, so it is looked up again
         * on every call. The cast to T is unchecked, so a wrong type only fails where the result
         * is used.
         */
        public <T extends View> T findView(int id) {
            View view = this.views.get(id);
            if(view == null) {
                view = this.itemView.findViewById(id);
                this.views.put(id, view);
            }

            return (T) view;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The position is read at click time, so it reflects moves made after binding.
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
