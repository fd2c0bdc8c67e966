/*
 * Shows the payment methods for an order passed in the launch bundle, lets the user pick one, and
 * sends the pay button to one of four flows. The flows are Alipay (the SDK runs on a worker thread
 * and its status goes back through the handler), WeChat (a prepay request is sent to the SDK),
 * account balance (guarded by a pay password dialog), or a quick bank-card payment. The fields
 * payType, money, selectedPosition, isPayPassword and bankCard are the shared state: list
 * selection and events arriving in handleEvent fill them, and the pay button's switch reads them.
 * The Alipay handler, the balance callback and the WeChat and quick-pay events all end in
 * goToPaySuccess.
 */
package com.garreria.zjrapp.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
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
import com.garreria.zjrapp.model.BaseActModel;
import com.garreria.zjrapp.model.MakeOrderReslt;
import com.garreria.zjrapp.model.PayModel;
import com.garreria.zjrapp.model.PrePayResltModel;
import com.garreria.zjrapp.utils.ClickUtil;
import com.garreria.zjrapp.utils.DialogUtils;
import com.garreria.zjrapp.utils.IntentUtils;
import com.garreria.zjrapp.utils.LogUtils;
import com.garreria.zjrapp.utils.PriceUtils;
import com.garreria.zjrapp.utils.ToastUtil;
import com.garreria.zjrapp.view.CommonDialog;
import com.garreria.zjrapp.view.CustomListView;
import com.garreria.zjrapp.view.TitleView;

import java.util.List;
import java.util.Map;

public class PayActivity extends BaseActivity {

    public static final String TAG = "PayActivity";
    /**
     * Type string of the quick-card entry. Picking it opens the card list instead of selecting it
     * at once, and the pay button's switch sends it to payByQuickCard.
     */
    public static final String BAOFU_TYPE = "baofu";
    /**
     * Message code the Alipay worker thread uses to hand its resultStatus string to the handler on
     * the main thread.
     */
    public static final int PAY_RESULT_WHAT = 1;
    /**
     * Read in initParams and null when the launch has no extras; while null the pay button does
     * nothing and no amount is shown.
     */
    private MakeOrderReslt order;
    private TitleView titleView;
    private TextView payAmountView;
    private CustomListView listView;
    private TextView payButton;
    private PayListAdapter payAdapter;
    /**
     * Type string of the selected entry, read by the pay button's switch. It is set to "" on every
     * list tap, so an unfinished quick-card choice leaves the button doing nothing.
     */
    private String payType;
    /**
     * Value 1 means a pay password exists. It is loaded from the pay list response and forced to 1
     * by the set_paypwd_success event.
     */
    private int isPayPassword;
    /**
     * Money value of the selected entry, copied in refreshSelection; the balance flow compares it
     * with the order amount.
     */
    private double money;
    /**
     * Index of the tapped entry, -1 before any tap; refreshSelection marks this index as selected.
     */
    private int selectedPosition = -1;
    /**
     * Set by the select_quick_bank_card event before that event calls refreshSelection, which is
     * where payType can become the quick-card type; payByQuickCard reads its id.
     */
    private BankCardModel bankCard;

    /**
     * Incremented once per password submit, never reset in this class, and sent with each balance
     * request.
     */
    private int payCount = 0;//用于记录用户点击余额支付的次数

