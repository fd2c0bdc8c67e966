/*
 * Runs the top-up screen. The amount is either typed in or, when the launching intent carries a
 * ChargeBean, fixed by that offer, whose id is then sent as orderId. Pay channels are fetched into
 * PayListAdapter, and updatePayButton enables the pay button once a row is chosen and an amount is
 * present. It is also the only place that puts a channel type into payType. A click sends "baofu"
 * to payByBaofu, which needs a bank card delivered earlier through handleEvent, and every other
 * type to payByChannel, which hands the server's prepay data to the WeChat or Alipay SDK. Each
 * success route, whether through payHandler or an event, ends in goRechargeSuccess.
 */
package com.garreria.zjrapp.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.android.volley.VolleyError;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.garreria.zjrapp.R;
import com.garreria.zjrapp.adapter.PayListAdapter;
import com.garreria.zjrapp.config.App;
import com.garreria.zjrapp.http.ApiRequests;
import com.garreria.zjrapp.http.ResultCallback;
import com.garreria.zjrapp.model.BankCardModel;
import com.garreria.zjrapp.model.MineModel;
import com.garreria.zjrapp.model.PayModel;
import com.garreria.zjrapp.model.PrePayResltModel;
import com.garreria.zjrapp.utils.IntentUtils;
import com.garreria.zjrapp.utils.LogUtils;
import com.garreria.zjrapp.utils.ToastUtil;
import com.garreria.zjrapp.view.CustomListView;
import com.garreria.zjrapp.view.TitleView;

import java.util.List;
import java.util.Map;

/**
 * 充值
 */
public class RechargeActivity extends BaseActivity {

    /**
     * The what code the Alipay worker thread uses when posting its resultStatus to payHandler.
     */
    public static final int MSG_PAY_RESULT = 1;

    private TitleView titleView;
    private LinearLayout llInput;
    private EditText etMoney;
    private View llActive;
    private TextView txtRechargeMoney;
    private TextView txtRechargeGiven;
    private CustomListView listView;
    private TextView txtPay;

    /**
     * Created in initData after the offer amount is put into etMoney. So a text change fired by
     * that setText reaches updatePayButton while this is still null, and that call returns early.
     */
    private PayListAdapter adapter;

    /**
     * True while the amount field is non-empty, or set directly for a fixed offer. Only emptiness
     * is checked, not the numeric value.
     */
    private boolean hasAmount;

    /**
     * Type string of the chosen channel row; null or empty stops the pay click. It is cleared on
     * each row tap and filled again only by updatePayButton.
     */
    private String payType;

    /**
     * Fixed top-up offer passed in by the caller. When it is null the user types any amount.
     */
    private MineModel.ChargeBean chargeBean;

    /**
     * Offer id sent with both payment requests. It stays empty when there is no offer.
     */
    private String orderId = "";

    /**
     * Card chosen on the quick-pay list screen and received through the select_quick_bank_card
     * event. payByBaofu does nothing while this is null.
     */
    private BankCardModel bankCard;

    /**
     * Position of the last tapped row. -1 matches no row, so nothing is marked before the first
     * tap.
     */
    private int selectedIndex = -1;

