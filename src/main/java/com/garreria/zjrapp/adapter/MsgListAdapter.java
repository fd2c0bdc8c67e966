/*
 * Binds message rows, each a SwipeLayout with a title, time, content and a delete button. All rows
 * share one set of open SwipeLayouts: a layout is added when it reports onOpen and removed on
 * onClose. onOpenOther closes every recorded layout and empties the set. Row taps and delete taps
 * go to the OnMsgItemListener set through setListener.
 */
package com.garreria.zjrapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garreria.zjrapp.R;
import com.garreria.zjrapp.model.MsgModel;
import com.garreria.zjrapp.view.SwipeLayout;

import java.util.HashSet;

public class MsgListAdapter extends BaseListAdapter<MsgModel.ListBean> {

    OnMsgItemListener listener;

    /**
     * Shared by the swipe callbacks of every row. As a HashSet, it holds a layout reported open
     * twice only once.
     */
    private HashSet<SwipeLayout> openLayouts=new HashSet<>();


    public MsgListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId(int position, int viewType) {
        return R.layout.item_msg_list;
    }

    @Override
    public View bindView(final int position, View convertView, ViewGroup parent, ViewHolder holder) {
        final SwipeLayout swipeLayout = (SwipeLayout) holder.findView(R.id.swipelayour);
        TextView txtName = (TextView) holder.findView(R.id.txt_name);
        TextView txtDate = (TextView) holder.findView(R.id.txt_date);
        TextView txtContent = (TextView) holder.findView(R.id.txt_content);
        TextView txtDelete = (TextView) holder.findView(R.id.txt_delete);

        final MsgModel.ListBean bean = items.get(position);

        txtName.setText(bean.getTitle());
        txtDate.setText(bean.getAdd_time());
        txtContent.setText(bean.getContent());
        // Swiping is switched off each time a row is bound, whatever state the recycled
        // SwipeLayout had.
        swipeLayout.setSwipeEnabled(false);
        swipeLayout.setOnSwipeChangeListener(new SwipeLayout.OnSwipeChangeListener() {
            @Override
            public void onStartOpen(SwipeLayout swipeLayout) {
                
            }

            @Override
            public void onOpen(SwipeLayout swipeLayout) {
                openLayouts.add(swipeLayout);
            }

            @Override
            public void onStartClose(SwipeLayout swipeLayout) {

            }

            @Override
            public void onClose(SwipeLayout swipeLayout) {
                openLayouts.remove(swipeLayout);
            }

            @Override
            public void onItemSwipeClick(SwipeLayout swipeLayout) {
                if (listener != null) {
                    // The position and bean are the ones captured when this row was last bound,
                    // because a new listener is attached on every bind.
                    listener.onItemClick(position, bean);
                }
            }



            @Override
            public void onOpenOther(SwipeLayout swipeLayout) {
                // Each recorded open layout is closed, then the set is emptied so no entries from
                // earlier opens stay behind.
                for (SwipeLayout openLayout:openLayouts) {
                    openLayout.close();
                }
                openLayouts.clear();
            }
        });
        txtDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Only the message id from getMid is passed on; removing the row from items is
                    // left to the listener.
                    listener.onDeleteClick(position, bean.getMid());
                }
            }
        });
        return convertView;
    }

    public void setListener(OnMsgItemListener listener) {
        this.listener = listener;
    }

    public interface OnMsgItemListener {

        void onItemClick(int position, MsgModel.ListBean bean);

        void onDeleteClick(int position, String msgId);

    }
}
