/*
 * Shows one product on two swipeable pages: a product page built from a single inflated view, and
 * a reviews page that is given the goods id. The goods and spec ids come in through the launch
 * bundle, and initView inflates the product page once. initData links the cart bar to the spec and
 * quantity views, installs both pagers and then requests the detail; the result fills the image
 * list, the spec view and the cart bar. While page 0 is shown, the title bar's opacity follows the
 * product page's scroll position; onCommendPageShow makes it fully opaque for the reviews page. On
 * each resume the cart count is refreshed only when the local user has a non-empty uid.
 */
package com.garreria.zjrapp.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.garreria.zjrapp.R;
import com.garreria.zjrapp.daogen.DaoManager;
import com.garreria.zjrapp.fragment.GoodsCommendFragment;
import com.garreria.zjrapp.http.ApiRequests;
import com.garreria.zjrapp.http.ResultCallback;
import com.garreria.zjrapp.model.GoodsDetailModel;
import com.garreria.zjrapp.model.LocalUserModel;
import com.garreria.zjrapp.utils.IntentUtils;
import com.garreria.zjrapp.utils.imagedisplay.ImageLoader2;
import com.garreria.zjrapp.view.CartAddView;
import com.garreria.zjrapp.view.CartBottomView;
import com.garreria.zjrapp.view.CustomScrollView;
import com.garreria.zjrapp.view.SpecsView;
import com.garreria.zjrapp.view.TabTitle;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情：两页（商品 / 评价）。商品页有图片、规格、促销、数量和评价入口，底部是购物车栏
 */
public class GoodsDetailActivity extends BaseActivity {

    /**
     * Read from the launch bundle in initParams. It is reused by the detail request, the cart bar,
     * the reviews fragment and the all-reviews link, and it stays null if the activity was started
     * without extras.
     */
    private String goodsId;
    /**
     * start() stores this under the type key. It is passed to the detail request and, together
     * with the spec list, to setSpecList.
     */
    private String specId;

    private TabTitle titleView;
    private ViewPager viewPager;
    private CartBottomView cartBottomView;
    /**
     * 商品页，由 GoodsPageFragment 显示
     */
    private View goodsPage;
    private CustomScrollView scrollView;
    private ViewPager imagePager;
    private SpecsView specsView;
    private CartAddView cartAddView;
    private View allCommendLayout;

    private String goodsName;
    /**
     * Shared by reference with ImagePagerAdapter, which sizes and loads its pages from it, and
     * with the photo list screen's bundle. showDetail clears and refills it in place, so the
     * adapter always reads the same list object.
     */
    private ArrayList<String> images = new ArrayList<>();

    /**
     * The goods id goes under the id key and the spec id under the type key; initParams reads back
     * the same two keys.
     */
    public static void start(Context context, String goodsId, String specId) {
        Bundle bundle = new Bundle();
        bundle.putString(context.getString(R.string.intent_key_id), goodsId);
        bundle.putString(context.getString(R.string.intent_key_type), specId);
        IntentUtils.startActivityWithBundle(context, GoodsDetailActivity.class, bundle);
    }

