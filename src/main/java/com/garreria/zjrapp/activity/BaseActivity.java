/*
 * Shared base for the app's screens: it fixes the order in which subclasses build themselves and
 * wires in swipe-back, event-bus delivery, analytics and a lazily created loading dialog. onCreate
 * calls the abstract hooks in a fixed sequence: initParams, then the layout, then initView,
 * initListener and initData. Bundles posted on the event bus arrive in onEventMainThread, which
 * reads the event type and passes it to handleEvent for subclasses to override. Each instance
 * reports its creation, resume, finish and destruction to the ActivityStack singleton.
 */
package com.garreria.zjrapp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.garreria.zjrapp.manager.ActivityStack;
import com.garreria.zjrapp.utils.EventBusUtils;
import com.garreria.zjrapp.utils.StatusBarUtil;
import com.garreria.zjrapp.utils.ToastUtil;
import com.garreria.zjrapp.view.CommonDialog;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.Utils;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityBase;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper;

import org.greenrobot.eventbus.Subscribe;

public abstract class BaseActivity extends AppCompatActivity implements SwipeBackActivityBase {
    /**
     * Same object as this. Anonymous listeners in subclasses use it as their Context.
     */
    protected Activity activity;

    private SwipeBackActivityHelper swipeBackHelper;

    private CommonDialog loadingDialog;
    /**
     * True from onSaveInstanceState until the next onResume. Back presses in that window are
     * dropped, because the support fragment manager can throw IllegalStateException if it pops
     * after state has been saved.
     */
    private boolean isStateSaved;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;

        ActivityStack.getInstance().onCreated(this);

        swipeBackHelper = new SwipeBackActivityHelper(this);
        // Created after super.onCreate but before setContentView, so the findViewById fallback
        // below already works when initView runs.
        swipeBackHelper.onActivityCreate();

        EventBusUtils.registerEventBus(this);

        // initParams runs before the layout exists, so it may read only the intent. The later
        // hooks rely on views inflated by setContentView.
        initParams();
        setContentView(getLayoutId());
        StatusBarUtil.setTranslucentStatus(this);
        initView();
        initListener();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isStateSaved = false;
        ActivityStack.getInstance().onResumed(this);
        MobclickAgent.onPageStart("BaseActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BaseActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        isStateSaved = true;
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        if (!isStateSaved) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        swipeBackHelper.onPostCreate();
    }

    /**
     * 找不到时从侧滑布局中查找
     */
    @Override
    public View findViewById(int id) {
        // If the normal lookup finds nothing, the search continues in the swipe-back helper's
        // layout. The null check on the helper covers lookups made before onCreate has built it.
        View view = super.findViewById(id);
        if (view == null && swipeBackHelper != null)
            return swipeBackHelper.findViewById(id);
        return view;
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackHelper.getSwipeBackLayout();
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }

    @Override
    public void scrollToFinishActivity() {
        // The activity is made translucent first, so the screen underneath shows while the swipe
        // animation closes this one.
        Utils.convertActivityToTranslucent(this);
        getSwipeBackLayout().scrollToFinishActivity();
    }

    @Override
    protected void onDestroy() {
        // Both finish and onDestroy dismiss the dialog, so an open dialog does not outlive the
        // window, whichever path ends the screen.
        dismissLoading();
        ActivityStack.getInstance().onPaused(this);
        Glide.get(this).clearMemory();
        super.onDestroy();
        EventBusUtils.unregisterEventBus(this);
    }

    @Override
    public void finish() {
        dismissLoading();
        ActivityStack.getInstance().onDestroyed(this);
        super.finish();
    }

    /********************************************************************************************************
     *                                              抽象方法, 各个子类实现
     **********************************************************************************************************/
    /**
     * 输入初始化数据
     */
    protected abstract void initParams();

    /**
     * 布局Id
     */
    protected abstract int getLayoutId();

    /**
     * 初始化UI
     */
    protected abstract void initView();

    /**
     * 初始化监听器
     */
    protected abstract void initListener();

    /**
     * 加载数据
     */
    protected abstract void initData();


    /**
     * 查找View
     */
    protected <VT extends View> VT findViewTyped(@IdRes int id) {
        // Unchecked cast: a wrong type argument fails with ClassCastException where the result is
        // assigned, not here.
        return (VT) findViewById(id);
    }

    /**
     * 显示提示
     *
     * @param toast
     */
    protected void showToast(String toast) {
        ToastUtil.postToast(activity, toast);
    }

    public void showLoading() {
        if (loadingDialog == null) {
            // One CommonDialog per activity, shared with showLoadingMessage and created on first
            // use.
            loadingDialog = new CommonDialog(activity);
        }
        loadingDialog.showLoading();
    }

    public void showLoadingMessage(String message) {
        if (loadingDialog == null) {
            loadingDialog = new CommonDialog(activity);
        }
        loadingDialog.showMessage(message);
    }

    public void dismissLoading() {
        // isShowing is checked first, so calling this when nothing is shown, or twice, does
        // nothing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**********************************************************************************************************
     *                                              event bus
     **********************************************************************************************************/
    @Subscribe
    public void onEventMainThread(Bundle bundle) {
        if (bundle != null) {
            // Bundles without a type still reach handleEvent, with a null type, which the
            // overrides shown ignore.
            this.handleEvent(bundle.getString("intent_key_event_type"), bundle);
        }
    }

    public void handleEvent(String eventType, Bundle bundle) {
    }

    @Subscribe
    public void onEvent(Bundle bundle) {
    }

    @Subscribe
    public void onEventAsync(Bundle bundle) {
    }

    @Subscribe
    public void onEventBackgroundThread(Bundle bundle) {
    }
}