    /**
     * Packs the order under intent_key_data; isNew chooses IntentUtils.startActivityAsRoot over
     * startActivityWithBundle.
     */
    public static void start(Context context, MakeOrderReslt order, boolean isNew) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(context.getString(R.string.intent_key_data), order);
        if (isNew) {
            IntentUtils.startActivityAsRoot(context, PayActivity.class, bundle);
        } else {
            IntentUtils.startActivityWithBundle(context, PayActivity.class, bundle);
        }
    }

    @Override
    protected void initParams() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            order = (MakeOrderReslt) bundle.getSerializable(getString(R.string.intent_key_data));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_pay;
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findViewById(R.id.view_title);
        payAmountView = (TextView) findViewById(R.id.txt_need_pay_money);
        listView = (CustomListView) findViewById(R.id.listview);
        payButton = (TextView) findViewById(R.id.txt_pay);
    }

    @Override
    protected void initListener() {
        titleView.setLeftBackClick();
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A method must be chosen, an order present and ClickUtil.isFastClick() false;
                // otherwise the tap is ignored.
                if (!TextUtils.isEmpty(payType) && order != null && !ClickUtil.isFastClick()) {

                    switch (payType) {
                        case "alipay":
                            payByAlipay();
                            break;
                        case "weixin":
                            payByWechat();
                            break;
                        case "usermoney":
                            // Balance payment needs a pay password and enough money on the
                            // selected entry. For example, money 50.0 against an order of 80.0
                            // shows the toast and stops before any dialog.
                            if (isPayPassword == 1) {
                                if (money < order.getOrder_amount()) {
                                    ToastUtil.postToast(activity, "余额不足,请选择其他支付方式");
                                    return;
                                }
                                // The confirmed dialog text is submitted as the password;
                                // cancelling opens the set-password screen instead.
                                DialogUtils.showItemDialog(activity, new CommonDialog.ItemSelectListener() {
                                    @Override
                                    public void onItemSelect(CommonDialog dialog, String inputText, int index) {
                                        submitPayPassword(inputText);
                                    }
                                }, new CommonDialog.CancelListener() {
                                    @Override
                                    public void onCancel(CommonDialog dialog) {
                                        IntentUtils.startActivity(activity, SetPayPwdActivity.class);
                                    }
                                });
                            } else {
                                DialogUtils.showMessageDialog(activity, "您还未设置支付密码，请先设置支付密码", new CommonDialog.ConfirmListener() {
                                    @Override
                                    public void onConfirm(CommonDialog dialog) {
                                        IntentUtils.startActivity(activity, SetPayPwdActivity.class);
                                    }
                                });
                            }
                            break;
                        case BAOFU_TYPE:
                            payByQuickCard();
                            break;
                    }

                }
            }
        });
    }

    @Override
    protected void initData() {
        if (order != null) {
            payAmountView.setText(PriceUtils.formatYuan(order.getOrder_amount()));
        }
        payAdapter = new PayListAdapter(activity);
        listView.setAdapter(payAdapter);
        payAdapter.setListener(new PayListAdapter.OnPaySelectedListener() {
            @Override
            public void onPaySelected(int pos) {
                // Clear the old choice first, so that tapping the quick-card entry leaves no
                // method active until a card comes back.
                payType = "";
                selectedPosition = pos;
                List<PayModel.ListBean> list = payAdapter.getItems();
                // Skips taps whose position is outside the current items.
                if (list != null && list.size() > pos) {
                    PayModel.ListBean bean = list.get(pos);
                    // The quick-card entry is unmarked, its card label cleared and the button
                    // disabled; the choice is completed later by the select_quick_bank_card event
                    // in handleEvent.
                    if (bean != null && BAOFU_TYPE.equals(bean.getType())) {
                        bean.setIsSelected(false);
                        bean.setLastNo("");
                        setPayButtonEnabled(false);
                        payAdapter.notifyDataSetChanged();
                        IntentUtils.startActivity(activity, QuickPayListActivity.class);
                    } else {
                        refreshSelection();
                    }
                }
            }
        });
        loadPayList();
    }

    /**
     * Walks every item, marks only the one at selectedPosition and copies its type and money into
     * the fields, then enables the button and redraws the list.
     */
    private void refreshSelection() {
        List<PayModel.ListBean> list = payAdapter.getItems();
        for (int i = 0; i < list.size(); i++) {
            PayModel.ListBean bean = list.get(i);

            if (i == selectedPosition) {
                payType = bean.getType();
                money = bean.getMoney();
                bean.setIsSelected(true);
            } else {
                bean.setIsSelected(false);
            }
        }
        setPayButtonEnabled(true);
        payAdapter.notifyDataSetChanged();
    }

    /**
     * Sets clickability together with the colours, so a grey button also ignores taps.
     */
    private void setPayButtonEnabled(boolean enabled) {
        if (enabled) {
            payButton.setClickable(true);
            payButton.setTextColor(Color.WHITE);
            payButton.setBackgroundResource(R.drawable.bg_greensolid_conner_selector);
        } else {
            payButton.setClickable(false);
            payButton.setTextColor(getResources().getColor(R.color.color_666666));
            payButton.setBackgroundResource(R.drawable.bg_graysolid_conner_shape);
        }
    }

    /**
     * Fetches the methods with argument 0. On success it stores the password flag and replaces the
     * items only when the list is non-empty, so an empty response keeps what is shown.
     */
    private void loadPayList() {
        ApiRequests.getPayList(activity, 0, new ResultCallback<PayModel>() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }

            @Override
            public void onSuccess(PayModel result) {
                dismissLoading();
                if (result != null) {
                    isPayPassword = result.getIs_pay_password();
                    List<PayModel.ListBean> list = result.getList();
                    if (list != null && list.size() > 0) {
                        payAdapter.clear();
                        payAdapter.addAll(list);
                    }
                }
            }

            @Override
            public void onError(VolleyError error, @Nullable PayModel result) {
                dismissLoading();
            }
        });
    }

    /**
     * Asks the server for an Alipay order string for this order, then runs PayTask.payV2 on a new
     * thread, because that call blocks until the user leaves the Alipay screen. The status goes
     * back through the handler to update the UI.
     */
    private void payByAlipay() {
        ApiRequests.payWithAlipay(activity, order.getOrder_id(), new ResultCallback<PrePayResltModel>() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }

            @Override
            public void onSuccess(PrePayResltModel result) {
                dismissLoading();
                final String orderString = result.getOrderString();
                // An empty order string ends the flow silently, with no thread started.
                if (TextUtils.isEmpty(orderString)) return;
                Runnable payRunnable = new Runnable() {

                    @Override
                    public void run() {
                        // 构造PayTask 对象
                        PayTask alipay = new PayTask(PayActivity.this);
                        // 调用支付接口，获取支付结果
                        Map<String, String> result = alipay.payV2(orderString, true);
                        LogUtils.logInfo("-------------------" + result.toString());

                        // Scans the result keys and posts a message only for resultStatus; the
                        // other entries are only logged.
                        for (String key : result.keySet()) {
                            if (TextUtils.equals(key, "resultStatus")) {
                                // 判断resultStatus 为9000则代表支付成功
                                String resultStatus = result.get(key);
                                Message msg = handler.obtainMessage();
                                msg.what = PAY_RESULT_WHAT;
                                msg.obj = resultStatus;
                                handler.sendMessage(msg);
                            }
                        }
                    }
                };

                Thread payThread = new Thread(payRunnable);
                payThread.start();


            }

            @Override
            public void onError(VolleyError error, @Nullable PrePayResltModel result) {
                dismissLoading();
            }
        });
    }

    /**
     * Copies the server's prepay fields into a PayReq, registers the app id and sends the request.
     * handleEvent treats the pay_success_wechat event as success.
     */
    private void payByWechat() {
        ApiRequests.payWithWeixin(activity, order.getOrder_id(), new ResultCallback<PrePayResltModel>() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }

            @Override
            public void onSuccess(PrePayResltModel result) {
                dismissLoading();
                String appId = result.getAppId();
                // Without an app id the SDK cannot be created, so the flow stops here.
                if (TextUtils.isEmpty(appId)) return;
                try {
                    //请求微信
                    IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);
                    PayReq req = new PayReq();
                    // The app id is also kept in the static App.WX_APP_ID for code outside this
                    // class.
                    App.WX_APP_ID = appId;
                    req.appId = appId;
                    req.partnerId = result.getPartnerId();
                    req.prepayId = result.getPrepayId();
                    req.packageValue = result.getPackageX();
                    req.nonceStr = result.getNonceStr();
                    req.timeStamp = result.getTimeStamp();
                    req.sign = result.getSign();
                    api.registerApp(appId);
                    api.sendReq(req);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error, @Nullable PrePayResltModel result) {
                dismissLoading();
            }
        });
    }

    /**
     * Reacts to broadcast events: WeChat or quick-pay success opens the success screen, a new pay
     * password sets the flag, and a chosen card selects the quick-card entry and labels it.
     */
    @Override
    public void handleEvent(String event, Bundle bundle) {
        if ("pay_success_wechat".equals(event)) {
            goToPaySuccess();
        } else if ("set_paypwd_success".equals(event)) {
            isPayPassword = 1;
        } else if ("select_quick_bank_card".equals(event)) {
            bankCard = (BankCardModel) bundle.getSerializable(getString(R.string.intent_key_data));
            if (bankCard != null) {
                // selectedPosition still points at the quick-card entry tapped earlier, so this
                // marks it and sets payType to the quick-card type.
                refreshSelection();
                String accNo = bankCard.getAcc_no();
                // Only card numbers longer than four characters get a label. For example,
                // "6222000012345678" gives "(尾号5678)", while exactly four characters get none.
                if (!TextUtils.isEmpty(accNo) && accNo.length() > 4) {
                    String lastNo = "(尾号" + accNo.substring(accNo.length() - 4) + ")";

                    List<PayModel.ListBean> list = payAdapter.getItems();
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            PayModel.ListBean bean = list.get(i);
                            // Every quick-card entry gets the label, with a redraw on each match.
                            if (BAOFU_TYPE.equals(bean.getType())) {
                                bean.setLastNo(lastNo);
                                payAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        } else if ("quick_pay_success".equals(event)) {
            goToPaySuccess();
        }
    }

    /**
     * Counts the attempt, disables the button to block another submit, and sends the balance
     * payment with the count. Each callback re-enables the button; only success moves on.
     */
    private void submitPayPassword(String inputPwd) {
        payCount++;//每次点击计数，作为参数传给接口

        setPayButtonEnabled(false);
        Log.i(TAG, "num" + payCount + "----Order_id" + order.getOrder_id());
        ApiRequests.payWithBalanceClicks(activity, order.getOrder_id(), inputPwd, payCount, new ResultCallback<BaseActModel>() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onFinish() {
                setPayButtonEnabled(true);
                dismissLoading();
            }

            @Override
            public void onSuccess(BaseActModel result) {

                setPayButtonEnabled(true);
                dismissLoading();
                goToPaySuccess();


            }


            @Override
            public void onError(VolleyError error, @Nullable BaseActModel result) {
                setPayButtonEnabled(true);
                dismissLoading();
            }
        });
    }

    private void payByQuickCard() {
        // Starts a quick-card payment for the chosen card and the order with two empty extra
        // arguments. On success it stores the returned business_no on the card and opens the
        // mobile check screen with the pay source type. The quick_pay_success event finishes the
        // flow.
        ApiRequests.readPay(activity, bankCard.getId(), order.getOrder_id(), "", "", new ResultCallback<PrePayResltModel>() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }

            @Override
            public void onSuccess(PrePayResltModel result) {
                dismissLoading();
                // Static source flag set before launching, so the check screen is told this run
                // comes from payment.
                CheckMobileActivity.sourceType = CheckMobileActivity.FROM_PAY_PRE_QUICK;
                Bundle bundle = new Bundle();
                bankCard.setBusiness_no(result.getBusiness_no());
                bundle.putSerializable(getString(R.string.intent_key_content), bankCard);
                IntentUtils.startActivityWithBundle(activity, CheckMobileActivity.class, bundle);
            }

            @Override
            public void onError(VolleyError error, @Nullable PrePayResltModel result) {
                dismissLoading();
            }
        });
    }

    /**
     * The double amount is turned into text by string concatenation, e.g. 80.0 becomes "80.0".
     */
    public void goToPaySuccess() {
        PaySuccessActivity.start(activity, order.getOrder_id(), order.getOrder_amount() + "");
    }


    /**
     * Created while the activity is built, so messages run on the main thread. Any status other
     * than the success code, including null, shows the failure toast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PAY_RESULT_WHAT:
                    String status = (String) msg.obj;
                    if ("9000".equals(status)) {
                        ToastUtil.postToast(activity, "订单支付成功");
                        goToPaySuccess();
                    } else {
                        ToastUtil.postToast(activity, "订单支付失败");
                    }
                    break;
            }
        }
    };
}
