/*
 * Provides a ListView adapter base that holds the item list, inflates a row layout only when no
 * recycled view is given, and caches each row's child views. getView asks the subclass for a
 * layout, stores a ViewHolder in the view's tag and passes both to bindView, which fills the row
 * and must return the view. The mutators change the items list and call notifyDataSetChanged so
 * the list redraws. A CommonDialog is created on first use for showLoading and hideLoading.
 */
package com.garreria.zjrapp.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garreria.zjrapp.view.CommonDialog;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    public Context context;
    public List<T> items;
    private CommonDialog loadingDialog;

    public BaseListAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();// 避免出现空指针
    }

    public BaseListAdapter(Context context, List<T> items) {
        this.context = context;
        // The given list is kept as is, not copied, and may be null; getCount and getItem treat
        // null as empty.
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when items are inserted or removed.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder = null;

        if (view == null) {
            // Inflated with no parent, so layout params on the XML root are not applied.
            view = View.inflate(context, getLayoutId(position, getItemViewType(position)), null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            // Works because every recycled view was created in the branch above, so its tag is
            // always a ViewHolder.
            holder = (ViewHolder) view.getTag();
        }

        return bindView(position, view, parent, holder);
    }

    public abstract int getLayoutId(int position, int viewType);

    public abstract View bindView(int position, View view, ViewGroup parent, ViewHolder holder);

    public class ViewHolder {
        private SparseArray<View> views;
        private View itemView;

        public ViewHolder(View itemView) {
            views = new SparseArray<View>();
            this.itemView = itemView;
        }

        /**
         * Finds each id once per row view and caches it; the cast is unchecked, so asking for the
         * wrong view type fails with ClassCastException at the caller's assignment.
         */
        public <T extends View> T findView(int id) {
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }

            return (T) view;
        }
    }

    public void addAll(List<T> list) {
        if (list != null) {
            if (this.items == null) {
                // With no list yet, the passed list itself becomes the backing list, so later adds
                // also change the caller's list.
                this.items = list;
            } else {
                this.items.addAll(list);
            }
            notifyDataSetChanged();
        }
    }

    public void addItem(T entry) {
        if (entry != null) {
            if (this.items == null) {
                items = new ArrayList<>();
            }
            this.items.add(entry);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        if (items != null)
            items.clear();
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        try {
            // A position at or past the end is skipped; a negative position makes remove throw,
            // and the catch prints the stack trace.
            if (items != null && items.size() > position) {
                items.remove(position);
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();//防止对象空指针
        }
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * Creates the dialog on the first call with the adapter's context and reuses it afterwards.
     */
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new CommonDialog(context);
        }
        loadingDialog.showLoading();
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }
}
