/*
 * Collection screen that only inflates act_collection; every setup hook is left empty, so it has
 * no views, listeners or data.
 */
package com.garreria.zjrapp.activity;

import com.garreria.zjrapp.R;

public class CollectionActivity extends BaseActivity {
    @Override
    protected void initParams() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_collection;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }
}
