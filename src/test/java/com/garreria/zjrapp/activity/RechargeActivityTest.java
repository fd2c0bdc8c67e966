/*
 * Tests recharging the wallet for a new user with a bound card, against the test server. The first
 * test opens the recharge screen from the wallet and pays a free amount. Alipay fails, and a card
 * payment stays unconfirmed until the server is switched to report the quick payment as paid. The
 * second test picks an offer on the Mine tab and checks that the credited balance includes the
 * offer's gift. Balances come from the wallet API rather than a screen, so each check reflects
 * what the server holds.
 */
package com.garreria.zjrapp.activity;

import static com.garreria.zjrapp.ShopSteps.bindCard;
import static com.garreria.zjrapp.ShopSteps.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;

import com.garreria.zjrapp.R;
import com.garreria.zjrapp.http.ApiRequests;
import com.garreria.zjrapp.model.WalletModel;

import org.junit.Test;

public class RechargeActivityTest extends MoneyTestCase {

    /**
     * Asks the wallet API with the logged-in session and returns its money as the server formats
     * it, e.g. "0.00" before any recharge.
     */
    private static String balance() {
        return ok(new Reply<WalletModel>() {}, r -> ApiRequests.getWallet(app(), r)).getMoney();
    }

    @Test
    public void aFreeAmountFromTheWalletStaysUnpaidByAlipayAndByCardUntilTheBankPays() {
        String phone = loginNewUser();
        bindCard(phone);
        MainActivity main = mine();
        main.findViewById(R.id.ll_balance).performClick();
        Activity wallet = next(main);
        wallet.findViewById(R.id.txt_recharge).performClick();
        Activity recharge = next(wallet);
        waitForText(recharge, "银行卡快捷支付");
        // The balance itself is not offered as a way to pay for a recharge.
        assertFalse(texts(recharge.findViewById(R.id.listview)).contains("余额支付"));

        row((ListView) recharge.findViewById(R.id.listview), "支付宝支付").performClick();
        // The pay button stays unclickable until an amount is entered.
        assertFalse(recharge.findViewById(R.id.txt_pay).isClickable());
        ((EditText) recharge.findViewById(R.id.et_money)).setText("20");
        assertTrue(recharge.findViewById(R.id.txt_pay).isClickable());
        recharge.findViewById(R.id.txt_pay).performClick();
        waitUntil(() -> "充值失败".equals(lastToast()));

        // While the server reports the quick payment unpaid, the card attempt ends with a toast,
        // starts no screen and leaves the balance at 0.00.
        Activity check = payByCard(recharge, phone);
        waitUntil(() -> "银行未确认扣款，支付未完成".equals(lastToast()));
        assertNull(shadowOf(recharge).getNextStartedActivity());
        assertEquals("0.00", balance());
        // The paid flag is held by the shared server. The finally restores the unpaid default even
        // if the wait fails, so later tests are not affected.
        server.setQuickPayPaid(true);
        try {
            check.findViewById(R.id.txt_confirm).performClick();
            waitUntil(() -> shadowOf(recharge).peekNextStartedActivity() != null);
        } finally {
            server.setQuickPayPaid(false);
        }
        assertTrue(next(recharge) instanceof RechargeSuccessActivity);
        // Only the confirmed payment credits the 20 entered.
        assertEquals("20.00", balance());
    }

    @Test
    public void theOfferPickedOnMineRechargesItsAmountWithItsGift() {
        String phone = loginNewUser();
        bindCard(phone);
        MainActivity main = mine();
        waitForText(main, "充500元");
        RecyclerView offers = (RecyclerView) main.findViewById(R.id.ll_recharge).findViewById(R.id.recycleview);
        // Child 1 is the 500 offer, which the recharge screen's active line later shows with its
        // 80 gift.
        offers.getChildAt(1).performClick();
        main.findViewById(R.id.txt_recharge_now).performClick();
        Activity recharge = next(main);
        waitForText(recharge, "银行卡快捷支付");
        assertTrue(texts(recharge.findViewById(R.id.ll_active)).contains("充500元送80元"));

        server.setQuickPayPaid(true);
        try {
            payByCard(recharge, phone);
            waitUntil(() -> shadowOf(recharge).peekNextStartedActivity() != null);
        } finally {
            server.setQuickPayPaid(false);
        }
        assertTrue(next(recharge) instanceof RechargeSuccessActivity);
        // The 500 paid plus the 80 gift gives 580.00.
        assertEquals("580.00", balance());
    }
}
