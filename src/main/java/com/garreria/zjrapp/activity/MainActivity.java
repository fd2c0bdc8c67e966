/*
 * Hosts the app's four bottom tabs (home, sort, cart, mine) in a lockable ViewPager driven by a
 * CommonTabLayout, and keeps the cart badge and the user's city in step with the server. A tap on
 * the tab bar moves the pager, but the cart and mine tabs first pass checkLogin, which reads the
 * local user row; if that check fails, login opens and restoreTab snaps both widgets back to
 * currentIndex. App-wide events arrive in handleEvent and fan out to refreshCartNum, selectCity,
 * the show*Tab methods or HomeFragment.refreshAll. initData builds the pages, fetches cart count
 * and city for a logged-in user, starts the upgrade service and asks for location permission.
 */
package com.garreria.zjrapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.android.volley.VolleyError;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.flyco.tablayout.widget.MsgView;
import com.umeng.analytics.MobclickAgent;
import com.garreria.zjrapp.R;
import com.garreria.zjrapp.manager.ActivityStack;
import com.garreria.zjrapp.adapter.MainBottomPageAdapter;
import com.garreria.zjrapp.daogen.DaoManager;
import com.garreria.zjrapp.daogen.LocalUserModelDao;
import com.garreria.zjrapp.fragment.main.CartFragment;
import com.garreria.zjrapp.fragment.main.HomeFragment;
import com.garreria.zjrapp.fragment.main.MineFragment;
import com.garreria.zjrapp.fragment.main.SortFragment;
import com.garreria.zjrapp.fragment.main.TabItem;
import com.garreria.zjrapp.http.ApiRequests;
import com.garreria.zjrapp.http.ResultCallback;
import com.garreria.zjrapp.model.BaseActModel;
import com.garreria.zjrapp.model.CartNumModel;
import com.garreria.zjrapp.model.LocalCityModel;
import com.garreria.zjrapp.model.LocalUserModel;
import com.garreria.zjrapp.model.UserModel;
import com.garreria.zjrapp.service.AppUpgradeService;
import com.garreria.zjrapp.service.LocationService;
import com.garreria.zjrapp.utils.DialogUtils;
import com.garreria.zjrapp.utils.IntentUtils;
import com.garreria.zjrapp.utils.PermissionUtils;
import com.garreria.zjrapp.utils.ToastUtil;
import com.garreria.zjrapp.view.CommonDialog;
import com.garreria.zjrapp.view.CustomViewPager4Lock;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */

public class MainActivity extends BaseActivity {

    private CustomViewPager4Lock viewPager;
    private CommonTabLayout tabLayout;
    /**
     * Filled in initListener from the three parallel arrays below, so entry i of tabTitles,
     * normalIcons and selectedIcons must describe the same tab; this order fixes tab indexes 0 to
     * 3, which the show*Tab methods and the cart badge at index 2 rely on.
     */
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
    private String[] tabTitles = {"首页", "分类", "购物车", "我的"};
    private int[] normalIcons = {
            R.mipmap.icon_main_home_normal,
            R.mipmap.icon_main_sort_normal,
            R.mipmap.icon_main_cart_normal,
            R.mipmap.icon_main_mine_normal};
    private int[] selectedIcons = {
            R.mipmap.icon_main_home_selected,
            R.mipmap.icon_main_sort_selected,
            R.mipmap.icon_main_cart_selected,
            R.mipmap.icon_main_mine_selected};

    private HomeFragment homeFragment;
    private SortFragment sortFragment;
    private CartFragment cartFragment;
    private MineFragment mineFragment;
    /**
     * Tab to fall back to when a guarded tab is refused; only tabs 0 and 1 (and
     * showHomeTab/showSortTab) set it, never the login-guarded tabs 2 and 3, so restoreTab always
     * lands on home or sort.
     */
    private int currentIndex;
    /**
     * Last count put on the cart badge by updateCartBadge, read back through getCartNum.
     */
    private int cartNum;
    /**
     * Time in ms of the back press that showed the exit toast; starting at 0 makes the first press
     * always land in the toast branch, since currentTime minus 0 exceeds 2000.
     */
    private long lastBackPressTime = 0;

    @Override
    protected void initParams() {
        setSwipeBackEnable(false);
    }

