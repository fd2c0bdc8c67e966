/*
 * Lets the user pick shop types from a grid loaded from the server and saves the chosen ids as one
 * comma-separated string. The previously chosen ids arrive as a single comma-separated extra. When
 * the list loads, each matching entry is marked selected before it is handed to the adapter. The
 * save button in the title bar walks the adapter's items, joins the selected ids and sends them
 * through editUserInfo. On success it posts an update_user_info event and closes.
 */
package com.garreria.zjrapp.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;

import com.android.volley.VolleyError;
import com.garreria.zjrapp.R;
import com.garreria.zjrapp.adapter.ShopTypeAdapter;
import com.garreria.zjrapp.http.ResultCallback;
import com.garreria.zjrapp.http.ApiRequests;
import com.garreria.zjrapp.model.BaseActModel;
import com.garreria.zjrapp.model.ShopTypeModel;
import com.garreria.zjrapp.utils.EventBusUtils;
import com.garreria.zjrapp.view.EmptyView;
import com.garreria.zjrapp.view.TitleView;

import java.util.List;

public class UpdateShopTypeActivity extends BaseActivity {

    private TitleView titleView;
    private GridView gridView;

    private ShopTypeAdapter adapter;

    /**
     * Comma-separated ids from the intent, such as "3,7"; if this is null or empty, nothing starts
     * selected.
     */
    private String selectedIds;

    @Override
    protected void initParams() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            selectedIds = bundle.getString(getString(R.string.intent_key_data));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_update_shop_type;
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findViewById(R.id.view_title);
        gridView = (GridView) findViewById(R.id.gridview);
    }

    @Override
    protected void initListener() {
        titleView.setLeftBackClick();

        titleView.setRightBtnTxt2(getString(R.string.save), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection state is stored on the adapter's items, so this reads whatever has
                // been toggled in the grid.
                List<ShopTypeModel.ListBean> dataList = adapter.getItems();
                if (dataList != null && dataList.size() > 0) {
                    String idStr = "";
                    for (int i = 0; i < dataList.size(); i++) {
                        ShopTypeModel.ListBean bean = dataList.get(i);
                        if (bean.getIsSelected()) {
                            idStr += bean.getId() + ",";
                        }
                    }

                    // Each selected id is followed by a comma, so the last character is cut off:
                    // ids 3 and 7 give "3,7," and then "3,7". With nothing selected the string
                    // stays empty and no request is sent.
                    if (!TextUtils.isEmpty(idStr)) {
                        saveShopTypes(idStr.substring(0, idStr.length() - 1));
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        adapter = new ShopTypeAdapter(activity);
        gridView.setAdapter(adapter);

        new EmptyView(activity).setListView(gridView);

        loadShopTypes();
    }

    private void loadShopTypes() {
        ApiRequests.getShopTypes(activity, new ResultCallback<ShopTypeModel>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(ShopTypeModel model) {
                if (model != null) {
                    List<ShopTypeModel.ListBean> shopList = model.getList();
                    if (shopList != null && shopList.size() > 0) {
                        // Each incoming id is compared as a string against every entry's id. Ids
                        // missing from the list are ignored, and a repeated id marks the same
                        // entry again.
                        if (!TextUtils.isEmpty(selectedIds)) {
                            String[] ids = selectedIds.split(",");
                            for (int i = 0; i < ids.length; i++) {
                                String id = ids[i];
                                for (int j = 0; j < shopList.size(); j++) {
                                    ShopTypeModel.ListBean bean = shopList.get(j);
                                    if (id.equals(bean.getId())) {
                                        bean.setIsSelected(true);
                                    }
                                }
                            }
                        }

                        // Selection is applied before addAll, so the grid first draws with the
                        // saved choices already checked.
                        adapter.addAll(shopList);
                    }
                }
            }

            @Override
            public void onError(VolleyError error, @Nullable ShopTypeModel model) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void saveShopTypes(String ids) {
        // The ids go in the third argument and every other field is sent as an empty string.
        ApiRequests.editUserInfo(activity, "", "", ids, "", new ResultCallback<BaseActModel>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(BaseActModel model) {
                // The update_user_info event is posted only on success, just before the screen
                // closes.
                EventBusUtils.postEvent(EventBusUtils.createEventBundle("update_user_info"));//更新个人信息事件
                finish();
            }

            @Override
            public void onError(VolleyError error, @Nullable BaseActModel model) {

            }

            @Override
            public void onFinish() {

            }
        });
    }
}
