/*
 * Lists cities from the server and saves the tapped one as the current city on the single locally
 * stored user row. When the choice differs from the stored city, the row is updated, a
 * "change_city" event is posted, and after a short pause MainActivity is started and this screen
 * closes. Choosing the same city only closes the screen.
 */
package com.garreria.zjrapp.activity;

import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.garreria.zjrapp.R;
import com.garreria.zjrapp.adapter.CityAdapter;
import com.garreria.zjrapp.daogen.DaoManager;
import com.garreria.zjrapp.daogen.LocalUserModelDao;
import com.garreria.zjrapp.http.ApiRequests;
import com.garreria.zjrapp.http.ResultCallback;
import com.garreria.zjrapp.model.CityModel;
import com.garreria.zjrapp.model.LocalUserModel;
import com.garreria.zjrapp.utils.EventBusUtils;
import com.garreria.zjrapp.utils.IntentUtils;
import com.garreria.zjrapp.view.EmptyView;
import com.garreria.zjrapp.view.TitleView;

import java.util.List;

/**
 * 城市
 *
 */

public class CityListActivity extends BaseActivity {

    private TitleView titleView;

    private ListView cityListView;
    private CityAdapter cityAdapter;

    @Override
    protected void initParams() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_city_list;
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findViewById(R.id.view_title);
        cityListView = (ListView) findViewById(R.id.listview);
    }

    @Override
    protected void initListener() {
        titleView.setLeftBackClick();
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<CityModel.ListBean> cityList =  cityAdapter.getItems();
                if (cityList != null && cityList.size() > position) {
                    CityModel.ListBean cityModel = cityList.get(position);
                    LocalUserModelDao localUserDao = DaoManager.getInstance().getDaoSession().getLocalUserModelDao();
                    // unique() expects exactly one local user row. The code then reads its city id
                    // straight away.
                    LocalUserModel localUser = localUserDao.queryBuilder().build().unique();
                    int oldCityId = localUser.getCityId();
                    int newCityId = cityModel.getId();
                    // Comparing ids first means picking the current city again writes nothing and
                    // does not restart the main screen.
                    if (oldCityId != newCityId) {
                        localUser.setCityId(newCityId);
                        localUser.setCityName(cityModel.getCity_name());
                        localUser.setProviceId(cityModel.getProvince_id());
                        localUserDao.update(localUser);

                        // The 400 ms delay keeps the loading dialog on screen before MainActivity
                        // is started. The change_city event below is posted at once, ahead of that
                        // delayed start.
                        showLoading();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                                IntentUtils.startActivity(activity, MainActivity.class);
                                finish();
                            }
                        }, 400);

                        //刷新数据
                        EventBusUtils.postEvent(EventBusUtils.createEventBundle("change_city"));
                    } else {
                        finish();
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        cityAdapter = new CityAdapter(activity);
        cityListView.setAdapter(cityAdapter);
        EmptyView emptyView = new EmptyView(activity);
        // The empty view is attached before the first load, so it is in place while the list is
        // still empty.
        emptyView.setListView(cityListView);
        loadCities();
    }

    /**
     * 加载城市
     */
    private void loadCities() {
        ApiRequests.getCityList(activity, new ResultCallback<CityModel>() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onCancel() {
                dismissLoading();
            }

            @Override
            public void onSuccess(CityModel model) {
                dismissLoading();
                // A null model or list leaves the adapter as it was instead of clearing it.
                if (model != null && model.getList() != null) {
                    cityAdapter.clear();
                    cityAdapter.addAll(model.getList());
                }
            }

            @Override
            public void onError(VolleyError error, @Nullable CityModel model) {
                dismissLoading();
            }
        });
    }
}
