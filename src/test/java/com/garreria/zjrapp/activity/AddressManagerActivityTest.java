/*
 * Drives the address screens against the shop server. In the long test, a new user opens the
 * address manager from the main page, adds two addresses, makes the second the default, edits the
 * first and deletes it. Each step is checked on the list and, where stored values matter, through
 * a direct address-list request. The other tests start the add form on its own. They check its
 * prompts one field at a time, how the region picker reopens after a pick, and how a city without
 * districts or a province without cities empties the menus below it. Every test logs in a fresh
 * user first, so the address list starts out empty.
 */
package com.garreria.zjrapp.activity;

import static com.garreria.zjrapp.ShopSteps.all;
import static com.garreria.zjrapp.ShopSteps.confirmDialog;
import static com.garreria.zjrapp.ShopSteps.openTab;
import static com.garreria.zjrapp.ShopSteps.pick;
import static com.garreria.zjrapp.ShopSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garreria.zjrapp.AppTestCase;
import com.garreria.zjrapp.R;
import com.garreria.zjrapp.http.ApiRequests;
import com.garreria.zjrapp.model.AddressListModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Set;

public class AddressManagerActivityTest extends AppTestCase {

    @Test
    public void addressesAreAddedEditedMadeDefaultAndDeletedFromTheMinePage() {
        loginNewUser();
        MainActivity main = start(MainActivity.class, new Intent());
        openTab(main, 3);
        main.findViewById(R.id.txt_address_manager).performClick();
        AddressManagerActivity manager = (AddressManagerActivity) next(main);
        View screen = manager.getWindow().getDecorView();
        ListView list = (ListView) manager.findViewById(R.id.listview);
        // A fresh user has no addresses, so the empty view is the sign that the first list load is
        // done; without this wait, the later count checks could see a list that is still loading.
        waitUntil(() -> manager.findViewById(R.id.view_empty).getVisibility() == View.VISIBLE);

        // the first one in the user's city, the district picked from the picker
        tap(screen, "新建地址");
        AddAddressActivity add = (AddAddressActivity) next(manager);
        fill(add, "赵六", "13711112222", "华强北1号", "六号店");
        // The null province leaves the preselected province and city alone, so only the district
        // is chosen here.
        pick(add, null, "福田区");
        assertEquals("广东省 深圳市 福田区", ((TextView) add.findViewById(R.id.txt_locate_position)).getText().toString());
        tap(add.getWindow().getDecorView(), "保存");
        // Both must hold: the list has reloaded with the new row, and the form has closed itself
        // after the save.
        waitUntil(() -> list.getAdapter().getCount() == 1 && add.isFinishing());
        // the second one in another province
        tap(screen, "新增收货地址");
        AddAddressActivity second = (AddAddressActivity) next(manager);
        fill(second, "钱七", "13711113333", "中关村1号", "七号店");
        pick(second, "北京", "海淀区");
        tap(second.getWindow().getDecorView(), "保存");
        waitUntil(() -> texts(list).contains("福田区") && texts(list).contains("海淀区"));

        // the second becomes the default
        list.getChildAt(1).findViewById(R.id.ll_set_default_address).performClick();
        // The flag is read back from the server as a string, and the next assertion checks that
        // the first address lost the default, so only one address stays default.
        waitUntil(() -> "1".equals(addresses().getList().get(1).getIs_default()));
        assertEquals("0", addresses().getList().get(0).getIs_default());

        // edit the first: the form comes filled
        tap(list.getChildAt(0), "编辑");
        AddAddressActivity edit = (AddAddressActivity) next(manager);
        assertTrue(texts(edit.getWindow().getDecorView()).contains("编辑地址"));
        EditText name = (EditText) edit.findViewById(R.id.et_accept_man);
        assertEquals("赵六", name.getText().toString());
        assertEquals("华强北1号", ((EditText) edit.findViewById(R.id.et_detaile_address)).getText().toString());
        name.setText("赵八");
        tap(edit.getWindow().getDecorView(), "保存");
        waitUntil(() -> texts(list).contains("赵八"));
        // Changing the name keeps the region: "广东省 深圳市 福田区" split on spaces gives the district at
        // index 2.
        assertEquals("福田区", addresses().getList().get(0).getProvince_city_area().split(" ")[2]);

        // delete it
        tap(list.getChildAt(0), "删除");
        // The delete only goes through after its confirmation dialog is accepted.
        confirmDialog();
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals(1, addresses().getList().size());
        // The list's texts are the failure message, so a wrong survivor shows up in the report.
        assertTrue(texts(list), texts(list).contains("钱七"));
    }

