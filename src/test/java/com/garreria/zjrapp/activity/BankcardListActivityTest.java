/*
 * Covers binding, viewing and unbinding bank cards through the wallet, and adding a credit card
 * from the quick-pay list. All of it runs against the shop server with a newly logged-in user.
 * Helpers walk the screens in order: cardList goes from the mine page through the wallet to the
 * card list, and cardNo types a number and waits for the card-info screen; the inherited checkSms
 * completes the code step. Tests other than the first call bindCard first, so they start with one
 * debit card whose masked number ends in 1234.
 */
package com.garreria.zjrapp.activity;

import static com.garreria.zjrapp.ShopSteps.CARD;
import static com.garreria.zjrapp.ShopSteps.bindCard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.garreria.zjrapp.R;
import com.garreria.zjrapp.adapter.QuickPayAdapter;
import com.garreria.zjrapp.model.BankCardModel;
import com.garreria.zjrapp.view.TitleView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class BankcardListActivityTest extends MoneyTestCase {

    /** Mine, wallet, "我的银行卡". */
    private static Activity cardList() {
        MainActivity main = mine();
        main.findViewById(R.id.ll_balance).performClick();
        Activity wallet = next(main);
        wallet.findViewById(R.id.txt_my_bankcard).performClick();
        // The activity the wallet started is the card list.
        return next(wallet);
    }

    private static void type(Activity screen, int inputView, String text) {
        ((EditText) screen.findViewById(inputView).findViewById(R.id.et_content)).setText(text);
    }

    /** Types the card number and goes on to the card's info screen. */
    private static Activity cardNo(Activity input, String cardNo) {
        ((EditText) input.findViewById(R.id.et_card_no)).setText(cardNo);
        input.findViewById(R.id.txt_next).performClick();
        // The info screen starts only after the card number has been looked up, so the test waits
        // until a start is recorded before taking it.
        waitUntil(() -> shadowOf(input).peekNextStartedActivity() != null);
        return next(input);
    }

    @Test
    public void aCardIsBoundFromTheWalletWithTheCodeSentToTheReservedPhone() {
        String phone = loginNewUser();
        Activity list = cardList();
        list.findViewById(R.id.fl_bottom).performClick();
        Activity info = cardNo(next(list), CARD);
        // The bank name and card type come from the number; for a debit card the credit validity
        // row stays hidden.
        assertTrue(texts(info.getWindow().getDecorView()).contains("工商银行  借记卡"));
        assertEquals(View.GONE, info.findViewById(R.id.credit_validity).getVisibility());
        type(info, R.id.inputview_hold_man, "张三");
        type(info, R.id.inputview_idcard_no, "440300199001011234");
        // Next stays unclickable until the reserved phone is also typed.
        assertFalse(info.findViewById(R.id.txt_next).isClickable());
        type(info, R.id.inputview_mobile, phone);
        info.findViewById(R.id.txt_next).performClick();
        Activity check = checkSms(info, phone);
        // A successful check returns to the card list, where only the last four digits are shown.
        waitUntil(() -> BankcardListActivity.class.getName().equals(nextClass(check)));
        waitForText(list, "****  ****  ****  1234");
    }

    @Test
    public void aCardIsSeenAndUnboundOnlyWithTheRightCode() {
        String phone = loginNewUser();
        bindCard(phone);
        Activity list = cardList();
        waitForText(list, "****  ****  ****  1234");
        ListView cards = (ListView) list.findViewById(R.id.listview);
        cards.performItemClick(cards.getChildAt(0), 0, 0);
        Activity detail = next(list);
        assertTrue(texts(detail.getWindow().getDecorView()).contains("工商银行"));

        ((TitleView) detail.findViewById(R.id.view_title)).rightBtn.performClick();
        ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listview);
        // Robolectric does not lay out list rows by itself; populating the rows makes
        // getChildAt(0) return the first menu entry, which leads to the code check.
        shadowOf(menu).populateItems();
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        Activity check = next(detail);
        // The server keeps the last code sent to each phone; the test waits until one exists for
        // this user.
        waitUntil(() -> server.lastSmsCode(phone) != null);
        String code = server.lastSmsCode(phone);
        EditText sms = (EditText) check.findViewById(R.id.et_sms);
        sms.setText(code.substring(0, 3));
        // A three-digit entry keeps confirm unclickable.
        assertFalse(check.findViewById(R.id.txt_confirm).isClickable());
        // The wrong code changes only the first digit, so it keeps its length but always differs:
        // a code of 123456 becomes 223456, and 523456 becomes 123456.
        sms.setText((code.charAt(0) == '1' ? "2" : "1") + code.substring(1));
        check.findViewById(R.id.txt_confirm).performClick();
        waitUntil(() -> "验证码错误".equals(lastToast()));
        sms.setText(code);
        check.findViewById(R.id.txt_confirm).performClick();
        waitUntil(() -> BankcardListActivity.class.getName().equals(nextClass(check)));
        waitUntil(() -> cards.getAdapter().getCount() == 1);
        // After the unbind the list reloads, and the card's last digits no longer appear anywhere
        // on the screen.
        assertFalse(texts(list.getWindow().getDecorView()).contains("1234"));
    }

    @Test
    public void aCreditCardAddedForQuickPayAsksItsValidityAndNoIdentityOnceOneIsKnown() {
        String phone = loginNewUser();
        bindCard(phone);
        Activity quick = start(QuickPayListActivity.class, new Intent());
        quick.findViewById(R.id.txt_add_new).performClick();
        Activity input = next(quick);
        ((EditText) input.findViewById(R.id.et_card_no)).setText("6229990000000000");
        input.findViewById(R.id.txt_next).performClick();
        // A number the server does not recognise keeps the input screen open and shows this toast
        // instead.
        waitUntil(() -> "暂不支持该银行卡".equals(lastToast()));
        Activity info = cardNo(input, "4380880000005678");
        assertEquals(View.VISIBLE, info.findViewById(R.id.credit_validity).getVisibility());
        // With a card already bound, the holder's identity is known, so the holder row is hidden
        // and only the credit fields are asked.
        assertEquals(View.GONE, info.findViewById(R.id.inputview_hold_man).getVisibility());
        type(info, R.id.inputview_mobile, phone);
        // Next stays unclickable while the validity and security code are still empty.
        assertFalse(info.findViewById(R.id.txt_next).isClickable());
        EditText validity = (EditText) info.findViewById(R.id.credit_validity).findViewById(R.id.et_content);
        // The digits are appended one at a time so the field's formatter runs on each change and
        // inserts the slash: "1228" is shown as "12/28".
        for (char c : "1228".toCharArray()) {
            validity.append(String.valueOf(c));
        }
        assertEquals("12/28", validity.getText().toString());
        type(info, R.id.credit_saft_no, "123");
        info.findViewById(R.id.txt_next).performClick();
        Activity check = checkSms(info, phone);
        waitUntil(() -> QuickPayListActivity.class.getName().equals(nextClass(check)));
        waitForText(quick, "(尾号5678)");
    }

    @Test
    public void aQuickPayRowReusedForAnotherCardShowsItUnchecked() {
        String phone = loginNewUser();
        bindCard(phone);
        Activity quick = start(QuickPayListActivity.class, new Intent());
        waitForText(quick, "(尾号1234)");
        ListView list = (ListView) quick.findViewById(R.id.listview);
        // The list wraps its adapter because it has header or footer views; unwrapping it reaches
        // the items.
        QuickPayAdapter adapter = (QuickPayAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        BankCardModel other = new BankCardModel();
        other.setAcc_no("4380880000005678");
        // A second card is added to the adapter's items locally, with no server call, only to give
        // position 1 different data.
        adapter.getItems().add(other);
        View row = adapter.getView(0, null, list);
        row.performClick();
        assertTrue(((CheckBox) row.findViewById(R.id.ck_selected)).isChecked());
        // Reusing the same row view for position 1 must clear the check, so a recycled row does
        // not carry over the first card's selection.
        adapter.getView(1, row, list);
        assertFalse(((CheckBox) row.findViewById(R.id.ck_selected)).isChecked());
    }

    private static String nextClass(Activity from) {
        // Peeks, so the recorded start is not consumed; returns null when nothing has been started
        // yet.
        return shadowOf(from).peekNextStartedActivity() == null ? null : shadowOf(from).peekNextStartedActivity().getComponent().getClassName();
    }
}
