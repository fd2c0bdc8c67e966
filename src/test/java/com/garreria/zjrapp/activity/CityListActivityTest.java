/*
 * Checks the city choice. Tapping the home page's city label opens the city list, and picking a
 * different city finishes the home page and starts a new one. Accounts with no city are made to
 * pick one after login or at start. Changes are checked through the id CityUtils keeps, the label
 * on the home page and, for the forced pick, the city the server returns. Recommended goods differ
 * by city, so the home feed shows which city the server used. The static helpers find the home
 * fragment's views, the dialog on screen and the city picker.
 */
package com.garreria.zjrapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.garreria.zjrapp.ShopSteps.addToCart;
import static com.garreria.zjrapp.ShopSteps.find;
import static com.garreria.zjrapp.ShopSteps.ok;
import static com.garreria.zjrapp.ShopSteps.tapItem;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garreria.zjrapp.AppTestCase;
import com.garreria.zjrapp.R;
import com.garreria.zjrapp.adapter.HomeAdapter;
import com.garreria.zjrapp.http.ApiRequests;
import com.garreria.zjrapp.model.CartListModel;
import com.garreria.zjrapp.model.HomeParentModel;
import com.garreria.zjrapp.model.HomeRecommendModel;
import com.garreria.zjrapp.model.UserModel;
import com.garreria.zjrapp.utils.CityUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class CityListActivityTest extends AppTestCase {

    static TextView cityLabel(MainActivity main) {
        // The first fragment in the main activity holds the home page; its left title text is the
        // city label.
        return main.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.txt_left);
    }

    static String recommended(MainActivity main) {
        // Waits for the feed to fill, then keeps only the recommend rows' names, joined with
        // spaces so that contains checks are simple.
        RecyclerView feed = main.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recycleview);
        waitUntil(() -> feed.getAdapter().getItemCount() > 0);
        StringBuilder names = new StringBuilder();
        for (HomeParentModel row : ((HomeAdapter) feed.getAdapter()).getModels()) {
            if (row instanceof HomeRecommendModel) names.append(((HomeRecommendModel) row).getName()).append(' ');
        }
        return names.toString();
    }

    @Test
    public void theHomeCityLabelOpensTheListAndTheChosenCityGoesWithLaterRequests() {
        MainActivity main = start(MainActivity.class, new Intent());
        // Without a login or a chosen city, the label shows the unset text.
        assertEquals("未设置", cityLabel(main).getText().toString());
        assertTrue(recommended(main).contains("东北大米"));
        cityLabel(main).performClick();
        CityListActivity cities = (CityListActivity) next(main);
        ListView list = (ListView) cities.findViewById(R.id.listview);
        waitUntil(() -> texts(list).contains("北京"));
        tapItem(find(list, "北京"));

        assertEquals(52, CityUtils.getUserCityId());
        // the old home page closes; a new one opens after the short loading
        assertTrue(main.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(cities.isFinishing());
        MainActivity beijing = (MainActivity) next(cities);
        assertEquals("北京", cityLabel(beijing).getText().toString());
        // the rice is sold in the Guangdong cities only
        assertFalse(recommended(beijing).contains("东北大米"));
    }

    @Test
    public void choosingTheCityAlreadySetOnlyClosesTheList() {
        loginNewUser();
        CityListActivity cities = start(CityListActivity.class, new Intent());
        ListView list = (ListView) cities.findViewById(R.id.listview);
        waitUntil(() -> texts(list).contains("深圳"));
        tapItem(find(list, "深圳"));
        assertTrue(cities.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // Picking the city already set starts nothing, even after the delay.
        assertNull(shadowOf(cities).getNextStartedActivity());
    }

    @Test
    public void theGoodsOfTheCityPickedOnTheListGoInTheCartWhereverTheAccountWasMade() {
        loginNewUser(52);
        CityListActivity cities = start(CityListActivity.class, new Intent());
        ListView list = (ListView) cities.findViewById(R.id.listview);
        waitUntil(() -> texts(list).contains("深圳"));
        tapItem(find(list, "深圳"));
        // The city picked on the list replaces the account's own city, 52, in CityUtils.
        assertEquals(235, CityUtils.getUserCityId());
        // 花生油 is sold in 深圳 only, and the cart takes it there
        addToCart("7", "701", 1);
        // The first cart row's status is 0 although the account was made with city 52.
        assertEquals(0, ok(new Reply<CartListModel>() { }, r -> ApiRequests.getCartList(app(), 1, r)).getList().get(0).getStatus());
    }

    /** The dialog now on screen that holds this view. */
    public static Dialog shown(int viewId) {
        // Robolectric keeps dismissed dialogs in its list, so only showing ones count; the first
        // match is returned.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(viewId) != null) return dialog;
        }
        return null;
    }

    /** Picks a city in the picker the app shows and confirms it in the dialog that follows. */
    static void pickCity(String city) {
        waitUntil(() -> shown(R.id.dialog_listview) != null);
        ListView cities = shown(R.id.dialog_listview).findViewById(R.id.dialog_listview);
        int position = 0;
        while (!texts(cities.getChildAt(position)).startsWith(city)) position++;
        cities.performItemClick(cities.getChildAt(position), position, position);
        Dialog confirm = shown(R.id.txt_confirm);
        // Tapping a city opens a confirmation dialog that names it; the city is kept only after
        // that dialog is confirmed.
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("选择的城市为" + city + "，\n是否绑定该城市?"));
        confirm.findViewById(R.id.txt_confirm).performClick();
    }

    @Test
    public void anAccountWithoutACityPicksOneAfterTheLogin() {
        // City names load first, so the picker can be matched by name and 237 resolves to that
        // city.
        waitUntil(() -> "东莞".equals(CityUtils.getCityNameById(237)));
        MainActivity main = start(MainActivity.class, new Intent());
        // the cart tab asks for a login
        ViewGroup root = (ViewGroup) main.findViewById(R.id.viewpager).getParent();
        ((ViewGroup) root.getChildAt(root.getChildCount() - 1)).getChildAt(2).performClick();
        LoginActivity login = (LoginActivity) next(main);
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_pwd)).setText(PASSWORD);
        login.findViewById(R.id.txt_login).performClick();
        pickCity("东莞");
        // The login screen closes only once the city has been confirmed.
        waitUntil(login::isFinishing);
        assertEquals(237, CityUtils.getUserCityId());
        waitUntil(() -> "东莞".equals(cityLabel(main).getText().toString()));
        assertEquals(237, serverCity());
    }

    @Test
    public void aLoggedInAccountWithoutACityPicksOneAtTheStart() {
        waitUntil(() -> "广州".equals(CityUtils.getCityNameById(236)));
        Reply<UserModel> login = new Reply<UserModel>() {
        };
        // Logging in through the API rather than the screen means the main page starts as an
        // account that has no city yet.
        ApiRequests.login(RuntimeEnvironment.getApplication(), "13800000002", PASSWORD, login);
        waitUntil(() -> login.done);
        MainActivity main = start(MainActivity.class, new Intent());
        pickCity("广州");
        waitUntil(() -> "广州".equals(cityLabel(main).getText().toString()));
        assertEquals(236, CityUtils.getUserCityId());
        assertEquals(236, serverCity());
    }

    static int serverCity() {
        Reply<UserModel> city = new Reply<UserModel>() {
        };
        ApiRequests.getCity(RuntimeEnvironment.getApplication(), city);
        waitUntil(() -> city.done);
        // Asks the server for the account's city and waits on the reply's done flag before reading
        // the response.
        return city.response.getCity_id();
    }
}
