/*
 * Shows a list of strings, one per row, in the text view of a dialog item layout.
 */
package com.garreria.zjrapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garreria.zjrapp.R;

public class TextItemAdapter extends BaseListAdapter<String> {
    public TextItemAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId(int position, int viewType) {
        return R.layout.dialog_item_text;
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent, ViewHolder holder) {
        TextView textView = holder.findView(R.id.txt_item);
        // The string is shown as is; a null item sets empty text.
        String item = items.get(position);
        textView.setText(item);
        return convertView;
    }
}
