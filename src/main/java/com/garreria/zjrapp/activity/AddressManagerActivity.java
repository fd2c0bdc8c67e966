/*
 * Lists the user's delivery addresses and lets them add, edit, delete or set a default, and, when
 * opened from order confirmation, pick one. The list loads on start and reloads whenever the
 * "add_address_ok" event arrives, which AddAddressActivity posts after a successful add or edit.
 * Delete and set-default go to the server first and, on success, update the adapter's items in
 * place instead of reloading. Picking an address posts a "select_address" event carrying the
 * chosen item and closes the screen.
 */
package com.garreria.zjrapp.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.garreria.zjrapp.R;
import com.garreria.zjrapp.adapter.AddressListAdapter;
import com.garreria.zjrapp.http.ApiRequests;
import com.garreria.zjrapp.http.ResultCallback;
import com.garreria.zjrapp.model.AddressListModel;
import com.garreria.zjrapp.model.BaseActModel;
import com.garreria.zjrapp.utils.DialogUtils;
import com.garreria.zjrapp.utils.EventBusUtils;
import com.garreria.zjrapp.utils.IntentUtils;
import com.garreria.zjrapp.view.CommonDialog;
import com.garreria.zjrapp.view.TitleView;

import java.util.List;

/**
 * @class describe 地址管理
 */
public class AddressManagerActivity extends BaseActivity {

    // Title 标题
    private TitleView titleView;
    // 列表
    private ListView listView;
    // 新建地址文字
    private TextView addText;
    // 空视图
    private LinearLayout emptyLayout;
    // 创建地址
    private TextView createText;

    /**
     * Shared by every action: row positions reported through its listener are looked up in its
     * items.
     */
    private AddressListAdapter adapter;

    // 来源
    private String sourceType;

    @Override
    protected void initParams() {

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The source string is also handed to the adapter; only "from_order_confirm" makes row
            // taps select an address.
            sourceType = bundle.getString(getString(R.string.intent_key_type));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_address_manager;
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findViewById(R.id.view_title);
        listView = (ListView) findViewById(R.id.listview);
        addText = (TextView) findViewById(R.id.txt_add);
        emptyLayout = (LinearLayout) findViewById(R.id.view_empty);
        createText = (TextView) findViewById(R.id.txt_create);
    }

    @Override
    protected void initListener() {

        titleView.setLeftBackClick();
        titleView.setDividerLine(View.GONE);

        addText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening AddAddressActivity without extras puts it in add mode.
                IntentUtils.startActivity(activity, AddAddressActivity.class);
            }
        });

        createText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty-view button does the same as the add button.
                IntentUtils.startActivity(activity, AddAddressActivity.class);
            }
        });

        adapter = new AddressListAdapter(activity, sourceType);
        listView.setAdapter(adapter);
        adapter.setListener(new AddressListAdapter.AddressActionListener() {
            @Override
            public void onDeleteClick(final int index, final String id) {
                // Deletion only proceeds from the dialog's confirm callback.
                DialogUtils.showConfirmDialog(activity, "", "确定删除地址吗?", "", null, "", new CommonDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(CommonDialog dialog) {

                        deleteAddress(index, id);
                    }
                });
            }

            @Override
            public void onItemClick(int index) {
                if ("from_order_confirm".equals(sourceType)) {

                    List<AddressListModel.ListBean> addressList = adapter.getItems();
                    // The size check stops a position beyond the current items, such as one
                    // reported after the list shrank, from being read.
                    if (addressList != null && addressList.size() > index) {
                        AddressListModel.ListBean selectItem = addressList.get(index);
                        Bundle bundle = EventBusUtils.createEventBundle("select_address");
                        bundle.putSerializable(getString(R.string.intent_key_address), selectItem);
                        EventBusUtils.postEvent(bundle);
                        finish();
                    }
                }
            }

            @Override
            public void onSetDefaultClick(int index, String id) {
                setDefaultAddress(index, id);
            }

            @Override
            public void onEditClick(int index, String id) {
                List<AddressListModel.ListBean> addressList = adapter.getItems();
                if (addressList != null && addressList.size() > index) {
                    AddressListModel.ListBean item = addressList.get(index);
                    if (item != null) {
                        // The row's id and item go to launch, so the edit form opens pre-filled.
                        AddAddressActivity.launch(activity, id, item);
                    }
                }
            }
        });
    }

    @Override
    public void handleEvent(String messageType, Bundle data) {
        // Other event types are ignored here.
        if ("add_address_ok".equals(messageType)) {
            fetchAddressList();
        }
    }

    @Override
    protected void initData() {
        fetchAddressList();
    }

    /**
     * 获取地址列表
     */
    private void fetchAddressList() {

        ApiRequests.getAddressList(activity, new ResultCallback<AddressListModel>() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }

            @Override
            public void onSuccess(AddressListModel model) {
                dismissLoading();
                if (model != null) {
                    List<AddressListModel.ListBean> dataList = model.getList();
                    // The adapter is cleared, then refilled when the server returns items; with an
                    // empty list the empty view is shown. A null model changes nothing.
                    adapter.clear();
                    if (dataList != null && dataList.size() > 0) {
                        adapter.addAll(dataList);
                        emptyLayout.setVisibility(View.GONE);
                    } else {
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onError(VolleyError error, @Nullable AddressListModel model) {
                dismissLoading();
            }
        });
    }


    /**
     * 删除地址
     */
    private void deleteAddress(final int index, String id) {
        ApiRequests.deleteConsignee(activity, id, new ResultCallback<BaseActModel>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(BaseActModel model) {

                // After the server confirms, the row is removed by its position rather than by id.
                // The empty view is then shown if no items remain.
                List<AddressListModel.ListBean> addressList = adapter.getItems();
                if (addressList != null && addressList.size() > index) {
                    addressList.remove(index);
                    adapter.notifyDataSetChanged();
                }
                List<AddressListModel.ListBean> refreshList = adapter.getItems();
                if (refreshList != null && refreshList.size() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }

            // A failed delete leaves the list unchanged.
            @Override
            public void onError(VolleyError error, @Nullable BaseActModel model) {

            }
        });
    }

    /**
     * 设置默认地址
     */
    private void setDefaultAddress(final int index, String id) {
        ApiRequests.setDefaultConsignee(activity, id, new ResultCallback<BaseActModel>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(BaseActModel model) {
                // On success only the row at index is marked "1" and every other non-null row "0";
                // for example, with three rows and index 1 the flags become 0, 1, 0.
                List<AddressListModel.ListBean> addressList = adapter.getItems();

                int sum = addressList.size();

                if (addressList != null && sum > index) {

                    for (int i = 0; i < sum; i++) {
                        AddressListModel.ListBean item = addressList.get(i);
                        if (item != null) {
                            if (i == index) {
                                item.setIs_default("1");
                            } else {
                                item.setIs_default("0");
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(VolleyError error, @Nullable BaseActModel model) {
            }
        });
    }



}
