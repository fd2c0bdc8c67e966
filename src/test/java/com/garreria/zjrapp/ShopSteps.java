package com.garreria.zjrapp;

import static com.garreria.zjrapp.AppTestCase.app;
import static com.garreria.zjrapp.AppTestCase.call;
import static com.garreria.zjrapp.AppTestCase.server;
import static com.garreria.zjrapp.AppTestCase.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.garreria.zjrapp.AppTestCase.Reply;
import com.garreria.zjrapp.activity.MainActivity;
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

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

/**
 * Steps the tests share: finding and tapping shown views, and setting up a cart, an address, an order or a bound card
 * and its payment through the app's own requests.
 */
public final class ShopSteps {
    public static final String MORNING = "明天 08:00-12:00";
    /** A 工商银行 debit card (the server's bank table). */
    public static final String CARD = "6222020000001234";

    private ShopSteps() {
    }



    /** The shown views with this id, in screen order. */
    public static List<View> all(View view, int id) {
        List<View> out = new ArrayList<>();
        // A hidden view hides its whole subtree. The walk is depth-first, with children in index
        // order.
        if (view.getVisibility() == View.VISIBLE) {
            if (view.getId() == id) {
                out.add(view);
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    out.addAll(all(((ViewGroup) view).getChildAt(i), id));
                }
            }
        }
        return out;
    }

    /** The list's row at this position, scrolled into sight. */
    public static View row(ListView list, int position) {
        list.setSelection(position);
        // Idling lets the list lay out after the jump. The child index is the position less the
        // first shown one: position 7 with row 5 on top is child 2.
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The shown text view holding exactly this text, or null. */
    public static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The whole text must match; the first match depth-first wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the shown text as a finger would: the nearest clickable view at or above it, or its list item. */
    public static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" in\n" + AppTestCase.texts(root));
        }
        // Climbs to the first clickable view. Inside a list or grid, where rows take taps through
        // their AdapterView, it becomes an item click.
        while (!view.isClickable()) {
            if (view.getParent() instanceof AdapterView) {
                tapItem(view);
                return;
            }
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Taps the row of a list or grid that holds this view, as the user's finger would. */
    public static void tapItem(View view) {
        View row = view;
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        // The position comes from the AdapterView, so scrolling is taken into account.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** Taps a bottom tab of the main page: 0 home, 1 sort, 2 cart, 3 mine. */
    public static void openTab(MainActivity main, int tab) {
        // The tab bar is the last child beside the view pager, with its tabs in the order 0 to 3.
        ViewGroup root = (ViewGroup) main.findViewById(R.id.viewpager).getParent();
        ((ViewGroup) root.getChildAt(root.getChildCount() - 1)).getChildAt(tab).performClick();
    }

    /** Opens the region picker, picks the province and the district (if given) from their menus, and confirms. */
    public static void pick(Activity add, String province, String district) {
        // These are the requests open before the picker. Waiting ends once none is left that the
        // picker sent, though earlier ones may still be open.
        Set<Object> earlier = AppTestCase.pending();
        add.findViewById(R.id.txt_locate_position).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        TextView provinceView = (TextView) picker.findViewById(R.id.txt_province);
        // the picker loads the regions more than once, and each reply resets the choice: pick after the last
        waitUntil(() -> earlier.containsAll(AppTestCase.pending()));
        if (province != null) {
            provinceView.performClick();
            // Idling shows the menu, so the latest dialog is the menu and not the picker.
            shadowOf(Looper.getMainLooper()).idle();
            tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), province);
        }
        if (district != null) {
            picker.findViewById(R.id.txt_region).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), district);
        }
        // picker is still the region picker, not the menu opened last.
        picker.findViewById(R.id.txt_confirm).performClick();
    }

    /** Taps the confirm button of the dialog shown last. */
    public static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_confirm).performClick();
    }

    /**
     * Sends one request of the app and returns its reply, failing when the server refuses it. The reply is an anonymous
     * subclass, new Reply<Model>() {}, as the app reads the model class from its callback's type argument.
     */
    public static <T> T ok(Reply<T> reply, Consumer<Reply<T>> request) {
        T response = call(reply, request);
        // null means onError ran; the latest toast is shown as the likely reason.
        if (response == null) {
            throw new AssertionError("refused: " + AppTestCase.lastToast());
        }
        return response;
    }

    /** Puts number more of the goods' spec in the cart and returns the cart line id. */
    public static String addToCart(String gid, String specId, int number) {
        ok(new Reply<CartNumModel>() { }, r -> ApiRequests.addToCart(app(), gid, "" + number, specId, true, 1, r));
        // The first cart line with this spec gives the id.
        for (CartListModel.ListBean line : ok(new Reply<CartListModel>() { }, r -> ApiRequests.getCartList(app(), 1, r)).getList()) {
            if (specId.equals(line.getSpec_id())) {
                return line.getId();
            }
        }
        throw new AssertionError("not in the cart: " + specId);
    }

    public static String addAddress(String name, int city, int area) {
        ok(new Reply<BaseActModel>() { }, r -> ApiRequests.addConsignee(app(), name, "13712345678", "科技园2号", "便利店",
                "471", "" + city, "" + area, 1, r));
        AddressListModel list = ok(new Reply<AddressListModel>() { }, r -> ApiRequests.getAddressList(app(), r));
        // The new address is taken to be the last in the list.
        return list.getList().get(list.getList().size() - 1).getId();
    }

    /** A new unpaid order of these goods (gid, spec, number, ...) to a new default address. */
    public static MakeOrderReslt order(String... goods) {
        String address = addAddress("李四", 235, 2351);
        // goods come in triples: "g1", "s1", "2", "g2", "s2", "1" orders two of s1 and one of s2.
        for (int i = 0; i < goods.length; i += 3) {
            addToCart(goods[i], goods[i + 1], Integer.parseInt(goods[i + 2]));
        }
        CartListModel cart = ok(new Reply<CartListModel>() { }, r -> ApiRequests.getCartList(app(), 1, r));
        // The whole cart is ordered, lines from earlier steps included. ids come out as "c1,c2",
        // and gids with a trailing comma as "g1,g2,".
        String ids = "", gids = "";
        for (CartListModel.ListBean line : cart.getList()) {
            ids += (ids.isEmpty() ? "" : ",") + line.getId();
            gids += line.getDeal_id() + ",";
        }
        // Final copies for the lambda below.
        String cartIds = ids, dealIds = gids;
        return ok(new Reply<MakeOrderReslt>() { }, r -> ApiRequests.submitOrder(app(), address, dealIds, cartIds, MORNING, "", "", r));
    }

    /** Binds the debit card CARD with this phone as the reserved phone; returns it as the app lists it. */
    public static BankCardModel bindCard(String phone) {
        PreBindCardModel pre = ok(new Reply<PreBindCardModel>() { }, r -> ApiRequests.readBindCard(app(), CARD, "工商银行", phone, "张三", "440300199001011234", "", "", "借记卡", r));
        ok(new Reply<BaseActModel>() { }, r -> ApiRequests.sendSmsCode(app(), phone, r));
        ok(new Reply<BaseActModel>() { }, r -> ApiRequests.confirmBind(app(), pre.getId(), phone, server.lastSmsCode(phone), r));
        // The first card listed is taken as the one just bound.
        return ok(new Reply<BankCardListModel>() { }, r -> ApiRequests.getBindingUser(app(), r)).getList().get(0);
    }

    /** Quick pay with the card of an order or a recharge (an amount or an offer's id); the bank says yes for this payment only. */
    public static void bankPays(BankCardModel card, String orderId, String amount, String offerId) {
        PrePayResltModel pre = ok(new Reply<PrePayResltModel>() { }, r -> ApiRequests.readPay(app(), card.getId(), orderId, amount, offerId, r));
        // confirmPay takes an Activity
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // Approval is on only for this confirm. finally turns it off even when the confirm fails,
        // so later payments are not approved by accident.
        server.setQuickPayPaid(true);
        try {
            // The SMS code is looked up by the card's mobile, the reserved phone.
            ok(new Reply<BaseActModel>() { }, r -> ApiRequests.confirmPay(activity, pre.getBusiness_no(), card.getId(), server.lastSmsCode(card.getMobile()), r));
        } finally {
            server.setQuickPayPaid(false);
        }
    }
}
