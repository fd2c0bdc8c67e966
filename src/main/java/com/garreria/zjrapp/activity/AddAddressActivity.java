/*
 * Collects a consignee's name, phone, region, street address and shop name, and sends them to the
 * server as a new address or as an edit of an existing one. A non-empty address id in the launch
 * bundle selects edit mode. In that mode initData fills every field and all three region codes
 * from the passed list item, while add mode only seeds the province and city codes from the
 * locally stored user. The region codes are fields shared by initData, the picker callback and
 * submit, so whatever was set last is what gets sent. initData relies on the extras read by
 * initParams and the views bound by initView. After either request succeeds, an "add_address_ok"
 * event is posted and the screen closes.
 */
package com.garreria.zjrapp.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.garreria.zjrapp.R;
import com.garreria.zjrapp.daogen.DaoManager;
import com.garreria.zjrapp.http.ApiRequests;
import com.garreria.zjrapp.http.ResultCallback;
import com.garreria.zjrapp.model.AddressListModel;
import com.garreria.zjrapp.model.BaseActModel;
import com.garreria.zjrapp.model.LocalUserModel;
import com.garreria.zjrapp.utils.EventBusUtils;
import com.garreria.zjrapp.utils.IntentUtils;
import com.garreria.zjrapp.utils.ToastUtil;
import com.garreria.zjrapp.view.RegionPickerDialog;
import com.garreria.zjrapp.view.TitleView;

/**
 * @class describe 添加新地址
 */
public class AddAddressActivity extends BaseActivity {

    // 标题
    private TitleView titleView;
    // 大区域
    private LinearLayout detailLayout;
    // 收货人
    private EditText acceptManEdit;
    // 联系电话
    private EditText contactPhoneEdit;
    // 所在地区
    private TextView locatePositionText;
    // 详细地址
    private EditText detailAddressEdit;
    // 店铺名称
    private EditText shopNameEdit;
    // 设置为默认
    private CheckBox defaultCheckBox;
    // 保存
    private TextView saveText;


    /**
     * Created on the first tap of the region text and reused afterwards, so its constructor only
     * sees the codes current at that first tap.
     */
    private RegionPickerDialog pickerDialog;
    /**
     * Region codes sent with the request. They stay empty until initData or the picker sets them,
     * and submit only insists that cityCode is non-empty.
     */
    private String provinceCode = "";
    private String cityCode = "";
    private String districtCode = "";

    boolean isAdding = true;


    /**
     * Opens this screen for editing; the id and the serializable list item travel under the same
     * keys that initParams reads. Passing an empty id makes the screen act as an add form even if
     * an item is given.
     */
    public static void launch(Context context, String addressId, AddressListModel.ListBean editAddress) {
        Bundle bundle = new Bundle();
        bundle.putString(context.getString(R.string.intent_key_id), addressId);
        bundle.putSerializable(context.getString(R.string.intent_key_data), editAddress);
        IntentUtils.startActivityWithBundle(context, AddAddressActivity.class, bundle);
    }

    /**
     * 编辑的地址信息
     */
    private String addressId;
    private AddressListModel.ListBean editAddress;


    @Override
    protected void initParams() {

        // With no extras both fields stay null, which initData treats as add mode.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            addressId = bundle.getString(getString(R.string.intent_key_id));
            editAddress = (AddressListModel.ListBean) bundle.getSerializable(getString(R.string.intent_key_data));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_add_address;
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findViewById(R.id.view_title);
        detailLayout = (LinearLayout) findViewById(R.id.ll_detaile_address);
        acceptManEdit = (EditText) findViewById(R.id.et_accept_man);
        contactPhoneEdit = (EditText) findViewById(R.id.et_contact_phone);
        locatePositionText = (TextView) findViewById(R.id.txt_locate_position);
        detailAddressEdit = (EditText) findViewById(R.id.et_detaile_address);
        shopNameEdit = (EditText) findViewById(R.id.et_shoper_name);
        defaultCheckBox = (CheckBox) findViewById(R.id.ck_select);
        saveText = (TextView) findViewById(R.id.txt_save);
    }

