/*
 * Binds comment rows: avatar, user name, star rating, time, text and an optional grid of images.
 * The image field is a comma-separated string. It is split into a list, shown through a new
 * ImageAdapter in the row's grid, and tapping an image opens ImageBrowseActivity with the whole
 * list at that index.
 */
package com.garreria.zjrapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.garreria.zjrapp.R;
import com.garreria.zjrapp.activity.ImageBrowseActivity;
import com.garreria.zjrapp.model.CommendListModel;
import com.garreria.zjrapp.utils.imagedisplay.ImageLoader2;
import com.garreria.zjrapp.view.CircleImageView;
import com.garreria.zjrapp.view.CustomGridView;
import com.garreria.zjrapp.view.RatingBar;

import java.util.ArrayList;

public class CommendListAdapter extends BaseListAdapter<CommendListModel.ListBean> {
    public CommendListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId(int position, int viewType) {
        return R.layout.item_commend_list;
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent, ViewHolder holder) {
        CircleImageView img_portrait = holder.findView(R.id.img_portrait);//头像
        TextView txt_name = holder.findView(R.id.txt_name);//名称
        RatingBar ratingBar = holder.findView(R.id.ratingBar);//评分
        TextView txt_date = holder.findView(R.id.txt_date);//时间
        TextView txt_content = holder.findView(R.id.txt_content);//内容
        CustomGridView customGridView = holder.findView(R.id.gridview);//九宫格

        CommendListModel.ListBean listBean = items.get(position);
        ImageLoader2.load(listBean.getAvatar(), img_portrait, context);
        txt_name.setText(listBean.getUser_name());
        ratingBar.setStar(listBean.getStar());
        txt_date.setText(listBean.getAdd_time());
        txt_content.setText(listBean.getComment());

        String img = listBean.getImg();
        // A null or empty image string hides the grid.
        if(!TextUtils.isEmpty(img)) {
            ArrayList<String> img_list = new ArrayList<>();
            // For example, "a.jpg,b.jpg" gives two images. A string made only of commas splits
            // into an empty array, which also hides the grid.
            String[] imgStrs = img.split(",");
            if(imgStrs.length > 0) {
                customGridView.setVisibility(View.VISIBLE);
                for (int i = 0; i < imgStrs.length; i++) {
                    img_list.add(imgStrs[i]);
                }
                // A new adapter is made on each bind, so a recycled row keeps none of its earlier
                // images.
                ImageAdapter imageAdapter = new ImageAdapter(context);
                customGridView.setAdapter(imageAdapter);
                imageAdapter.addAll(img_list);
                customGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // This position is the tapped image's index in the grid, and it shadows
                        // the row position.
                        ImageBrowseActivity.start(context,img_list,position);
                    }
                });
            }else {
                customGridView.setVisibility(View.GONE);
            }
        }else {
            customGridView.setVisibility(View.GONE);
        }
        return convertView;
    }
}
