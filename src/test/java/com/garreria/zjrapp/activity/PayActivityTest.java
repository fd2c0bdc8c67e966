/*
 * Tests paying an order on PayActivity by balance, Alipay, bank-card quick pay and WeChat. Each
 * test makes a new user and an order, opens the pay screen from the application context, picks a
 * row and taps pay, then checks the toast, the next screen and the order's status on the server.
 * Unpaid orders show status 1 and paid ones status 5.
 */
package com.garreria.zjrapp.activity;

import static com.garreria.zjrapp.ShopSteps.bindCard;
import static com.garreria.zjrapp.ShopSteps.ok;
import static com.garreria.zjrapp.ShopSteps.order;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.garreria.zjrapp.R;
import com.garreria.zjrapp.http.ApiRequests;
import com.garreria.zjrapp.model.MakeOrderReslt;
import com.garreria.zjrapp.model.OrderDetalModel;
import com.garreria.zjrapp.model.WalletModel;
import com.garreria.zjrapp.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PayActivityTest extends MoneyTestCase {

    private static PayActivity pay(MakeOrderReslt order) {
        // The screen is started from the application context, so it is found through nextFromApp.
        PayActivity.start(app(), order, false);
        PayActivity pay = (PayActivity) nextFromApp();
        waitForText(pay, "银行卡快捷支付");
        return pay;
    }

    private static void choose(PayActivity pay, String payType) {
        row((ListView) pay.findViewById(R.id.listview), payType).performClick();
        // Guarded buttons ignore a second tap within 0.8 s, so the clock is moved on before
        // tapping pay.
        idle();
        pay.findViewById(R.id.txt_pay).performClick();
    }

    private static void password(String password) {
        // The pay password dialog is the last one shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_password)).setText(password);
        dialog.findViewById(R.id.txt_confirm).performClick();
    }

    private static String status(String orderId) {
        return ok(new Reply<OrderDetalModel>() {}, r -> ApiRequests.getOrderDetail(app(), orderId, r)).getOrder().getStatus();
    }

    @Test
    public void theBalancePaysTheOrderWithThePayPasswordAndNotWithAWrongOne() {
        String phone = loginNewUser();
        recharge(bindCard(phone), "50", "");
        setPayPassword(phone);
        // Two at 4.20 plus 5.00 delivery: 13.40.
        MakeOrderReslt order = order("2", "201", "2");

        PayActivity pay = pay(order);
        assertTrue(texts(pay.findViewById(R.id.txt_need_pay_money)).contains("13.40"));
        choose(pay, "余额支付");
        password("654321");
        waitUntil(() -> "支付密码错误".equals(lastToast()));
        // A wrong password opens no screen.
        assertNull(shadowOf(pay).getNextStartedActivity());

        choose(pay, "余额支付");
        password("123456");
        waitUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Activity success = next(pay);
        assertTrue(success instanceof PaySuccessActivity);
        assertTrue(texts(success.findViewById(R.id.txt_pay_money)).contains("13.40"));
        success.findViewById(R.id.txt_look_order).performClick();
        Intent detail = shadowOf(success).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(order.getOrder_id(), detail.getStringExtra(app().getString(R.string.intent_key_id)));
        assertEquals("5", status(order.getOrder_id()));
        // 50.00 - 13.40 = 36.60 left in the balance.
        assertEquals("36.60", ok(new Reply<WalletModel>() {}, r -> ApiRequests.getWallet(app(), r)).getMoney());
    }

    @Test
    public void theBalanceAsksForAPayPasswordFirstAndIsRefusedWhenTooLow() {
        String phone = loginNewUser();
        MakeOrderReslt order = order("2", "201", "1");
        PayActivity pay = pay(order);
        choose(pay, "余额支付");
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(texts(tip.getWindow().getDecorView()).contains("您还未设置支付密码"));
        tip.findViewById(R.id.txt_confirm).performClick();
        // Confirming the tip opens the screen for setting a pay password.
        assertTrue(next(pay) instanceof SetPayPwdActivity);

        setPayPassword(phone);
        pay = pay(order);
        choose(pay, "余额支付");
        // A new user's balance does not cover 9.20, so the balance is refused without asking for
        // the password.
        waitUntil(() -> "余额不足,请选择其他支付方式".equals(lastToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("1", status(order.getOrder_id()));
    }

    @Test
    public void alipayAndTheQuickPayCardLeaveTheOrderUnpaidUntilTheBankPays() {
        String phone = loginNewUser();
        bindCard(phone);
        MakeOrderReslt order = order("2", "201", "1");
        PayActivity pay = pay(order);

        choose(pay, "支付宝支付");
        // Alipay gives no success here, so the order fails with a toast.
        waitUntil(() -> "订单支付失败".equals(lastToast()));

        Activity check = payByCard(pay, phone);
        // The SMS code is accepted, but the bank has not confirmed, so the order stays unpaid.
        waitUntil(() -> "银行未确认扣款，支付未完成".equals(lastToast()));
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertEquals("1", status(order.getOrder_id()));

        // Reset in finally so a failing wait does not leave later tests with quick pay reported
        // paid.
        server.setQuickPayPaid(true);
        try {
            // Confirming again on the same SMS screen now succeeds.
            check.findViewById(R.id.txt_confirm).performClick();
            waitUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
        } finally {
            server.setQuickPayPaid(false);
        }
        assertTrue(next(pay) instanceof PaySuccessActivity);
        assertEquals("5", status(order.getOrder_id()));
    }

    @Test
    public void weChatAnswersUnpaidUntilATestSetsItPaid() {
        loginNewUser();
        MakeOrderReslt order = order("2", "201", "1");
        PayActivity pay = pay(order);

        choose(pay, "微信支付");
        waitUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
        // The pay request went to WeChat with this app id.
        assertEquals("wx0000000000000000", WXAPIFactory.getLastReq().appId);
        // The WeChat entry screen finishes at once, and the unpaid answer shows as a toast.
        assertTrue(next(pay).isFinishing());
        idle();
        assertEquals("支付失败", lastToast());
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertEquals("1", status(order.getOrder_id()));

        // Makes the next WeChat answer a paid one.
        WXAPIFactory.setNextPaid();
        choose(pay, "微信支付");
        waitUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
        assertTrue(next(pay) instanceof WXPayEntryActivity);
        // The WeChat entry screen is started first, and the success screen after it.
        assertTrue(next(pay) instanceof PaySuccessActivity);
    }
}