    @Override
    protected void initListener() {
        titleView.setLeftBackClick();

        locatePositionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPicker();
            }
        });

        saveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });

        detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                focusEditText(AddAddressActivity.this, detailAddressEdit);

            }
        });
    }

    @Override
    protected void initData() {

        // Edit mode assumes editAddress was supplied together with the id, as launch does. Its
        // region levels 2, 3 and 4 become the province, city and district codes.
        if (!TextUtils.isEmpty(addressId)) {
            titleView.setTitle(getString(R.string.edit_address));

            acceptManEdit.setText(editAddress.getConsignee());
            contactPhoneEdit.setText(editAddress.getMobile());
            locatePositionText.setText(editAddress.getProvince_city_area());
            provinceCode = editAddress.getRegion_lv2();
            cityCode = editAddress.getRegion_lv3();
            districtCode = editAddress.getRegion_lv4();
            detailAddressEdit.setText(editAddress.getShort_address());
            shopNameEdit.setText(editAddress.getShop_name());

            // Only the string "1" marks the default; any other value leaves the box in its layout
            // state.
            if ("1".equals(editAddress.getIs_default())) {
                defaultCheckBox.setChecked(true);
            }
            isAdding = false;

        } else {
            // 新增地址，默认使用本地用户的省、市
            LocalUserModel localUser = DaoManager.getInstance().getDaoSession().getLocalUserModelDao().queryBuilder().build().unique();
            // With no stored user all codes stay empty, so submit keeps asking for a region until
            // one is picked. The district code is not seeded in add mode.
            if (localUser != null) {
                provinceCode = localUser.getProviceId() + "";
                cityCode = localUser.getCityId() + "";
            }
        }
    }

    private void showPicker() {
        if (pickerDialog == null) {
            pickerDialog = new RegionPickerDialog(activity, provinceCode, cityCode, districtCode);
            pickerDialog.setOnRegionSelectedListener(new RegionPickerDialog.OnRegionSelectedListener() {
                @Override
                public void onRegionSelected(String provinceId, String provinceName, String cityId
                        , String cityName, String districtId, String districtName) {

                    // The picker's choice replaces all three codes and the shown text; for
                    // example, names A, B and C display as "A B C".
                    provinceCode = provinceId;
                    cityCode = cityId;
                    districtCode = districtId;
                    locatePositionText.setText(provinceName + " " + cityName + " " + districtName);

                }
            });
        }
        pickerDialog.showPicker();
    }

    private void submit() {
        // Inputs are trimmed, so entries made only of spaces count as empty.
        String consigneeName = acceptManEdit.getText().toString().trim();
        String consigneePhone = contactPhoneEdit.getText().toString().trim();
        String detailAdress = detailAddressEdit.getText().toString().trim();
        String shopName = shopNameEdit.getText().toString().trim();

        // Checks run in screen order and only the first missing item is reported, reusing that
        // field's hint text as the message. The region check looks at cityCode alone.
        if (TextUtils.isEmpty(consigneeName)) {
            ToastUtil.showToastWithAppContext(getString(R.string.accept_man_hint));

        } else if (TextUtils.isEmpty(consigneePhone)) {
            ToastUtil.showToastWithAppContext(getString(R.string.contact_phone_hint));

        } else if (TextUtils.isEmpty(cityCode)) {
            ToastUtil.showToastWithAppContext(getString(R.string.locate_position_hint));

        } else if (TextUtils.isEmpty(detailAdress)) {
            ToastUtil.showToastWithAppContext(getString(R.string.detaile_address_hint));

        } else if (TextUtils.isEmpty(shopName)) {
            ToastUtil.showToastWithAppContext(getString(R.string.shoper_name_hint));

        } else {

            // Server flag for the default address: 1 when the box is ticked, otherwise 0.
            int checkStatus = 0;
            if (defaultCheckBox.isChecked()) {
                checkStatus = 1;
            }

            // An empty id selects the add request; otherwise the same values go to the edit
            // request together with the id.
            if (TextUtils.isEmpty(addressId)) {

                ApiRequests.addConsignee(activity, consigneeName, consigneePhone, detailAdress, shopName, provinceCode, cityCode, districtCode, checkStatus, new ResultCallback<BaseActModel>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onSuccess(BaseActModel model) {
                        // AddressManagerActivity reloads its list when it receives this event
                        // name. A failed request leaves this screen open with the input kept.
                        Bundle bundle = EventBusUtils.createEventBundle("add_address_ok");
                        EventBusUtils.postEvent(bundle);
                        finish();
                    }

                    @Override
                    public void onError(VolleyError error, @Nullable BaseActModel model) {
                    }
                });
            } else {

                ApiRequests.editConsignee(activity, addressId, consigneeName, consigneePhone, detailAdress, shopName, provinceCode, cityCode, districtCode, checkStatus, new ResultCallback<BaseActModel>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onSuccess(BaseActModel model) {
                        // The edit path posts the same event name as the add path, so a listener
                        // cannot tell the two apart.
                        Bundle bundle = EventBusUtils.createEventBundle("add_address_ok");
                        EventBusUtils.postEvent(bundle);
                        finish();
                    }

                    @Override
                    public void onError(VolleyError error, @Nullable BaseActModel model) {
                    }
                });
            }

        }
    }

    /**
     * Makes the street-address field focusable, puts the cursor after its last character and
     * raises the keyboard. It is wired to taps on the surrounding layout, so the whole row behaves
     * like the input.
     */
    public void focusEditText(Activity activity, EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.setSelection(editText.getText().length());
        showKeyboard(activity);
    }

    public static void showKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's visibility rather than forcing it open, so a call
        // made while the keyboard is showing hides it.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

}
