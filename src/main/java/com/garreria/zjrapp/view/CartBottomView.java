/*
 * Shows the product page's bottom bar: a cart icon with a count badge, a "join inventory" button
 * and an "add to cart" button. Each tap first runs checkLogin, which opens LoginActivity and stops
 * when no logged-in local user exists. The inventory and cart actions also need a non-empty
 * cartItemId, and they send ApiRequests calls whose success callbacks update the bar.
 * setCartParams must run before any tap or setIsJoin, because the stored context drives
 * navigation, requests and resource lookups. setCartAddView and setSpecsView supply the quantity
 * and spec that addToCart reads when it sends the request.
 */
package com.garreria.zjrapp.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.garreria.zjrapp.R;
import com.garreria.zjrapp.activity.LoginActivity;
import com.garreria.zjrapp.activity.MainActivity;
import com.garreria.zjrapp.daogen.DaoManager;
import com.garreria.zjrapp.http.ApiRequests;
import com.garreria.zjrapp.http.RequestCallback;
import com.garreria.zjrapp.model.BaseActModel;
import com.garreria.zjrapp.model.CartNumModel;
import com.garreria.zjrapp.model.LocalUserModel;
import com.garreria.zjrapp.utils.CartAnimator;
import com.garreria.zjrapp.utils.EventBusUtils;
import com.garreria.zjrapp.utils.IntentUtils;

/**
 * Des：购物车底部layout
 */
public class CartBottomView extends FrameLayout {

    /**
     * Context from the constructor; used only to inflate the layout and, cast to Activity, to run
     * the badge animation.
     */
    Context baseContext;

    private View rootView;
    private RelativeLayout cartLayout;
    private LinearLayout joinInventoryLayout;

    private ImageView cartIcon;
    private TextView cartNumsText;
    private TextView joinInventoryText;
    private TextView joinCartText;

    /**
     * Set only through setCartParams; the login redirect, every API request and the colour and
     * string lookups in setIsJoin read this one, not baseContext.
     */
    private Context context;
    /**
     * While null or empty, taps on join-inventory and add-to-cart do nothing after the login check
     * passes.
     */
    private String cartItemId;    // 购物车id

    /**
     * Stays 0 until setIsJoin is called.
     */
    private int isJoin;           // 0:未加入盘点单；1:已添加;默认为0

    CartAddView cartAddView;
    SpecsView specsView;
    private String specId;
    /**
     * nums and specId keep the last values read from cartAddView and specsView; if a view was
     * never attached, the previous value (at first 0 and null) is sent.
     */
    private int nums;

    public CartBottomView(@NonNull Context context) {
        this(context, null);
    }

