/*
 * Base for the app's fragments that turns Android callbacks into a fixed sequence of hooks and a
 * lazy first load. onCreate runs initArguments. The first onCreateView inflates the layout once
 * and runs findViews, initView, initListeners and initData in that order; later onCreateView calls
 * return the same view. A fragment counts as visible only while it is both resumed and has a true
 * user-visible hint. The first time that holds, onLazyLoad runs, and onVisible or onInvisible then
 * run on every change; the host activity must be a BaseActivity.
 */
package com.garreria.zjrapp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.analytics.MobclickAgent;
import com.garreria.zjrapp.activity.BaseActivity;
import com.garreria.zjrapp.utils.ToastUtil;

public abstract class BaseFragment extends Fragment {

    /**
     * Set once before the first onLazyLoad and never cleared, so data loads once per fragment
     * instance even across pause and resume.
     */
    protected boolean dataLoaded = false;
    protected View rootView;
    protected String tag;
    /**
     * 上下文
     */
    protected BaseActivity baseActivity;
    protected Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        tag = getClass().getSimpleName();
        // The cast fails with ClassCastException if the host activity is not a BaseActivity;
        // showLoading and dismissLoading both go through this field.
        baseActivity = (BaseActivity) getActivity();
        this.context = baseActivity;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before resume the hint is only stored. onResume reads it back, so a ViewPager page that
        // was told it is visible before resuming still loads.
        if (isResumed()) {
            dispatchUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            dispatchUserVisibleHint(true);
        }
        // Every subclass reports the same page name to the analytics agent.
        MobclickAgent.onPageStart("BaseFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing a visible page runs onInvisible; resuming it runs onVisible again without
        // repeating onLazyLoad.
        if (getUserVisibleHint()) {
            dispatchUserVisibleHint(false);
        }
        MobclickAgent.onPageEnd("BaseFragment");
    }

    /**
     * 分发用户可见的 {@link Fragment#setUserVisibleHint(boolean)}
     * 
     * @param isVisibleToUser
     *            用户是否可见是该Fragment
     */
    private void dispatchUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            if (!dataLoaded) {
                dataLoaded = true;
                onLazyLoad();
            }
            onVisible();
        } else {
            onInvisible();
        }
    }

    /**
     * 首次对用户可见时调用一次
     */
    protected void onLazyLoad() {
        loadData();
        startRefresh();
    }

    protected void onVisible() {
        onShow();
        onFragmentResume();
    }

    protected void onInvisible() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = LayoutInflater.from(baseActivity).inflate(getLayoutId(), null);
            findViews(savedInstanceState);
            initView(savedInstanceState);
            initListeners();
            initData(savedInstanceState);
        } else {
            // A cached view from an earlier view lifecycle may still be attached to its old
            // container. Detaching it lets the fragment manager add it again without an
            // IllegalStateException about the child already having a parent.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (null != parent) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    protected void initArguments() {
        initEvent();
        initParams();
        readArguments();
    }

    protected abstract int getLayoutId();

    protected abstract void initView(Bundle savedInstanceState);

    protected void initListeners() {
        initListener();
        setListeners();
    }

    protected void initData(Bundle savedInstanceState) {
        initViewData(savedInstanceState);
        initData();
    }

    /*
     * Hook names of fragments written against an older base class. Each does nothing here and runs
     * where its counterpart above runs: initEvent, initParams and readArguments in onCreate;
     * findViews just before initView; initListener and setListeners as initListeners;
     * initViewData then initData() as initData(Bundle); loadData and startRefresh on the first
     * visible; onShow and onFragmentResume each time the fragment becomes visible.
     */
    protected void initEvent() {
    }

    protected void initParams() {
    }

    protected void readArguments() {
    }

    protected void findViews(Bundle savedInstanceState) {
    }

    protected void initListener() {
    }

    protected void setListeners() {
    }

    protected void initViewData(Bundle savedInstanceState) {
    }

    protected void initData() {
    }

    protected void loadData() {
    }

    protected void startRefresh() {
    }

    protected void onShow() {
    }

    protected void onFragmentResume() {
    }

    /**
     * Works only after onCreateView has set rootView; earlier calls throw NullPointerException.
     */
    protected <VT extends View> VT findViewById(@IdRes int id) {
        return rootView.findViewById(id);
    }

    protected void showToast(String info) {
        ToastUtil.showToastWithAppContext(info);
    }

    protected void showLoading() {
        baseActivity.showLoading();
    }

    protected void dismissLoading() {
        // Skipped when isVisible is false, so a response arriving after the fragment was hidden
        // leaves the activity's loading state alone.
        if (isVisible()) {
            baseActivity.dismissLoading();
        }
    }

}
