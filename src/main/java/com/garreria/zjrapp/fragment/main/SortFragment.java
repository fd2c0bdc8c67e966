/*
 * Shows goods categories as swipeable tabs. initData requests the category list, and a successful
 * response both keeps it in categories and builds one TabSortFragment per category for the pager,
 * with the sliding tab bar bound to that pager. The arrow icon opens a fullscreen popup grid of
 * the same categories; picking one moves both the tab bar and the pager to that index, and tapping
 * the blank area closes it. The title's middle area opens goods search.
 */
package com.garreria.zjrapp.fragment.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.android.volley.VolleyError;
import com.flyco.tablayout.SlidingTabLayout;
import com.garreria.zjrapp.R;
import com.garreria.zjrapp.activity.SearchGoodsActivity;
import com.garreria.zjrapp.adapter.SortGridAdapter;
import com.garreria.zjrapp.fragment.BaseFragment;
import com.garreria.zjrapp.fragment.TabSortFragment;
import com.garreria.zjrapp.http.ApiRequests;
import com.garreria.zjrapp.http.ResultCallback;
import com.garreria.zjrapp.model.GoodsSortModel;
import com.garreria.zjrapp.utils.IntentUtils;
import com.garreria.zjrapp.utils.NoPageTransformer;
import com.garreria.zjrapp.view.CustomGridView;
import com.garreria.zjrapp.view.CustomViewPager4Lock;
import com.garreria.zjrapp.view.HomeTitle;
import com.garreria.zjrapp.view.PopupHelper;

import java.util.ArrayList;
import java.util.List;

public class SortFragment extends BaseFragment implements View.OnClickListener {

    private HomeTitle homeTitle;
    private ImageView arrowIcon;
    private SlidingTabLayout tabLayout;
    private CustomViewPager4Lock viewPager;

    private View popupContent;
    private View popLayout;
    private PopupWindow popupWindow;
    private CustomGridView popGridView;
    /**
     * Last category list received; the popup grid is refilled from it on each arrow tap.
     */
    private List<GoodsSortModel.ListBean> categories;
    /**
     * Pages for the pager, rebuilt by setupTabs. The adapter reads this list, so its count matches
     * the pages built.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    protected void initParams() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.frg_sort;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        homeTitle = (HomeTitle) rootView.findViewById(R.id.title_home);
        tabLayout = (SlidingTabLayout) rootView.findViewById(R.id.tab_layout);
        arrowIcon = (ImageView) rootView.findViewById(R.id.iv_xiala_icon);
        viewPager = (CustomViewPager4Lock) rootView.findViewById(R.id.viewpager);
        homeTitle.setDividerLine(View.GONE);
    }

    @Override
    protected void initListener() {
        homeTitle.setMiddleListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.startActivity(context,SearchGoodsActivity.class);
            }
        });
        arrowIcon.setOnClickListener(this);
    }

    @Override
    protected void initViewData(Bundle savedInstanceState) {
        // The first argument reverses the drawing order of the pager's pages.
        viewPager.setPageTransformer(true, new NoPageTransformer());
    }

    @Override
    protected void initData() {
        requestSortData();
    }

    public void requestSortData() {
        ApiRequests.getGoodsSortList(context, new ResultCallback<GoodsSortModel>() {
            @Override
            public void onStart() {
                // The loading indicator is shown here and dismissed both on finish and in each
                // result branch.
                showLoading();
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }

            @Override
            public void onSuccess(GoodsSortModel model) {
                dismissLoading();
                // Any exception here, a null model included, is caught and printed, and the
                // current tabs stay as they were.
                try{
                    categories = model.getList();
                    setupTabs(model.getList());
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(VolleyError error, @Nullable GoodsSortModel result) {
                dismissLoading();
            }
        });
    }


    /**
     * Page i gets its index under intent_key_integer and that category's children under
     * intent_key_data, so three categories give pages 0, 1 and 2. Each call sets a fresh adapter,
     * and setViewPager makes the tab bar take its titles from it.
     */
    private void setupTabs(final List<GoodsSortModel.ListBean> list) throws Exception{
        if(list!=null){
            int  len = list.size();
            fragments.clear();
            for(int i=0;i<len;i++){
                GoodsSortModel.ListBean listBean = list.get(i);
                TabSortFragment tabSortFragment = new TabSortFragment();
                Bundle bundle = new Bundle();
                bundle.putInt(getString(R.string.intent_key_integer),i);
                bundle.putParcelableArrayList(getString(R.string.intent_key_data),listBean.getChild());
                tabSortFragment.setArguments(bundle);
                fragments.add(tabSortFragment);
            }
        }

        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                GoodsSortModel.ListBean listBean = list.get(position);
                // A null category entry yields a single-space title.
                return listBean==null?" ":listBean.getName();
            }
        };
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_xiala_icon:
                // The popup content is built only once; its grid takes the categories loaded so far
                // at each tap, so categories that arrive after the first tap appear too.
                if (popupContent == null) {
                    popupContent = LayoutInflater.from(getActivity()).inflate(R.layout.pop_sort_tab, null);
                    popGridView = (CustomGridView) popupContent.findViewById(R.id.gridview);

                    popGridView.setAdapter(new SortGridAdapter(context));
                    popGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Grid positions follow the category list and so match the tab order;
                            // position 0, and anything below it, selects the first tab. The tab
                            // bar and the pager are set together so that both stay in step.
                            if(position>0) {
                                tabLayout.setCurrentTab(position);
                                viewPager.setCurrentItem(position);
                            }else{
                                tabLayout.setCurrentTab(0);
                                viewPager.setCurrentItem(0);
                            }

                            popupWindow.dismiss();
                        }
                    });

                    popLayout = popupContent.findViewById(R.id.ll_pop_layout);
                    popLayout.setOnClickListener(this);
                }
                // Clearing before addAll replaces the grid items rather than appending to them.
                SortGridAdapter adapter = (SortGridAdapter) popGridView.getAdapter();
                if(categories!=null){
                    adapter.clear();
                    adapter.addAll(categories);
                }
                // The popup window is created on the first tap and reused for every later one.
                if (popupWindow == null) {
                    popupWindow = PopupHelper.createFullscreenPopup(getActivity(), popupContent);
                }
                PopupHelper.showPopup(popupWindow, homeTitle, 0, 0);
                break;
            // This listener sits on the popup's outer layout, so this case is only reached once
            // the popup exists.
            case R.id.ll_pop_layout://空白处
                popupWindow.dismiss();
                break;
            default:
                break;
        }
    }
}
