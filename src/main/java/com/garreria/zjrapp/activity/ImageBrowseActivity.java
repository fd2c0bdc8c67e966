/*
 * Pages full screen through a list of image URLs passed in the launch bundle, starting at a given
 * index. A position label follows the current page, and a tap on any image closes the screen.
 */
package com.garreria.zjrapp.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garreria.zjrapp.R;
import com.garreria.zjrapp.utils.IntentUtils;
import com.garreria.zjrapp.utils.imagedisplay.ImageLoader2;

import java.util.ArrayList;

/**
 * 图片浏览：全屏分页显示图片，从传入的位置开始，点击图片关闭
 */
public class ImageBrowseActivity extends BaseActivity {

    private ViewPager viewPager;
    private TextView indexText;
    /**
     * Starts empty and is replaced only by a non-null list from the extras, so the adapter always
     * has a list to size from.
     */
    private ArrayList<String> urls = new ArrayList<>();
    /**
     * Bundle.getInt returns 0 when the key is absent, so browsing then starts at the first image.
     */
    private int position;

    public static void start(Context context, ArrayList<String> urls, int position) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(context.getString(R.string.intent_key_data), urls);
        bundle.putInt(context.getString(R.string.intent_key_integer), position);
        IntentUtils.startActivityWithBundle(context, ImageBrowseActivity.class, bundle);
    }

    @Override
    protected void initParams() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            ArrayList<String> list = bundle.getStringArrayList(getString(R.string.intent_key_data));
            if (list != null) {
                urls = list;
            }
            position = bundle.getInt(getString(R.string.intent_key_integer));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_image_browse;
    }

    @Override
    protected void initView() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        indexText = (TextView) findViewById(R.id.txt_index);
    }

    @Override
    protected void initListener() {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int pos) {
                showIndex(pos);
            }
        });
    }

    @Override
    protected void initData() {
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int pos) {
                ImageView imageView = new ImageView(activity);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                ImageLoader2.load(urls.get(pos), imageView, activity);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int pos, Object object) {
                container.removeView((View) object);
            }
        });
        // Jumps without animation; ViewPager clamps an index outside the adapter's range. The
        // label then reads getCurrentItem, so it matches the page actually shown. It is set
        // directly because onPageSelected is not delivered when the target is already the current
        // page, as with position 0.
        viewPager.setCurrentItem(position, false);
        showIndex(viewPager.getCurrentItem());
    }

    private void showIndex(int pos) {
        // The page number is shown 1-based: on the page at index 2 of 5 URLs the format gets 3 and
        // 5.
        indexText.setText(getString(R.string.image_browse_index, pos + 1, urls.size()));
    }
}