    @Test
    public void anAddressAsksForEachFieldInTurnAndTheServerChecksThePhone() {
        loginNewUser();
        AddAddressActivity add = start(AddAddressActivity.class, new Intent());
        View save = add.findViewById(R.id.txt_save);
        String[] fields = {"et_accept_man", "et_contact_phone", "et_detaile_address", "et_shoper_name"};
        String[] asks = {"请输入收货人", "请输入联系电话", "请输入详细地址", "请输入店铺名称"};
        // Each save with fields still empty toasts the prompt for the first empty field, in form
        // order; the loop waits for that prompt and then fills the field, so the next save moves
        // on to the next field.
        for (int i = 0; i < fields.length; i++) {
            save.performClick();
            String ask = asks[i];
            waitUntil(() -> ask.equals(lastToast()));
            // The id is looked up by name so that the id names and the prompt texts can be walked
            // in step.
            EditText field = (EditText) add.findViewById(add.getResources().getIdentifier(fields[i], "id", add.getPackageName()));
            // The phone gets only seven digits, so the local checks pass and the rejection below
            // comes from the server; the form must stay open.
            field.setText(i == 1 ? "1371111" : "某某");
        }
        save.performClick();
        waitUntil(() -> "手机号码格式不正确".equals(lastToast()));
        assertFalse(add.isFinishing());
    }

    @Test
    public void thePickerOpensAgainOnceOnTheUsersLastPick() {
        loginNewUser(52);   // 北京, listed after 广东省
        AddAddressActivity add = start(AddAddressActivity.class, new Intent());
        TextView region = (TextView) add.findViewById(R.id.txt_locate_position);
        pick(add, "广东省", "福田区");
        assertEquals("广东省 深圳市 福田区", region.getText().toString());
        region.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Counting the province views in the newest dialog checks that reopening built a single
        // picker.
        assertEquals(1, all(picker.getWindow().getDecorView(), R.id.txt_province).size());
        confirmDialog();
        // Confirming without any change keeps the earlier pick rather than going back to the
        // user's own province.
        assertEquals("广东省 深圳市 福田区", region.getText().toString());
    }

    @Test
    public void aCityWithoutDistrictsAndAProvinceWithoutCitiesEmptyTheMenusBelow() {
        loginNewUser();
        AddAddressActivity add = start(AddAddressActivity.class, new Intent());
        // Snapshot of the requests already pending, so the wait below ends once every request the
        // picker started has finished and its menus are filled.
        Set<Object> earlier = pending();
        add.findViewById(R.id.txt_locate_position).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        waitUntil(() -> earlier.containsAll(pending()));
        tap(menu(picker, R.id.txt_city), "中山市");
        // After a city with no districts, the district menu has no rows.
        assertEquals(0, ((ListView) menu(picker, R.id.txt_region).findViewById(R.id.dialog_listview)).getAdapter().getCount());
        tap(menu(picker, R.id.txt_province), "海南省");
        assertEquals(0, ((ListView) menu(picker, R.id.txt_city).findViewById(R.id.dialog_listview)).getAdapter().getCount());
    }

    /** Opens the picker's menu of one level. */
    private static View menu(Dialog picker, int level) {
        // Each level opens its menu as a separate dialog; idling the main looper shows it before
        // the newest dialog is taken.
        picker.findViewById(level).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static void fill(AddAddressActivity add, String name, String phone, String detail, String shop) {
        ((EditText) add.findViewById(R.id.et_accept_man)).setText(name);
        ((EditText) add.findViewById(R.id.et_contact_phone)).setText(phone);
        ((EditText) add.findViewById(R.id.et_detaile_address)).setText(detail);
        ((EditText) add.findViewById(R.id.et_shoper_name)).setText(shop);
    }

    /**
     * Reads the list straight from the server, so the assertions check what was stored and not
     * what the adapter shows.
     */
    private static AddressListModel addresses() {
        return call(new Reply<AddressListModel>() { }, r -> ApiRequests.getAddressList(app(), r));
    }
}
