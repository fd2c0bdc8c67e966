package com.garreria.zjrapp.activity;

import static com.garreria.zjrapp.ShopSteps.bankPays;
import static com.garreria.zjrapp.ShopSteps.ok;
import static com.garreria.zjrapp.ShopSteps.openTab;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garreria.zjrapp.AppTestCase;
import com.garreria.zjrapp.R;
import com.garreria.zjrapp.http.ApiRequests;
import com.garreria.zjrapp.model.BankCardModel;
import com.garreria.zjrapp.model.BaseActModel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Test steps for the money jobs: a balance from a recharge the test itself marks paid at the quick-pay stand-in, a pay
 * password, and paying on the money screens (the shared request steps are in ShopSteps).
 */
public abstract class MoneyTestCase extends AppTestCase {
    /** Guarded buttons (ClickUtil) drop taps less than 0.8 s apart. */
    static void idle() {
        // A full second is longer than ClickUtil's 0.8 s guard, so the next guarded tap is not
        // dropped as a double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Recharges the balance by quick pay with the card (an amount or an offer's id); the test tells the bank paid. */
    static void recharge(BankCardModel card, String amount, String offerId) {
        // An empty order id makes this a balance recharge rather than an order payment.
        bankPays(card, "", amount, offerId);
    }

    /** Sets the pay password 123456 with an SMS code. */
    static void setPayPassword(String phone) {
        // The code is sent first because editPayPassword needs the code the server last recorded
        // for this phone.
        ok(new Reply<BaseActModel>() {}, r -> ApiRequests.sendSmsCode(app(), phone, r));
        ok(new Reply<BaseActModel>() {}, r -> ApiRequests.editPayPassword(app(), "123456", server.lastSmsCode(phone), r));
    }

    /** The activity the app started last from the application context (screens started outside an activity). */
    static Activity nextFromApp() {
        // Screens started from the application context are recorded on the application's shadow,
        // not on any activity's shadow.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            // The screen is built from the recorded intent, so it gets the same extras the app
            // sent.
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            // A missing class fails the test as an assertion instead of surfacing as a checked
            // exception.
            throw new AssertionError(e);
        }
    }

    /** The launcher's screen with the Mine tab shown (the user logged in), its data loaded. */
    static MainActivity mine() {
        MainActivity main = start(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // Tab index 3 is the Mine tab.
        openTab(main, 3);
        // The balance text stays empty until the user's data has loaded, so a non-empty balance
        // means the screen is ready.
        waitUntil(() -> main.findViewById(R.id.txt_balance_num) != null && ((TextView) main.findViewById(R.id.txt_balance_num)).length() > 0);
        return main;
    }

    /** Quick pay with the bound card CARD from a pay or recharge screen: picks it, pays, types the SMS code. */
    static Activity payByCard(Activity screen, String phone) {
        row((ListView) screen.findViewById(R.id.listview), "银行卡快捷支付").performClick();
        // Picking quick pay opens the card list, which fills in only after its request returns.
        Activity cards = next(screen);
        waitForText(cards, "(尾号1234)");
        row((ListView) cards.findViewById(R.id.listview), "(尾号1234)").performClick();
        // Waits out the click guard before the pay button is tapped on the same screen.
        idle();
        // Fails if the picked card did not come back to the pay screen as the chosen row.
        row((ListView) screen.findViewById(R.id.listview), "(尾号1234)");
        screen.findViewById(R.id.txt_pay).performClick();
        return checkSms(screen, phone);
    }

    /** The SMS check screen a tap opened from this screen: types the code sent to the phone and confirms it. */
    static Activity checkSms(Activity from, String phone) {
        // The check screen starts only after the pay request returns.
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Activity check = next(from);
        // The code is sent asynchronously, so the server may not have recorded it when the screen
        // opens.
        waitUntil(() -> server.lastSmsCode(phone) != null);
        ((EditText) check.findViewById(R.id.et_sms)).setText(server.lastSmsCode(phone));
        check.findViewById(R.id.txt_confirm).performClick();
        return check;
    }

    /** The shown row of a list whose texts contain text. */
    static View row(ListView list, String text) {
        // Only rows that are laid out are searched, so a row scrolled out of view is reported
        // missing.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in\n" + texts(list));
    }
}