    @Override
    protected void initParams() {
        Bundle bundle = getIntent().getExtras();
        // An intent without extras leaves chargeBean null, and the free-amount layout is used.
        if (bundle != null) {
            chargeBean = (MineModel.ChargeBean) bundle.getSerializable(getString(R.string.intent_key_data));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_recharge;
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findViewById(R.id.view_title);
        llInput = (LinearLayout) findViewById(R.id.ll_input);
        etMoney = (EditText) findViewById(R.id.et_money);

        llActive = findViewById(R.id.ll_active);
        txtRechargeMoney = (TextView) findViewById(R.id.txt_recharge_money);
        txtRechargeGiven = (TextView) findViewById(R.id.txt_recharge_given);
        listView = (CustomListView) findViewById(R.id.listview);
        txtPay = (TextView) findViewById(R.id.txt_pay);
    }

    @Override
    protected void initListener() {
        titleView.setLeftBackClick();
        etMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit recomputes the button state. For example, deleting the last digit
                // makes hasAmount false and greys the button even with a channel chosen.
                if (editable.length() > 0) {
                    hasAmount = true;
                } else {
                    hasAmount = false;
                }
                updatePayButton();
            }
        });
        txtPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String money = etMoney.getText().toString().trim();
                // Guards the empty-amount and no-channel cases even though updatePayButton
                // normally leaves the button unclickable in that state.
                if (TextUtils.isEmpty(money) || TextUtils.isEmpty(payType)) {
                    return;
                }
                if ("baofu".equals(payType)) {  // 宝付
                    payByBaofu(money);
                } else {  //  支付宝、微信
                    payByChannel(money);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // With no offer, the input row is shown and the keyboard raised. With an offer, the input
        // row is hidden but etMoney still gets the offer amount, because the pay click reads the
        // amount from etMoney.
        if (chargeBean == null) {  //没有充值活动
            llInput.setVisibility(View.VISIBLE);
            llActive.setVisibility(View.GONE);
            showKeyboard(true);
        } else {
            hasAmount = true;
            orderId = chargeBean.getId();
            llInput.setVisibility(View.GONE);
            llActive.setVisibility(View.VISIBLE);
            txtRechargeMoney.setText(chargeBean.getCharge_money() + "元");
            txtRechargeGiven.setText(chargeBean.getCharge_text() + chargeBean.getGiving_text());
            etMoney.setText(chargeBean.getCharge_money());
        }
        adapter = new PayListAdapter(activity);
        listView.setAdapter(adapter);
        adapter.setListener(new PayListAdapter.OnPaySelectedListener() {
            @Override
            public void onPaySelected(int index) {
                // Clearing first means a type from an earlier tap cannot survive a tap that does
                // not select a row.
                payType = "";
                selectedIndex = index;
                List<PayModel.ListBean> list = adapter.getItems();
                // An index at or past the list size is ignored, leaving payType empty.
                if (list != null && list.size() > index) {
                    showKeyboard(false);
                    PayModel.ListBean item = list.get(index);
                    // For a "baofu" row, the row is unmarked, its card suffix cleared and the
                    // button greyed, then the card list opens. The row only becomes selected when
                    // a card comes back through handleEvent, which calls updatePayButton while
                    // selectedIndex still points here.
                    if (item != null && "baofu".equals(item.getType())) {  //宝付
                        item.setIsSelected(false);
                        item.setLastNo("");
                        txtPay.setClickable(false);
                        txtPay.setTextColor(getResources().getColor(R.color.color_666666));
                        txtPay.setBackgroundResource(R.drawable.bg_graysolid_conner_shape);
                        adapter.notifyDataSetChanged();
                        IntentUtils.openActivity(activity, QuickPayListActivity.class);
                    } else {
                        updatePayButton();
                    }
                }
            }
        });
        loadPayChannels();
    }

    /**
     * Posts the show or hide on a new main-thread Handler 150 ms later. Hiding uses etMoney's
     * window token, which still works when the input row is hidden.
     */
    private void showKeyboard(final boolean isShow) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (isShow) {
                    imm.showSoftInput(etMoney, 0);
                } else {
                    imm.hideSoftInputFromWindow(etMoney.getApplicationWindowToken(), 0);
                }
            }
        }, 150);
    }

    /**
     * Walks every row and marks only the one at selectedIndex, skipping a "baofu" row until
     * bankCard is set, and copies that row's type into payType. The button is clickable only if
     * payType is non-empty and hasAmount is true. For example, selectedIndex 1 on a "weixin" row
     * with amount "100" gives payType "weixin" and a white-on-green clickable button.
     */
    private void updatePayButton() {
        if (adapter == null) {
            return;
        }
        List<PayModel.ListBean> items = adapter.getItems();
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                PayModel.ListBean payListBean = items.get(i);
                // The quick-pay row is marked only once a card has come back.
                if (i == selectedIndex && (bankCard != null || !"baofu".equals(payListBean.getType()))) {
                    payType = payListBean.getType();
                    payListBean.setIsSelected(true);
                } else {
                    payListBean.setIsSelected(false);
                }
            }
            adapter.notifyDataSetChanged();
            if (TextUtils.isEmpty(payType) || !hasAmount) {
                txtPay.setClickable(false);
                txtPay.setTextColor(getResources().getColor(R.color.color_666666));
                txtPay.setBackgroundResource(R.drawable.bg_graysolid_conner_shape);
            } else {
                txtPay.setClickable(true);
                txtPay.setTextColor(Color.WHITE);
                txtPay.setBackgroundResource(R.drawable.bg_greensolid_conner_selector);
            }
        }
    }

    /**
     * Only a non-empty list replaces the rows. An empty reply or an error keeps whatever is shown,
     * and payType is not recomputed here.
     */
    private void loadPayChannels() {
        ApiRequests.getPayList(activity, 1, new ResultCallback<PayModel>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(PayModel model) {
                if (model != null) {
                    List<PayModel.ListBean> list = model.getList();
                    if (list != null && list.size() > 0) {
                        adapter.clear();
                        adapter.addAll(list);
                    }
                }
            }

            @Override
            public void onError(VolleyError error, @Nullable PayModel model) {

            }
        });
    }

    /**
     * Sends a prepay request for the saved card, the amount and orderId. On success the reply's
     * business number is stored on bankCard, the static CheckMobileActivity.sourceType is set to
     * FROM_PAY_RECHARGE_QUICK, and the card is passed to that screen under intent_key_content.
     */
    private void payByBaofu(String money) {
        if (bankCard == null) {
            return;
        }
        ApiRequests.readPay(activity, bankCard.getId(), "", money, orderId, new ResultCallback<PrePayResltModel>() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }

            @Override
            public void onSuccess(PrePayResltModel model) {
                dismissLoading();
                CheckMobileActivity.sourceType = CheckMobileActivity.FROM_PAY_RECHARGE_QUICK;
                Bundle bundle = new Bundle();
                bankCard.setBusiness_no(model.getBusiness_no());
                bundle.putSerializable(getString(R.string.intent_key_content), bankCard);
                IntentUtils.openActivityWithBundle(activity, CheckMobileActivity.class, bundle);
            }

            @Override
            public void onError(VolleyError error, @Nullable PrePayResltModel model) {
                dismissLoading();
            }
        });
    }

    /**
     * Posts amount, payType and orderId to get prepay data, then branches on payType: "weixin"
     * builds a PayReq from the reply, "alipay" runs PayTask, and other types do nothing. payType
     * is read when the reply arrives, so a row change during the request decides which branch
     * runs.
     */
    private void payByChannel(String money) {
        ApiRequests.accountCharge(activity, money, payType, orderId, new ResultCallback<PrePayResltModel>() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }

            @Override
            public void onSuccess(PrePayResltModel model) {
                dismissLoading();
                switch (payType) {
                    case "weixin":
                        final String appId = model.getAppId();
                        // An empty appId skips the payment without any message.
                        if (!TextUtils.isEmpty(appId)) {
                            IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);
                            PayReq req = new PayReq();
                            // Keeps the id in the static App.WX_APP_ID, and the API is registered
                            // with the same id before sendReq.
                            App.WX_APP_ID = appId;
                            req.appId = appId;
                            req.partnerId = model.getPartnerId();
                            req.prepayId = model.getPrepayId();
                            req.packageValue = model.getPackageX();
                            req.nonceStr = model.getNonceStr();
                            req.timeStamp = model.getTimeStamp();
                            req.sign = model.getSign();
                            api.registerApp(appId);
                            api.sendReq(req);
                        }
                        break;

                    case "alipay":
                        final String orderString = model.getOrderString();
                        // An empty orderString skips the payment without any message.
                        if (!TextUtils.isEmpty(orderString)) {
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    // payV2 blocks until the Alipay flow ends, which is why it
                                    // runs on a new thread. Its result goes back to the UI thread
                                    // through payHandler.
                                    PayTask alipay = new PayTask(activity);
                                    Map<String, String> result = alipay.payV2(orderString, true);
                                    LogUtils.logInfo("-------------------" + result.toString());

                                    // Only the resultStatus entry is forwarded. If that key is
                                    // missing, no message is sent and no toast appears.
                                    for (String key : result.keySet()) {
                                        if (TextUtils.equals(key, "resultStatus")) {
                                            String resultStatus = result.get(key);
                                            Message msg = payHandler.obtainMessage();
                                            msg.what = MSG_PAY_RESULT;
                                            msg.obj = resultStatus;
                                            payHandler.sendMessage(msg);
                                        }
                                    }
                                }
                            };

                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        }
                        break;
                }
            }

            @Override
            public void onError(VolleyError error, @Nullable PrePayResltModel model) {
                dismissLoading();
            }
        });
    }

    /**
     * The no-argument Handler binds to the looper of the thread constructing the activity, so
     * toasts and navigation run there. Only resultStatus "9000" goes to the success screen; any
     * other value, including null, shows the failure toast.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PAY_RESULT:
                    String resultStatus = (String) msg.obj;
                    if ("9000".equals(resultStatus)) {
                        ToastUtil.postToast(activity, "充值成功");
                        goRechargeSuccess();
                    } else {
                        ToastUtil.postToast(activity, "充值失败");
                    }
                    break;
            }
        }
    };

    @Override
    public void handleEvent(String event, Bundle bundle) {
        // WeChat success and quick-pay success both go straight to the success screen.
        if ("pay_success_wechat".equals(event)) {  //微信支付成功
            goRechargeSuccess();
        } else if ("select_quick_bank_card".equals(event)) {  //选中了快捷支付的银行卡
            // A bundle without a card sets bankCard back to null, and nothing else changes.
            bankCard = (BankCardModel) bundle.getSerializable(getString(R.string.intent_key_data));
            if (bankCard != null) {
                // Re-marks the quick-pay row now that bankCard is set, since selectedIndex still
                // points at it.
                updatePayButton();
                String cardId = bankCard.getAcc_no();
                // Shows the last four characters on every "baofu" row. For example, "123456789"
                // gives "(尾号6789)". A number of four or fewer characters adds no suffix, but the
                // card is still kept.
                if (!TextUtils.isEmpty(cardId) && cardId.length() > 4) {
                    cardId = "(尾号" + cardId.substring(cardId.length() - 4) + ")";
                    List<PayModel.ListBean> items = adapter.getItems();
                    if (items != null && items.size() > 0) {
                        for (int i = 0; i < items.size(); i++) {
                            PayModel.ListBean payListBean = items.get(i);
                            if ("baofu".equals(payListBean.getType())) {
                                payListBean.setLastNo(cardId);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        } else if ("quick_pay_success".equals(event)) {  //快捷充值成功
            goRechargeSuccess();
        }
    }

    /**
     * Shared end point for the Alipay, WeChat and quick-pay success routes; it opens the result
     * screen through IntentUtils.openActivityClearTop.
     */
    public void goRechargeSuccess() {
        IntentUtils.openActivityClearTop(activity, RechargeSuccessActivity.class);
    }
}
