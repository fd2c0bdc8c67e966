/*
 * Recharges a new user's balance ten times with offer 1 and once with 3.50, opens the wallet from
 * the Mine tab and checks the total. It then pages through the bills with the refresh layout's
 * load-more and refresh gestures.
 */
package com.garreria.zjrapp.activity;

import static com.garreria.zjrapp.ShopSteps.bindCard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.garreria.zjrapp.R;
import com.garreria.zjrapp.model.BankCardModel;
import com.garreria.zjrapp.model.BillDetailModel;
import com.garreria.zjrapp.view.TitleView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import org.junit.Test;

public class MywalletActivityTest extends MoneyTestCase {

    @Test
    public void theWalletShowsTheBalanceAndItsBillsPageByPage() {
        String phone = loginNewUser();
        BankCardModel card = bindCard(phone);
        for (int i = 0; i < 10; i++) {
            recharge(card, "", "1");
        }
        recharge(card, "3.5", "");
        MainActivity main = mine();
        main.findViewById(R.id.ll_balance).performClick();
        Activity wallet = next(main);
        // The balance after all eleven recharges.
        waitForText(wallet, "1103.50");

        ((TitleView) wallet.findViewById(R.id.view_title)).rightBtn.performClick();
        Activity bills = next(wallet);
        ListView list = (ListView) bills.findViewById(R.id.listview);
        // The first page holds ten bills, newest first, so the 3.50 recharge heads it.
        waitUntil(() -> list.getAdapter().getCount() == 10);
        String first = texts(list.getChildAt(0));
        assertTrue(first, first.contains("银行卡充值") && first.contains("+3.50"));
        // each pull past the end loads the next page, until the list says there is no more
        BGARefreshLayout refresh = (BGARefreshLayout) bills.findViewById(R.id.refreshlayout);
        refresh.beginLoadingMore();
        waitUntil(() -> list.getAdapter().getCount() == 20);
        // the layout hides its loading footer a moment after the page lands
        idle();
        refresh.beginLoadingMore();
        // The third page holds a single bill, 21 in all, and that bill is a bank-card recharge.
        waitUntil(() -> list.getAdapter().getCount() == 21);
        assertEquals("银行卡充值", ((BillDetailModel.ListBean) list.getAdapter().getItem(20)).getType());
        idle();
        // With every bill loaded, one more pull finds nothing and the list says so in a toast.
        refresh.beginLoadingMore();
        idle();
        assertEquals("没有更多了", lastToast());
        // after a refresh, the next page holds the layout's loading state until it lands
        refresh.beginRefreshing();
        // A refresh goes back to the first page of ten.
        waitUntil(() -> list.getAdapter().getCount() == 10);
        idle();
        refresh.beginLoadingMore();
        // The layout stays in its loading state until the second page arrives.
        assertTrue(refresh.isLoadingMore());
        waitUntil(() -> list.getAdapter().getCount() == 20);
    }
}
