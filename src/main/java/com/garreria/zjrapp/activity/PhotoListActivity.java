/*
 * Shows a grid of image paths received in the launch bundle, with an optional title. Tapping a
 * cell opens the image browser on the full list at that index.
 */
package com.garreria.zjrapp.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.garreria.zjrapp.R;
import com.garreria.zjrapp.adapter.SquareImageAdapter;
import com.garreria.zjrapp.view.TitleView;

import java.util.ArrayList;

public class PhotoListActivity extends BaseActivity {

    private TitleView titleView;
    private GridView gridView;
    private String title;
    private SquareImageAdapter photoAdapter;
    /**
     * Starts empty but is replaced by the bundle value in initParams, which is null when the key
     * is missing.
     */
    private ArrayList<String> photoList = new ArrayList<>();

    @Override
    protected void initParams() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            title = bundle.getString(getString(R.string.intent_key_name));
            // Unchecked cast: the sender must store an ArrayList of strings under this key.
            photoList = (ArrayList<String>) bundle.getSerializable(getString(R.string.intent_key_data));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_photo_list;
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findViewById(R.id.view_title);
        gridView = (GridView) findViewById(R.id.gridview);
    }

    @Override
    protected void initListener() {
        titleView.setLeftBackClick();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
                // Passes the whole list and the tapped index, so the browser can page through
                // every photo.
                ImageBrowseActivity.start(activity, photoList, pos);
            }
        });
    }

    @Override
    protected void initData() {
        // Without a title the layout's default title stays.
        if (!TextUtils.isEmpty(title)) {
            titleView.setTitle(title);
        }
        photoAdapter = new SquareImageAdapter(activity);
        gridView.setAdapter(photoAdapter);
        photoAdapter.addAll(photoList);
    }
}
