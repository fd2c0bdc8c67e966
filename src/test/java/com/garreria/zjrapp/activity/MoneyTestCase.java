package com.garreria.zjrapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garreria.zjrapp.AppTestCase;
import com.garreria.zjrapp.R;
import com.garreria.zjrapp.http.ApiRequests;
import com.garreria.zjrapp.model.AddressListModel;
import com.garreria.zjrapp.model.BankCardListModel;
import com.garreria.zjrapp.model.BankCardModel;
import com.garreria.zjrapp.model.BaseActModel;
import com.garreria.zjrapp.model.CartListModel;
import com.garreria.zjrapp.model.CartNumModel;
import com.garreria.zjrapp.model.MakeOrderReslt;
import com.garreria.zjrapp.model.PreBindCardModel;
import com.garreria.zjrapp.model.PrePayResltModel;
import com.garreria.zjrapp.utils.ClickUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.Consumer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test steps for the money jobs: what a fresh account needs before the job under test (a bound card, a balance from a
 * recharge the test itself marks paid at the quick-pay stand-in, a pay password, an unpaid order), made through the
 * app's own requests.
 */
public abstract class MoneyTestCase extends AppTestCase {
    /** A 工商银行 debit card (the server's bank table). */
    static final String CARD = "6222020000001234";

    /**
     * The clock starts again with each test, but ClickUtil keeps the time of the last accepted tap (a static): the
     * clock is run on until a tap counts again.
     */
    /** Guarded buttons (ClickUtil) drop taps less than 0.8 s apart. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Sends one request of the app and returns its reply, failing when the server refuses it. The reply is an anonymous
     * subclass, new Reply<Model>() {}, as the app reads the model class from its callback's type argument.
     */
    static <T> T ok(Reply<T> reply, Consumer<Reply<T>> request) {
        T response = call(reply, request);
        if (response == null) {
            throw new AssertionError("refused: " + lastToast());
        }
        return response;
    }

    /** Binds the debit card CARD with the account's own phone as the reserved phone; returns it as the app lists it. */
    static BankCardModel bindCard(String phone) {
        PreBindCardModel pre = ok(new Reply<PreBindCardModel>() {}, r -> ApiRequests.readBindCard(app(), CARD, "工商银行", "440300199001011234", "张三", phone, "", "", "借记卡", r));
        ok(new Reply<BaseActModel>() {}, r -> ApiRequests.sendSmsCode(app(), phone, r));
        ok(new Reply<BaseActModel>() {}, r -> ApiRequests.confirmBind(app(), pre.getId(), phone, server.lastSmsCode(phone), r));
        return ok(new Reply<BankCardListModel>() {}, r -> ApiRequests.getBindingUser(app(), r)).getList().get(0);
    }

    /** Recharges the balance by quick pay with the card (an amount or an offer's id); the test tells the bank paid. */
    static void recharge(BankCardModel card, String amount, String offerId) {
        bankPays(card, "", amount, offerId);
    }

    /** Quick pay with the card of an order or a recharge; the test itself tells the stand-in the bank paid. */
    static void bankPays(BankCardModel card, String orderId, String amount, String offerId) {
        PrePayResltModel pre = ok(new Reply<PrePayResltModel>() {}, r -> ApiRequests.readPay(app(), card.getId(), orderId, amount, offerId, r));
        // confirmPay takes an Activity
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        server.setQuickPayPaid(true);
        try {
            ok(new Reply<BaseActModel>() {}, r -> ApiRequests.confirmPay(activity, pre.getBusiness_no(), card.getId(), server.lastSmsCode(card.getMobile()), r));
        } finally {
            server.setQuickPayPaid(false);
        }
    }

    /** Sets the pay password 123456 with an SMS code. */
    static void setPayPassword(String phone) {
        ok(new Reply<BaseActModel>() {}, r -> ApiRequests.sendSmsCode(app(), phone, r));
        ok(new Reply<BaseActModel>() {}, r -> ApiRequests.editPayPassword(app(), "123456", server.lastSmsCode(phone), r));
    }

    /** A default address (深圳 南山) when the account has none. */
    static String address() {
        AddressListModel list = ok(new Reply<AddressListModel>() {}, r -> ApiRequests.getAddressList(app(), r));
        if (list.getList() == null || list.getList().isEmpty()) {
            ok(new Reply<BaseActModel>() {}, r -> ApiRequests.addConsignee(app(), "李四", "13900000001", "科技园2号", "小店", "471", "235", "2351", 1, r));
            list = ok(new Reply<AddressListModel>() {}, r -> ApiRequests.getAddressList(app(), r));
        }
        return list.getList().get(0).getId();
    }

    /** Puts number of the goods' spec in the cart and returns the cart line id. */
    static String toCart(String gid, String specId, int number) {
        ok(new Reply<CartNumModel>() {}, r -> ApiRequests.addToCart(app(), gid, String.valueOf(number), specId, true, 0, r));
        for (CartListModel.ListBean line : ok(new Reply<CartListModel>() {}, r -> ApiRequests.getCartList(app(), 1, r)).getList()) {
            if (specId.equals(line.getSpec_id())) {
                return line.getId();
            }
        }
        throw new AssertionError("not in the cart: " + specId);
    }

    /** Submits an unpaid order of number of the goods' spec, with the coupon ("" for none). */
    static MakeOrderReslt order(String gid, String specId, int number, String couponId) {
        String addressId = address();
        String cartId = toCart(gid, specId, number);
        return ok(new Reply<MakeOrderReslt>() {}, r -> ApiRequests.submitOrder(app(), addressId, gid + ",", cartId, "明天 08:00-12:00", "", couponId, r));
    }

    /** The activity the app started last from the application context (screens started outside an activity). */
    static Activity nextFromApp() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The launcher's screen with the Mine tab shown (the user logged in), its data loaded. */
    static MainActivity mine() {
        MainActivity main = start(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        ViewGroup root = (ViewGroup) main.findViewById(R.id.viewpager).getParent();
        ((ViewGroup) root.getChildAt(root.getChildCount() - 1)).getChildAt(3).performClick();
        waitUntil(() -> main.findViewById(R.id.txt_balance_num) != null && ((TextView) main.findViewById(R.id.txt_balance_num)).length() > 0);
        return main;
    }

    /** Quick pay with the bound card CARD from a pay or recharge screen: picks it, pays, types the SMS code. */
    static Activity payByCard(Activity screen, String phone) {
        row((ListView) screen.findViewById(R.id.listview), "银行卡快捷支付").performClick();
        Activity cards = next(screen);
        waitForText(cards, "(尾号1234)");
        row((ListView) cards.findViewById(R.id.listview), "(尾号1234)").performClick();
        idle();
        row((ListView) screen.findViewById(R.id.listview), "(尾号1234)");
        screen.findViewById(R.id.txt_pay).performClick();
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Activity check = next(screen);
        ((EditText) check.findViewById(R.id.et_sms)).setText(server.lastSmsCode(phone));
        check.findViewById(R.id.txt_confirm).performClick();
        return check;
    }

    /** The shown row of a list whose texts contain text. */
    static View row(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in\n" + texts(list));
    }
}