    @Override
    protected void initParams() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            goodsId = bundle.getString(getString(R.string.intent_key_id));
            specId = bundle.getString(getString(R.string.intent_key_type));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_goods_detail;
    }

    @Override
    protected void initView() {
        titleView = (TabTitle) findViewById(R.id.view_title);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        cartBottomView = (CartBottomView) findViewById(R.id.view_cart_bottom);

        // Inflated with no parent so GoodsPageFragment can attach it to the pager later. The child
        // views found below live inside this page, not the activity layout, so they exist and can
        // be wired before the fragment is ever created.
        goodsPage = LayoutInflater.from(activity).inflate(R.layout.view_goods_detail_page, null);
        scrollView = (CustomScrollView) goodsPage.findViewById(R.id.scrollView);
        imagePager = (ViewPager) goodsPage.findViewById(R.id.viewpager_img);
        specsView = (SpecsView) goodsPage.findViewById(R.id.specs_view);
        cartAddView = (CartAddView) goodsPage.findViewById(R.id.cart_add_view);
        allCommendLayout = goodsPage.findViewById(R.id.rl_all_commend);
    }

    @Override
    protected void initListener() {
        titleView.setLeftBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        scrollView.setOnScrollChangeListener(new CustomScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChanged(int x, int y, int oldX, int oldY) {
                // Only the product page scrolls, so the title alpha is recomputed here on every
                // scroll step.
                updateTitleAlpha();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // 评价页显示时由 GoodsCommendFragment 调用 onCommendPageShow
                if (position == 0) {
                    updateTitleAlpha();
                }
            }
        });
        allCommendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodsCommendActivity.start(activity, goodsId);
            }
        });
    }

    @Override
    protected void initData() {
        // The cart bar receives the spec and quantity views before any detail arrives, so its
        // later actions can read them.
        cartBottomView.setCartParams(activity, goodsId);
        cartBottomView.setSpecsView(specsView);
        cartBottomView.setCartAddView(cartAddView);

        // The adapter must be set before loadDetail runs, because showDetail calls
        // notifyDataSetChanged on it.
        imagePager.setAdapter(new ImagePagerAdapter());

        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only when no fragment for that position
                // exists yet in the fragment manager. Position 0 gets the product page; the other
                // position gets a reviews fragment carrying the goods id in its arguments.
                if (position == 0) {
                    return new GoodsPageFragment();
                }
                GoodsCommendFragment commendFragment = new GoodsCommendFragment();
                Bundle bundle = new Bundle();
                bundle.putString(getString(R.string.intent_key_id), goodsId);
                commendFragment.setArguments(bundle);
                return commendFragment;
            }

            @Override
            public int getCount() {
                // The count is fixed at two, so getItem and getPageTitle only ever see positions 0
                // and 1.
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.goods_detail_tab_goods : R.string.goods_detail_tab_commend);
            }
        });
        // Bound after the adapter is set, so the tab titles come from getPageTitle.
        titleView.getTabLayout().setViewPager(viewPager);

        loadDetail();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 购物车数量只有登录后才有
        LocalUserModel localUser = DaoManager.getInstance().getDaoSession().getLocalUserModelDao().queryBuilder().build().unique();
        if (localUser != null && !TextUtils.isEmpty(localUser.getUid())) {
            cartBottomView.refreshCartNums();
        }
    }

    /**
     * 评价页每次显示时调用
     */
    public void onCommendPageShow() {
        setTitleBarAlpha(1.0F);
    }

    /**
     * @param alpha 0（透明）到 1（不透明）
     */
    public void setTitleBarAlpha(float alpha) {
        // The fraction is scaled by 255 before it is passed on, so 0.5 becomes 127.5 and 1.0
        // becomes 255.
        titleView.setViewAlpha(alpha * 255);
    }

    /**
     * 商品页随滚动渐显标题栏，滚过图片高度时完全不透明
     */
    private void updateTitleAlpha() {
        // Example: with a 600 px image pager, a scroll of 300 gives 0.5, and a scroll of 900 is
        // clamped to 1. A height of 0, as before layout, gives 0 instead of a division by zero.
        int height = imagePager.getHeight();
        float alpha = height > 0 ? Math.min(1.0F, scrollView.getScrollY() / (float) height) : 0;
        setTitleBarAlpha(alpha);
    }

    private void loadDetail() {
        // The loading view is shown in onStart and dismissed in each of onSuccess, onError and
        // onFinish. Only success changes the screen; an error leaves the page as it was.
        ApiRequests.getGoodsDetail(activity, goodsId, specId, new ResultCallback<GoodsDetailModel>() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(GoodsDetailModel model) {
                dismissLoading();
                showDetail(model);
            }

            @Override
            public void onError(VolleyError error, @Nullable GoodsDetailModel model) {
                dismissLoading();
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }
        });
    }

    private void showDetail(GoodsDetailModel model) {
        // Kept for the image click, which passes the name to the photo list.
        goodsName = model.getName();
        images.clear();
        // A null image list leaves the pager empty instead of failing on addAll.
        if (model.getImages() != null) {
            images.addAll(model.getImages());
        }
        // After the shared list is refilled, the pager must re-query getCount and rebuild its
        // pages.
        imagePager.getAdapter().notifyDataSetChanged();

        // setBaseInfo 不使用 feature 和 price 两个参数
        specsView.setBaseInfo(model.getIs_standard(), model.getName(), model.getOrigin(), null, null,
                model.getGoods_type(), model.getGoods_type_name());
        List<GoodsDetailModel.SpecBean> specs = model.getSpec();
        if (specs != null) {
            // Set only when the response carries a spec list; otherwise the spec view keeps just
            // the base info set above.
            specsView.setSpecList(this, specs, specId, model.getSpec_index());
        }
        specsView.setPromotions(this, model.getPromote());
        cartBottomView.setIsJoin(model.getIs_join());
        // 评价页预加载时已把标题栏设为不透明，商品页重新按滚动位置设置
        if (viewPager.getCurrentItem() == 0) {
            updateTitleAlpha();
        }
    }

    /**
     * 商品图片，点击打开图片列表
     */
    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself, so identity comparison matches each
            // page to its view.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Every image opens the same photo list with the whole list and the goods name; the
            // tapped position is not passed on.
            ImageView imageView = new ImageView(activity);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString(getString(R.string.intent_key_name), goodsName);
                    bundle.putSerializable(getString(R.string.intent_key_data), images);
                    IntentUtils.startActivityWithBundle(activity, PhotoListActivity.class, bundle);
                }
            });
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ImageLoader2.load(images.get(position), imageView, activity);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * 商品页：显示 GoodsDetailActivity 已经填好的商品视图
     */
    public static class GoodsPageFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Returns the activity's pre-built goodsPage instead of inflating a new view. When the
            // fragment's view is recreated, the same View may still sit in its old container, and
            // Android allows a view only one parent, so it is detached first.
            View page = ((GoodsDetailActivity) getActivity()).goodsPage;
            if (page.getParent() != null) {
                ((ViewGroup) page.getParent()).removeView(page);
            }
            return page;
        }
    }
}