    @Override
    public void handleEvent(String eventType, Bundle params) {
        // Comparing on the string constant means a null eventType matches no branch instead of
        // throwing.
        if ("create_order_success".equals(eventType)
                || "delete_cart".equals(eventType)) {
            //生成订单成功;刷新购物车数量
            refreshCartNum();

        } else if ("login_success".equals(eventType)) {
            //登录成功,刷新购物车
            refreshCartNum();
            // The city picker appears after login only when the event bundle carries
            // intent_set_city_id as true.
            if (params.getBoolean(getString(R.string.intent_set_city_id), false)) {
                //设置城市信息
                selectCity();
            }

        } else if ("login_time_out".equals(eventType)) {
            // Timeout is handled like logout: back to the home tab, home content reloaded, badge
            // zeroed.
            showHomeTab();
            homeFragment.refreshAll();
            //清空购物车
            updateCartBadge(0);

        } else if ("logout_success".equals(eventType)) {
            //退出成功;回首页
            showHomeTab();
            //刷新首页
            homeFragment.refreshAll();
            //清空购物车
            updateCartBadge(0);

        } else if ("pay_success_to_home_page".equals(eventType)) {
            //跳首页
            showHomeTab();

        } else if ("add_cart_success".equals(eventType)) {
            //加入购物车成功
            if(params != null){
                // Bundle.getInt yields 0 for a missing key, so a bundle without cart_nums clears
                // the badge.
                int cartNum = params.getInt("cart_nums");
                updateCartBadge(cartNum);
            }

        } else if ("go_to_cart".equals(eventType)) {
            //切购物车
            showCartTab();

        } else if ("change_city".equals(eventType)) {
            // Removes this activity from ActivityStack before finishing it.
            ActivityStack.getInstance().onDestroyed(this);
            finish();

        }else if("change_city_location".equals(eventType)){
            // A city change coming from location only refreshes the cart count here.
            refreshCartNum();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_main;
    }

    @Override
    protected void initView() {
        viewPager = findViewTyped(R.id.viewpager);
        tabLayout = (CommonTabLayout) findViewById(R.id.tab_layout);
    }

    @Override
    protected void initListener() {
        // Needs tabLayout, which initView looks up, to be set before this runs.
        for (int i = 0; i < tabTitles.length; i++) {
            tabEntities.add(new TabItem(tabTitles[i], selectedIcons[i], normalIcons[i]));
        }
        tabLayout.setTabData(tabEntities);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int i) {
                switch (i) {
                    case 0:
                        currentIndex = 0;
                        viewPager.setCurrentItem(0, true);
                        break;

                    case 1:
                        currentIndex = 1;
                        viewPager.setCurrentItem(1, true);
                        break;

                    case 2:
                        // Tabs 2 and 3 are guarded: for example, while logged out on sort
                        // (currentIndex 1), tapping cart opens login and restoreTab puts pager and
                        // tab bar back on index 1.
                        if (checkLogin()) viewPager.setCurrentItem(2, true);
                        else restoreTab();
                        break;

                    case 3:
                        if (checkLogin()) viewPager.setCurrentItem(3, true);
                        else restoreTab();
                        break;
                }
            }

            @Override
            public void onTabReselect(int i) {
            }
        });
    }

    @Override
    protected void initData() {
        // The list order is the pager order, and must match the tab indexes 0 to 3 used throughout
        // this class.
        homeFragment = new HomeFragment();
        sortFragment = new SortFragment();
        cartFragment = new CartFragment();
        mineFragment = new MineFragment();
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(homeFragment);
        fragmentList.add(sortFragment);
        fragmentList.add(cartFragment);
        fragmentList.add(mineFragment);
        MainBottomPageAdapter pageAdapter = new MainBottomPageAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(pageAdapter);

        // The local user table is read as a single row; a row with a non-empty uid is the same
        // logged-in test checkLogin uses.
        LocalUserModel localUserModel = DaoManager.getInstance().getDaoSession().getLocalUserModelDao().queryBuilder().build().unique();
        if (localUserModel != null && !TextUtils.isEmpty(localUserModel.getUid())) {
            //购物车数量
            refreshCartNum();
            //设置城市
            selectCity();
        }

        // The upgrade service starts on every initData, whether or not a user is logged in.
        startService(new Intent(activity, AppUpgradeService.class));
        //定位,城市不同时提示切换
        PermissionUtils.checkPermission(activity, PermissionUtils.PERMISSION_INDEX_LOCATION, locationPermission);
    }

    // The location service starts once the location permission is granted.
    private final PermissionUtils.PermissionCallback locationPermission = new PermissionUtils.PermissionCallback() {
        @Override
        public void onPermissionGranted(int index) {
            startService(new Intent(activity, LocationService.class));
        }

        @Override
        public void onPermissionDenied(int index) {
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Sends the system's answer to the same callback, so a grant given in the permission
        // dialog also starts LocationService.
        PermissionUtils.handleRequestResult(activity, requestCode, permissions, grantResults, locationPermission);
    }

    //设置城市
    private void selectCity() {
        ApiRequests.getCity(activity, new ResultCallback<UserModel>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(UserModel response) {
                if (response != null) {
                    // A city_id of 0 from the server means the user has no city yet, so a picker
                    // built from the locally stored cities is shown; with no stored cities nothing
                    // is shown.
                    if (response.getCity_id() == 0) {
                        final List<LocalCityModel> cityList = DaoManager.getInstance().getDaoSession().getLocalCityModelDao().queryBuilder().build().list();
                        ArrayList<String> showCityList = new ArrayList<>();
                        if (cityList != null && cityList.size() > 0) {
                            int len = cityList.size();
                            for (int i = 0; i < len; i++) {
                                showCityList.add(cityList.get(i).getCity_name());
                            }

                            // showCityList is built in the same order as cityList, so the picked
                            // itemPosition indexes straight back into cityList.
                            DialogUtils.showCityPicker(activity, showCityList, new CommonDialog.ItemSelectListener() {
                                @Override
                                public void onItemSelected(CommonDialog dialog, String itemVal, int itemPosition) {
                                    try {
                                        LocalCityModel city = cityList.get(itemPosition);
                                        // Any exception from the lookup or the update call is
                                        // printed and swallowed, leaving the dialog callback to
                                        // return normally.
                                        updateUserCity(city.getId(), city.getCity_name(), city.getProviceId());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onError(VolleyError error, @Nullable UserModel errorData) {

            }
        });
    }

    //更新用户城市
    private void updateUserCity(final int cid, final String cityName, final int pid) {
        ApiRequests.updateCity(activity, cid, new ResultCallback<BaseActModel>() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }

            @Override
            public void onSuccess(BaseActModel response) {
                dismissLoading();
                // After the server accepts the city, the same values are written into the local
                // user row so later local reads see the new city.
                LocalUserModelDao dao = DaoManager.getInstance().getDaoSession().getLocalUserModelDao();
                LocalUserModel localUserModel = dao.queryBuilder().build().unique();

                localUserModel.setCityId(cid);
                localUserModel.setCityName(cityName);
                localUserModel.setProviceId(pid);
                dao.update(localUserModel);
                //刷新购物车数量
                refreshCartNum();
                //刷新首页
                homeFragment.refreshAll();
            }

            @Override
            public void onError(VolleyError error, @Nullable BaseActModel errorData) {
                dismissLoading();
            }
        });
    }

    //恢复tab状态
    private void restoreTab() {
        // Both widgets are reset because the tab bar has already highlighted the refused tab.
        viewPager.setCurrentItem(currentIndex, true);
        tabLayout.setCurrentTab(currentIndex);
    }

    /**
     * 使Fragment切换到首页
     */
    public void showHomeTab() {
        currentIndex = 0;
        viewPager.setCurrentItem(0, true);
        tabLayout.setCurrentTab(0);
    }

    public void showSortTab() {
        currentIndex = 1;
        viewPager.setCurrentItem(1, true);
        tabLayout.setCurrentTab(1);
    }

    /**
     * 切换到购物车
     */
    public void showCartTab() {
        // Unlike showHomeTab, this leaves currentIndex unchanged, so a later restoreTab returns to
        // the previous home or sort tab.
        viewPager.setCurrentItem(2, true);
        tabLayout.setCurrentTab(2);
    }

    //刷新购物车数量
    public void updateCartBadge(int cartNum) {
        this.cartNum = cartNum;

        // The badge belongs to tab index 2, the cart tab.
        tabLayout.showMsg(2, cartNum);
        tabLayout.setMsgMargin(2, -10, 4);
    }

    public int getCartNum() {
        return cartNum;
    }

    public MsgView getCartMsgView() {
        return tabLayout.getMsgView(2);
    }

    //检查是否登录
    public boolean checkLogin() {
        // Opening LoginActivity is a side effect whenever this returns false, so calling it merely
        // to test login state still launches the login screen.
        boolean loggedIn = true;
        LocalUserModel localUserModel = DaoManager.getInstance().getDaoSession().getLocalUserModelDao().queryBuilder().build().unique();
        if (localUserModel == null) {
            loggedIn = false;
            IntentUtils.openActivity(activity, LoginActivity.class);

        } else if (TextUtils.isEmpty(localUserModel.getUid())) {
            loggedIn = false;
            IntentUtils.openActivity(activity, LoginActivity.class);

        }
        return loggedIn;
    }

    //购物车数量
    public void refreshCartNum() {
        // Errors are ignored, leaving the badge at its previous count.
        ApiRequests.getCartNum(activity, new ResultCallback<CartNumModel>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(CartNumModel response) {
                updateCartBadge(response.getNum());
            }

            @Override
            public void onError(VolleyError error, @Nullable CartNumModel errorData) {

            }
        });
    }

    /**
     * 点击两次后退,退出程序
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on a non-home tab returns to home; on home it needs two presses within 2000 ms to
        // close every activity in ActivityStack.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                int currentTab = tabLayout.getCurrentTab();
                if (currentTab != 0) {
                    //回首页
                    showHomeTab();
                } else {
                    long currentTime = System.currentTimeMillis();
                    // For example, a press 1500 ms after the toast press exits, while one 2500 ms
                    // after shows the toast again and restarts the window.
                    if (currentTime - lastBackPressTime > 2000) {
                        ToastUtil.postToast(activity, getString(R.string.double_click_exit));
                        lastBackPressTime = currentTime;
                    } else {
                        MobclickAgent.onKillProcess(getApplicationContext());
                        ActivityStack.getInstance().finishAll();
                    }
                }
            }
            // Returning true for every back event, including repeats and ACTION_UP, keeps the
            // default back handling from finishing this activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
