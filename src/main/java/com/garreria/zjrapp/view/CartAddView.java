/*
 * Quantity stepper made of a minus button, a number field and a plus button, with its value held
 * in nums. A click changes nums and the field at once. If a product id was set through
 * setRequestParams, it then sends the new quantity to the cart API. On success nums is shown
 * again; on failure the clicked step is undone; both outcomes notify the OnNumChangeListener.
 * Typing into the field updates nums through a TextWatcher without sending any request.
 */
package com.garreria.zjrapp.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.android.volley.VolleyError;
import com.garreria.zjrapp.R;
import com.garreria.zjrapp.http.ApiRequests;
import com.garreria.zjrapp.http.ResultCallback;
import com.garreria.zjrapp.model.CartNumModel;

public class CartAddView extends FrameLayout {

    Context context;
    private View subtractButton;
    private View addButton;
    private EditText numberInput;
    private Context requestContext;
    private String productId;
    private String skuId;
    /**
     * The buttons keep it at 1 or more, but typed text can set any int.
     */
    private int nums = 1;  //默认1
    /**
     * Direction of the latest button click, read when a request starts.
     */
    boolean isAdding;

    public CartAddView(@NonNull Context context) {
        this(context, null);
    }

    public CartAddView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public CartAddView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Inflated without a parent and then attached, so the layout becomes this frame's child.
        View view = View.inflate(context, R.layout.view_cart_add, null);
        addView(view);
        subtractButton = view.findViewById(R.id.rl_subtract);
        numberInput = (EditText) view.findViewById(R.id.et_nums);
        addButton = view.findViewById(R.id.rl_add);

        // Starts read-only until setFocus(true). Installing the handlers with a null listener
        // makes the buttons work before a caller supplies one.
        setFocus(false);
        setOnAddOrSubtractListenner(null);

    }

    public void setRequestParams(Context context, String productId, String skuId) {
        this.requestContext = context;
        this.productId = productId;
        this.skuId = skuId;
    }

    //请求更新文本显示.
    private void updateNum(final int nums, final OnNumChangeListener listener) {
        // The direction of this request, as a later click may change isAdding before it fails.
        final boolean adding = isAdding;

        // Without a product id nothing is sent and no listener callback fires; the local change
        // stands.
        if (!TextUtils.isEmpty(productId)) {
            ApiRequests.addToCart(requestContext, productId, "" + nums, skuId, false, 0, new ResultCallback<CartNumModel>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onSuccess(CartNumModel cartNumModel) {
                    // Shows the current nums, not the value that was sent, so quick clicks show
                    // the newest count: two taps from 1 send 2 and 3, and the first reply already
                    // shows 3.
                    numberInput.setText("" + CartAddView.this.nums);
                    numberInput.setSelection(numberInput.getText().length());

                    //回调
                    if (listener != null) {
                        listener.onNumChanged(CartAddView.this.nums);
                    }
                }

                @Override
                public void onError(VolleyError volleyError, @Nullable CartNumModel cartNumModel) {
                    // On failure the failed request's step is reversed; an add is undone only
                    // while nums is above 1.
                    if (!adding || CartAddView.this.nums > 1) {
                        // Example: a subtract from 3 to 2 that fails brings nums back to 3, and an
                        // add from 1 to 2 that fails brings it back to 1.
                        if (adding) {
                            CartAddView.this.nums--;
                        } else {
                            CartAddView.this.nums++;
                        }
                    }
                    // setText also fires the TextWatcher, which parses the same value back into
                    // nums.
                    numberInput.setText("" + CartAddView.this.nums);
                    numberInput.setSelection(numberInput.getText().length());

                    //回调
                    if (listener != null) {
                        listener.onNumChanged(CartAddView.this.nums);
                    }
                }
            });
        }

    }

    public void setNums(int nums) {
        this.nums = nums;
        numberInput.setText("" + nums);
        numberInput.setSelection(numberInput.getText().length());
    }

    public int getNums() {
        return nums;
    }

    //置为可编辑状态
    public void setFocus(boolean flag) {
        // Only a true flag sets focusable-in-touch-mode, so passing false after true leaves that
        // setting as it was.
        numberInput.setFocusable(flag);
        numberInput.setClickable(flag);
        if (flag) {
            numberInput.setFocusableInTouchMode(flag);
            numberInput.requestFocus();
            numberInput.setSelection(numberInput.getText().length());
        }
    }

    public void setClick(boolean flag) {
        numberInput.setClickable(flag);
    }

    public View getAddView() {
        return addButton;
    }

    /**
     * Each call replaces the click handlers but adds a TextWatcher, so each call registers one
     * more; all of them write the same parsed value.
     */
    public void setOnAddOrSubtractListenner(final OnNumChangeListener listener) {
        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isAdding = true;
                nums++;
                numberInput.setText("" + nums);
                numberInput.setSelection(numberInput.getText().length());
                updateNum(nums, listener);
                // onAdd fires as soon as the request is queued, before any reply; subtract has no
                // counterpart.
                if (listener != null) {
                    listener.onAdd();
                }
            }
        });
        subtractButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isAdding = false;
                // At 1, a subtract does nothing: no request is sent and no callback fires.
                if (nums > 1) {
                    nums--;
                    numberInput.setText("" + nums);
                    numberInput.setSelection(numberInput.getText().length());
                    updateNum(nums, listener);
                }
            }
        });

        numberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    if (TextUtils.isEmpty(s)) {
                        // Emptying the field resets nums to 1 but leaves the field empty.
                        nums = 1;
                    } else {
                        // Text that is not a number, or is out of int range, leaves nums at its
                        // previous value.
                        nums = Integer.parseInt(s.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public interface OnNumChangeListener {
        public void onNumChanged(int num);
        public void onAdd();
    }
}
