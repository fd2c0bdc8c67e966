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
import com.garreria.zjrapp.model.BaseActModel;
import com.garreria.zjrapp.model.CartListModel;
import com.garreria.zjrapp.model.CartNumModel;
import com.garreria.zjrapp.model.MakeOrderReslt;
import com.garreria.zjrapp.model.PreBindCardModel;
import com.garreria.zjrapp.model.PrePayResltModel;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Steps the shopping tests share: finding and tapping shown views, and setting up a cart, an address or an order
 * through the app's own requests.
 */
public final class ShopSteps {
    public static final String MORNING = "明天 08:00-12:00";

    private ShopSteps() {
    }



    /** The shown views with this id, in screen order. */
    public static List<View> all(View view, int id) {
        List<View> out = new ArrayList<>();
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
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The shown text view holding exactly this text, or null. */
    public static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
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
        while (!view.isClickable()) {
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Taps a bottom tab of the main page: 0 home, 1 sort, 2 cart, 3 mine. */
    public static void openTab(MainActivity main, int tab) {
        ViewGroup root = (ViewGroup) main.findViewById(R.id.viewpager).getParent();
        ((ViewGroup) root.getChildAt(root.getChildCount() - 1)).getChildAt(tab).performClick();
    }

    /** Opens the region picker, picks the province and the district (if given) from their menus, and confirms. */
    public static void pick(Activity add, String province, String district) {
        Set<Object> earlier = AppTestCase.pending();
        add.findViewById(R.id.txt_locate_position).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        TextView provinceView = (TextView) picker.findViewById(R.id.txt_province);
        // the picker loads the regions more than once, and each reply resets the choice: pick after the last
        waitUntil(() -> earlier.containsAll(AppTestCase.pending()));
        if (province != null) {
            provinceView.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), province);
        }
        if (district != null) {
            picker.findViewById(R.id.txt_region).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), district);
        }
        picker.findViewById(R.id.txt_confirm).performClick();
    }

    /** Taps the confirm button of the dialog shown last. */
    public static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_confirm).performClick();
    }

    public static int addToCart(String gid, String specId, int number) {
        CartNumModel num = call(new Reply<CartNumModel>() { }, r -> ApiRequests.addToCart(app(), gid, "" + number, specId, true, 1, r));
        return num.getNum();
    }

    public static String addAddress(String name, int city, int area) {
        call(new Reply<BaseActModel>() { }, r -> ApiRequests.addConsignee(app(), name, "13712345678", "科技园2号", "便利店",
                "471", "" + city, "" + area, 1, r));
        AddressListModel list = call(new Reply<AddressListModel>() { }, r -> ApiRequests.getAddressList(app(), r));
        return list.getList().get(list.getList().size() - 1).getId();
    }

    /** A new unpaid order of these goods (gid, spec, number, ...) to a new default address; its id. */
    public static String order(String... goods) {
        String address = addAddress("李四", 235, 2351);
        for (int i = 0; i < goods.length; i += 3) {
            addToCart(goods[i], goods[i + 1], Integer.parseInt(goods[i + 2]));
        }
        CartListModel cart = call(new Reply<CartListModel>() { }, r -> ApiRequests.getCartList(app(), 1, r));
        String ids = "", gids = "";
        for (CartListModel.ListBean line : cart.getList()) {
            ids += (ids.isEmpty() ? "" : ",") + line.getId();
            gids += line.getDeal_id() + ",";
        }
        String cartIds = ids, dealIds = gids;
        MakeOrderReslt made = call(new Reply<MakeOrderReslt>() { }, r -> ApiRequests.submitOrder(app(), address, dealIds, cartIds, MORNING, "", "", r));
        return made.getOrder_id();
    }

    /** Pays the order by a newly bound quick-pay card, the bank saying yes for this payment only. */
    public static void pay(Activity activity, String orderId) {
        String mobile = "13612345678";
        PreBindCardModel bind = call(new Reply<PreBindCardModel>() { }, r -> ApiRequests.readBindCard(app(), "6222020000000001", "工商银行", "440301199001011234",
                "王五", mobile, "", "", "借记卡", r));
        call(new Reply<BaseActModel>() { }, r -> ApiRequests.sendSmsCode(app(), mobile, r));
        call(new Reply<BaseActModel>() { }, r -> ApiRequests.confirmBind(app(), bind.getId(), mobile, server.lastSmsCode(mobile), r));
        PrePayResltModel pre = call(new Reply<PrePayResltModel>() { }, r -> ApiRequests.readPay(app(), bind.getId(), orderId, "", "", r));
        server.setQuickPayPaid(true);
        try {
            BaseActModel paid = call(new Reply<BaseActModel>() { }, r -> ApiRequests.confirmPay(activity, pre.getBusiness_no(), bind.getId(), server.lastSmsCode(mobile), r));
            if (paid == null) {
                throw new AssertionError("order " + orderId + " not paid");
            }
        } finally {
            server.setQuickPayPaid(false);
        }
    }
}