    public CartBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CartBottomView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.baseContext = context;
        initViews();
    }

    /**
     * 初始化布局
     */
    private void initViews() {
        rootView = View.inflate(baseContext, R.layout.view_cart_bottom, null);
        // Inflated without a parent, then added with FrameLayout's default layout params, so the
        // XML root's own layout_ attributes are not applied.
        addView(rootView);

        cartLayout = (RelativeLayout) rootView.findViewById(R.id.rl_cart);
        joinInventoryLayout = (LinearLayout) rootView.findViewById(R.id.ll_join_inventory);

        cartIcon = (ImageView) rootView.findViewById(R.id.img_cart);
        cartNumsText = (TextView) rootView.findViewById(R.id.txt_cart_nums);
        joinInventoryText = (TextView) rootView.findViewById(R.id.txt_join_inventory);
        joinCartText = (TextView) rootView.findViewById(R.id.txt_join_cart);

        // Default cart action; setOnCartListenner replaces it, because a view holds only one click
        // listener.
        cartLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 直接跳转到购物车
                if (checkLogin()) {
                    EventBusUtils.postEvent(EventBusUtils.createEventBundle("go_to_cart"));
                    IntentUtils.startActivity(context, MainActivity.class);
                }
            }
        });

        // 加入盘点单
        joinInventoryLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkLogin()) {
                    // requestJoinInventory also skips the call itself when isJoin is 1.
                    if (!TextUtils.isEmpty(cartItemId)) {
                        // 是否已添加到盘点单
                        requestJoinInventory();
                    }
                }
            }
        });

        // 加入购物车
        joinCartText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkLogin()) {
                    if (!TextUtils.isEmpty(cartItemId)) {
                        // The cast requires the view to have been built with an Activity context,
                        // otherwise a ClassCastException is thrown. The badge pulses before the
                        // request is sent, whatever its result.
                        CartAnimator cartAnimator = new CartAnimator((Activity) baseContext);
                        cartAnimator.pulseView(cartNumsText);
                        addToCart();
                    }
                }
            }
        });
    }

    /**
     * 登陆验证
     */
    public boolean checkLogin() {
        // Login state comes only from the locally stored user record; a missing record or an empty
        // uid both count as logged out.
        LocalUserModel localUser = DaoManager.getInstance().getDaoSession().getLocalUserModelDao().queryBuilder().build().unique();
        if (localUser == null) {
            IntentUtils.startActivity(context, LoginActivity.class);
            return false;
        } else {
            if (TextUtils.isEmpty(localUser.getUid())) {
                IntentUtils.startActivity(context, LoginActivity.class);
                return false;
            }
        }
        return true;
    }

    /**
     * 设置购物车参数
     */
    public void setCartParams(Context context, String cartItemId) {
        this.context = context;
        this.cartItemId = cartItemId;
    }

    public void setOnCartListenner(OnClickListener cartListenner) {
        // Replaces the go-to-cart listener set in initViews.
        cartLayout.setOnClickListener(cartListenner);
    }

    // 添加到购物车
    private void addToCart() {

        if (cartAddView != null) {
            nums = cartAddView.getNums();
        }

        if (specsView != null) {
            specId = specsView.getSpecId();
        }

        // The quantity goes as a decimal string. On success the server's cart total redraws the
        // badge; on error the badge keeps its old value.
        ApiRequests.addToCart(context, cartItemId, nums + "", specId, true, 1, new RequestCallback<CartNumModel>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(CartNumModel model) {
                setTxtCartNums(model.getNum());
            }

            @Override
            public void onError(VolleyError error, @Nullable CartNumModel model) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 购物车商品是否已添加到盘点单
     */
    public void setIsJoin(int isJoin) {
        this.isJoin = isJoin;

        // 1 greys the text and disables the button; any other value restores black text and makes
        // it clickable again.
        if (isJoin == 1) {
            joinInventoryLayout.setClickable(false);
            joinInventoryText.setTextColor(context.getResources().getColor(R.color.color_888888));
            joinInventoryText.setText(context.getString(R.string.hava_join_inventory));
        } else {
            joinInventoryLayout.setClickable(true);
            joinInventoryText.setTextColor(context.getResources().getColor(R.color.color_000000));
            joinInventoryText.setText(context.getString(R.string.join_inventory));
        }
    }

    /**
     * 请求加入盘点单接口
     */
    private void requestJoinInventory() {
        // When already joined, no request is sent.
        if (isJoin != 1) {
            ApiRequests.addGoods(context, cartItemId, new RequestCallback<BaseActModel>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(BaseActModel model) {
                    // Only the view changes here. Turning clickability off keeps later taps from
                    // reaching this method again.
                    joinInventoryLayout.setClickable(false);
                    joinInventoryText.setTextColor(context.getResources().getColor(R.color.color_888888));
                    joinInventoryText.setText(context.getString(R.string.hava_join_inventory));
                }

                @Override
                public void onError(VolleyError error, @Nullable BaseActModel model) {

                }

                @Override
                public void onFinish() {

                }
            });
        }
    }

    /**
     * 更新购物车数量
     */
    public void refreshCartNums() {
        // Asks the server for the cart total and redraws the badge through setTxtCartNums;
        // failures leave the badge unchanged.
        ApiRequests.getCartNum(context, new RequestCallback<CartNumModel>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(CartNumModel model) {
                setTxtCartNums(model.getNum());
            }

            @Override
            public void onError(VolleyError error, @Nullable CartNumModel model) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Reads the number back from the badge text. Text that is not a plain integer yields 1: "999+"
     * or "" both return 1, while "12" returns 12.
     */
    public int getTxtCartNums() {
        String cartNum = cartNumsText.getText().toString();
        int nums = 1;
        try {
            nums = Integer.parseInt(cartNum);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return nums;
    }

    public void setTxtCartNums(int cartNums) {
        // Values over 999 show "999+"; for example, 1000 gives "999+", 5 gives "5", and 0 or any
        // negative value hides the badge.
        if (cartNums > 999) {
            cartNumsText.setVisibility(VISIBLE);
            cartNumsText.setText("999+");
        } else if (cartNums > 0) {
            cartNumsText.setVisibility(VISIBLE);
            cartNumsText.setText(cartNums + "");
        } else {
            cartNumsText.setVisibility(GONE);
        }
    }


    public void setCartAddView(CartAddView cartAddView) {
        this.cartAddView = cartAddView;
    }

    public void setSpecsView(SpecsView specsView) {
        this.specsView = specsView;
    }
}
