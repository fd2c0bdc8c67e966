/*
 * Builds a title bar as a vertical stack: a fixed-height status strip, a header inflated from a
 * layout resource, and a one-pixel divider. Callers set it up after construction through setters
 * that show a slot and set its image, text, color or click listener; the layout decides which
 * slots start visible. Several built-in handlers hide the soft keyboard and then finish the
 * hosting screen, so those paths need the view's context to be an Activity. Style setters recolor
 * the strip and the header together, and two of them switch icons and title style across an alpha
 * threshold.
 */
package com.garreria.zjrapp.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garreria.zjrapp.R;
import com.garreria.zjrapp.utils.AlphaForegroundColorSpan;
import com.garreria.zjrapp.utils.DensityUtils;
import com.garreria.zjrapp.utils.imagedisplay.CircleCropTransformation;
import com.garreria.zjrapp.utils.imagedisplay.ImageLoader2;

public class TitleView extends LinearLayout {

    /**
     * Kept from construction for resource lookups, image loading and the Activity casts in the
     * back handlers and the keyboard helper.
     */
    private Context context;
    private TextView leftTxt;
    public TextView titleTxt;
    private TextView subTitleTxt;
    private ImageView leftImg, rightImg, leftNewImg;
    public TextView rightTxt;
    public ImageView rightImgNew;
    public TextView rightNewTxt;
    public View rightBtn;
    private View leftBtn, rightNewBtn, leftNewBtn;
    private View divider;
    private View titleBar;
    private RelativeLayout statusBar;
    public TextView rightTwoTxt;
    private View rightTwoBtn;
    private CircleImageView leftCircleImg;
    private View cartLayout;
    private TextView cartNumTxt;

    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * Child order matters: status strip first, header second, divider last, so they stack top to
     * bottom in that order.
     */
    private void initView(Context context, AttributeSet attrs) {
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        statusBar = new RelativeLayout(context);
        // The strip height comes from a dimension resource, rounded to whole pixels.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.title_view_padding_top));
        statusBar.setBackgroundColor(context.getResources().getColor(R.color.status_color));
        addView(statusBar, layoutParams);
        // Inflated with no parent, so the layout's root layout attributes are ignored and addView
        // gives it LinearLayout defaults, full width and wrapped height in vertical orientation.
        titleBar = View.inflate(context, R.layout.view_title, null);
        addView(titleBar);
        // These lookups search this view's descendants, so they only work because the header was
        // added just above; running them before addView would leave these fields null.
        leftBtn = findViewById(R.id.view_left);
        leftNewBtn = findViewById(R.id.view_left_new);
        rightBtn = findViewById(R.id.view_right);
        rightNewBtn = findViewById(R.id.view_right_new);
        rightTwoBtn = findViewById(R.id.view_right_two);

        leftCircleImg = (CircleImageView) findViewById(R.id.img_left_circle);
        leftImg = (ImageView) findViewById(R.id.img_left);
        leftNewImg = (ImageView) findViewById(R.id.img_left_new);
        rightImg = (ImageView) findViewById(R.id.img_right);
        rightImgNew = (ImageView) findViewById(R.id.img_right_new);
        rightNewTxt = (TextView) findViewById(R.id.txt_right_new);
        rightTwoTxt = (TextView) findViewById(R.id.txt_right_two);

        leftTxt = (TextView) findViewById(R.id.txt_left);
        rightTxt = (TextView) findViewById(R.id.txt_right);
        titleTxt = (TextView) findViewById(R.id.txt_title);
        subTitleTxt = (TextView) findViewById(R.id.txt_title2);

        cartLayout = findViewById(R.id.rl_cart);
        cartNumTxt = (TextView) findViewById(R.id.txt_cart_nums);

        titleBar.setBackgroundColor(context.getResources().getColor(R.color.bg_title_color));

        divider = new View(context);
        // The divider height is a raw 1 pixel, not dp, so it stays one physical pixel at any
        // density.
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
        divider.setBackgroundColor(getResources().getColor(R.color.color_d8d8d8));
        addView(divider, dividerParams);

        // Reads the platform android:text attribute from XML as the initial title; index 0 is its
        // place in the one-element array. An absent or empty value leaves the title slot as the
        // layout defines it.
        if (attrs != null) {
            int[] attrsArrays = new int[]{android.R.attr.text};
            TypedArray ta = getContext().obtainStyledAttributes(attrs, attrsArrays);
            String title = ta.getString(0);
            ta.recycle();
            if (!TextUtils.isEmpty(title))
                setTitle(title);
        }
    }

    /**
     * The cart slot stays as the layout sets it until a listener is given here; the listener goes
     * on the whole cart layout, not only the count badge.
     */
    public void setCartListener(OnClickListener l) {
        cartLayout.setVisibility(VISIBLE);
        cartLayout.setOnClickListener(l);
    }

    /**
     * Returns the count badge text view, not the cart layout.
     */
    public View getCartView() {
        return cartNumTxt;
    }

    /**
     * The badge caps the count and hides when there is nothing to show: 1000 gives "999+", 42
     * gives "42", and 0 or any negative number hides it.
     */
    public void setCartNum(int num) {
        if (num > 999) {
            cartNumTxt.setText("999+");
            cartNumTxt.setVisibility(VISIBLE);
        } else if (num > 0) {
            cartNumTxt.setText(num + "");
            cartNumTxt.setVisibility(VISIBLE);
        } else {
            cartNumTxt.setVisibility(GONE);
        }
    }

    public void setLeftBtnImg2(int resId, OnClickListener l) {
        leftImg.setVisibility(VISIBLE);
        leftImg.setImageResource(resId);
        leftBtn.setOnClickListener(l);
    }

    /**
     * Both the image and the click listener go on the circular view itself, not on the left
     * container.
     */
    public void setLeftCircleImg2(int resId, OnClickListener l) {
        leftCircleImg.setVisibility(VISIBLE);
        leftCircleImg.setImageResource(resId);
        leftCircleImg.setOnClickListener(l);
    }

    /**
     * The image is fetched by URL through the project's loader into the circular view.
     */
    public void setLeftCircle2(String url, OnClickListener l) {
        leftCircleImg.setVisibility(VISIBLE);
        ImageLoader2.loadCircle(url, leftCircleImg, context);
        leftCircleImg.setOnClickListener(l);
    }

    public void setLeftCircle(String url) {
        leftCircleImg.setVisibility(VISIBLE);
        ImageLoader2.loadCircle(url, leftCircleImg, context);
    }


    /**
     * Loads the drawable resource through Glide into the regular left image, cropped to a circle
     * by the transformation; the separate circular view is left untouched.
     */
    public void setLeftCircleImg(int id) {
        leftImg.setVisibility(VISIBLE);
        Glide.with(context).load(id).transform(new CircleCropTransformation(context)).into(leftImg);
    }

    /**
     * Installs a back handler on the left container; the cast to Activity happens at click time
     * and fails there if the context is not an Activity.
     */
    public void setLeftBtnImg(int resId) {
        // 默认返回上一页
        leftImg.setVisibility(VISIBLE);
        leftImg.setImageResource(resId);
        leftBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before finishing, while the focused view still has a
                // window token to hide it from.
                setSoftInputVisible(false);
                ((Activity) context).finish();
            }
        });
    }

    /**
     * Same back behavior as the image overload, but keeps whatever image the layout gives the left
     * slot.
     */
    public void setLeftBackClick() {
        leftImg.setVisibility(VISIBLE);
        leftBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setSoftInputVisible(false);
                ((Activity) context).finish();
            }
        });
    }

    /**
     * Only hides the image; the left container keeps its click listener.
     */
    public void hideBackButton() {
        leftImg.setVisibility(GONE);
    }

    /**
     * Shows the left text with its current content and installs the keyboard-hiding back handler.
     */
    public void setLeftTxtBackClick() {
        leftTxt.setVisibility(VISIBLE);
        leftBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setSoftInputVisible(false);
                ((Activity) context).finish();
            }
        });
    }

    /**
     * The caller's listener replaces any back handler set earlier on the left container, since a
     * view holds a single click listener.
     */
    public void setLeftBtnImg(OnClickListener l) {
        leftImg.setVisibility(VISIBLE);
        leftBtn.setOnClickListener(l);
    }


    public void setLeftBtnTxt(String text) {
        // 默认返回上一页
        leftTxt.setVisibility(VISIBLE);
        leftTxt.setText(text);
        leftBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setSoftInputVisible(false);
                ((Activity) context).finish();
            }
        });
    }


    public void setLeftBtnTxt2(String text, OnClickListener l) {
        leftTxt.setVisibility(VISIBLE);
        leftTxt.setText(text);
        leftBtn.setOnClickListener(l);
    }

    /**
     * Shows both the text and its container so the new color can be seen.
     */
    public void setLeftBtnTxtColor(int color) {
        leftTxt.setVisibility(VISIBLE);
        leftTxt.setTextColor(color);
        leftBtn.setVisibility(VISIBLE);
    }

    public void setLeftNewBtnImg(int resId, OnClickListener l) {
        leftNewImg.setVisibility(VISIBLE);
        leftNewImg.setImageResource(resId);
        leftNewBtn.setOnClickListener(l);
    }

    public void setRightBtnImg2(int resId, OnClickListener l) {
        rightImg.setVisibility(VISIBLE);
        rightImg.setImageResource(resId);
        rightBtn.setOnClickListener(l);
    }

    /**
     * Only toggles the image; the container's visibility and listener stay as they are.
     */
    public void setRightBtnImg(boolean isShow) {
        if (isShow) {
            rightImg.setVisibility(VISIBLE);
        } else {
            rightImg.setVisibility(GONE);
        }

    }

    public void setRightBtnImg(int resId) {
        rightImg.setVisibility(VISIBLE);
        rightImg.setImageResource(resId);
    }

    /**
     * The long-press listener goes on the container, and any existing click listener there is
     * kept.
     */
    public void setRightBtnImgLongClick(int resId, View.OnLongClickListener listener) {
        rightImg.setVisibility(VISIBLE);
        rightImg.setImageResource(resId);
        rightBtn.setOnLongClickListener(listener);
    }

    /**
     * setCompoundDrawables draws with the drawable's own bounds, so they are set first from its
     * minimum size; the icon goes after the text, in the right slot, 15 px away.
     */
    public void setRightBtnTxtLeftIcon(String text, int resID, OnClickListener l) {
        rightTxt.setVisibility(VISIBLE);
        Drawable drawable = getResources().getDrawable(resID);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        rightTxt.setCompoundDrawables(null, null, drawable, null);
        rightTxt.setCompoundDrawablePadding(15);
        rightTxt.setText(text);
        rightBtn.setOnClickListener(l);
    }

    /**
     * Same as setRightBtnTxtLeftIcon, except the icon goes before the text, in the left slot.
     */
    public void setRightBtnTxtRightIcon(String text, int resID, OnClickListener l) {
        rightTxt.setVisibility(VISIBLE);
        Drawable drawable = getResources().getDrawable(resID);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        rightTxt.setCompoundDrawables(drawable, null, null, null);
        rightTxt.setCompoundDrawablePadding(15);
        rightTxt.setText(text);
        rightBtn.setOnClickListener(l);
    }

    public void setRightBtnTxt2(String text, OnClickListener l) {
        rightTxt.setVisibility(VISIBLE);
        rightTxt.setText(text);
        rightBtn.setOnClickListener(l);
    }

    public void setRightBtnTxt(boolean isShow) {
        if (isShow) {
            rightTxt.setVisibility(VISIBLE);
        } else {
            rightTxt.setVisibility(GONE);
        }
    }

    public void setRightBtnTxtColor(int color) {
        rightTxt.setVisibility(VISIBLE);
        rightTxt.setTextColor(color);
        rightBtn.setVisibility(VISIBLE);
    }

    public void setRightBtnTxt(int resId) {
        rightTxt.setVisibility(VISIBLE);
        rightTxt.setText(resId);
        rightBtn.setVisibility(VISIBLE);
    }

    public void setRightBtnTxt(String text) {
        rightTxt.setVisibility(VISIBLE);
        rightTxt.setText(text);
        rightBtn.setVisibility(VISIBLE);
    }

    public void setRightBtnTxtTwo(String text) {
        rightTwoTxt.setVisibility(VISIBLE);
        rightTwoTxt.setText(text);
        rightTwoBtn.setVisibility(VISIBLE);
    }

    public void setRightBtnTwoEnable(boolean isEnable) {
        rightTwoBtn.setEnabled(isEnable);
    }

    public void setRightBtnEnable(boolean isEnable) {
        rightBtn.setEnabled(isEnable);
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE and applies it to the whole container, so its image
     * and text follow.
     */
    public void setRightBtnVisibility(int visibility) {
        rightBtn.setVisibility(visibility);
    }

    public void setRightBtnNewVisibility(int visibility) {
        rightNewBtn.setVisibility(visibility);
    }

    public void setRightBtnNewImg(int resId, OnClickListener l) {
        rightImgNew.setVisibility(VISIBLE);
        rightImgNew.setImageResource(resId);
        rightNewBtn.setOnClickListener(l);
    }

    public void setRightBtnImgNew(int resId) {
        rightImgNew.setVisibility(VISIBLE);
        rightImgNew.setImageResource(resId);
    }

    public void setRightBtnNewTxt(String text, OnClickListener l) {
        rightNewTxt.setVisibility(VISIBLE);
        rightNewTxt.setText(text);
        rightNewBtn.setOnClickListener(l);
    }

    /**
     * Unlike setRightBtnTxtTwo, this sets a listener but leaves the container's visibility as it
     * is.
     */
    public void setRightBtnTwoTxtClick(String text, OnClickListener l) {
        rightTwoTxt.setVisibility(VISIBLE);
        rightTwoTxt.setText(text);
        rightTwoBtn.setOnClickListener(l);
    }

    public void setTitle(@StringRes int resId) {
        titleTxt.setVisibility(VISIBLE);
        titleTxt.setText(context.getString(resId));
    }

    public void setTitle(CharSequence title) {
        titleTxt.setVisibility(VISIBLE);
        titleTxt.setText(title);
    }

    /**
     * A fixed red arrow is drawn after the title text, sized to its minimum dimensions, with the
     * text view's current padding.
     */
    public void setTitleArrow(CharSequence title) {
        titleTxt.setVisibility(VISIBLE);
        Drawable drawable = getResources().getDrawable(R.mipmap.arrow_left_red);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        titleTxt.setCompoundDrawables(null, null, drawable, null);
        titleTxt.setText(title);
    }

    /**
     * Same arrow as setTitleArrow with 10 px padding; the whole title text view becomes clickable.
     */
    public void setTitleArrowClick(CharSequence title, OnClickListener l) {
        titleTxt.setVisibility(VISIBLE);
        Drawable drawable = getResources().getDrawable(R.mipmap.arrow_left_red);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        titleTxt.setCompoundDrawables(null, null, drawable, null);
        titleTxt.setCompoundDrawablePadding(10);
        titleTxt.setText(title);
        titleTxt.setOnClickListener(l);
    }

    /**
     * Rebuilds the current title with one span covering every character, so it must run after the
     * title is set and is lost when the title is set again. Alpha from 0 to 1 is scaled to 0 to
     * 255 and truncated: 0.5 gives 127, 1.0 gives 255.
     */
    public void setTitleAlphaColor(float alpha, @ColorRes int color) {
        final int baseColor = getResources().getColor(color);
        SpannableString spannableString = new SpannableString(titleTxt.getText());
        AlphaForegroundColorSpan span = new AlphaForegroundColorSpan(baseColor);
        span.setAlpha((int) (255 * alpha));
        spannableString.setSpan(span, 0, titleTxt.getText().length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleTxt.setText(spannableString);
    }

    /**
     * Uses white as the base color.
     */
    public void setTitleAlpha(float alpha) {
        setTitleAlphaColor(alpha, R.color.white);
    }

    /**
     * Intrinsic bounds spare manual sizing; the 5 dp gap is converted to pixels for the current
     * density.
     */
    public void setTitleRightIcon(@DrawableRes int resId, OnClickListener l) {
        Drawable drawable = this.getResources().getDrawable(resId);
        titleTxt.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        titleTxt.setCompoundDrawablePadding(DensityUtils.dip2px(context, 5));
        titleTxt.setOnClickListener(l);
    }

    /**
     * Same icon placement as setTitleRightIcon, without a listener.
     */
    public void setOnTitleRightImg(int resId) {
        Drawable drawable = this.getResources().getDrawable(resId);
        titleTxt.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        titleTxt.setCompoundDrawablePadding(DensityUtils.dip2px(context, 5));
    }

    public void setSecondTitle(String title) {
        subTitleTxt.setVisibility(VISIBLE);
        subTitleTxt.setText(title);
    }

    /**
     * Colors only the header background and its four text views; the status strip and the images
     * keep their colors.
     */
    public void setBarColors(int bgColor, int titleColor) {
        titleBar.setBackgroundColor(bgColor);
        titleTxt.setTextColor(titleColor);
        subTitleTxt.setTextColor(titleColor);
        rightTxt.setTextColor(titleColor);
        leftTxt.setTextColor(titleColor);
    }

    /**
     * Changes the alpha of the header's current background drawable, 0 to 1 scaled to 0 to 255; it
     * needs a background to exist, which initView gives through setBackgroundColor.
     */
    public void setViewAlpha(float alpha) {
        titleBar.getBackground().setAlpha((int) (255 * alpha));
    }

    public void setImgLeftResource(int resource) {
        leftImg.setImageResource(resource);
    }

    /**
     * Restores the back icon and white title and right text; the left text and the backgrounds are
     * not reset.
     */
    public void resetLeftStyle() {
        leftImg.setImageResource(R.mipmap.icon_left_back);
        titleTxt.setTextColor(getResources().getColor(R.color.white));
        rightTxt.setTextColor(getResources().getColor(R.color.white));
    }

    public void setTransparentBar() {
        statusBar.setBackgroundColor(getResources().getColor(R.color.transparent));
        titleBar.setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    /**
     * alpha only acts as a threshold here: 21 or more sets the strip to another color, uses the
     * gray back icon and shows the title; 20 or less matches the strip to barColor, hides the
     * title and uses the other back icon.
     */
    public void setBarStyleByAlpha(int barColor, int alpha) {
        titleBar.setBackgroundColor(barColor);
        if (alpha > 20) {
            statusBar.setBackgroundColor(getResources().getColor(R.color.black_11));
            leftNewImg.setImageResource(R.mipmap.icon_left_gray);
            titleTxt.setVisibility(VISIBLE);
        } else {
            statusBar.setBackgroundColor(barColor);
            titleTxt.setVisibility(GONE);
            leftNewImg.setImageResource(R.mipmap.tab_fanhui);
        }
    }

    /**
     * Same threshold of 20 as setBarStyleByAlpha, but the title stays visible and its color and
     * the right icon switch instead.
     */
    public void setBarStyleDark(int barColor, int alpha) {
        titleBar.setBackgroundColor(barColor);
        if (alpha > 20) {
            statusBar.setBackgroundColor(getResources().getColor(R.color.black_11));
            leftNewImg.setImageResource(R.mipmap.icon_left_gray);
            rightImg.setImageResource(R.mipmap.nav_guize_hei);
            titleTxt.setTextColor(getResources().getColor(R.color.black_11));
        } else {
            statusBar.setBackgroundColor(barColor);
            titleTxt.setTextColor(getResources().getColor(R.color.white));
            leftNewImg.setImageResource(R.mipmap.icon_left_back);
            rightImg.setImageResource(R.mipmap.nav_guize);
        }
    }

    public void setWhiteBar() {
        statusBar.setBackgroundColor(getResources().getColor(R.color.status_color));
        titleBar.setBackgroundColor(getResources().getColor(R.color.white));
    }

    public void setGrayBar() {
        statusBar.setBackgroundColor(getResources().getColor(R.color.status_color));
        titleBar.setBackgroundColor(getResources().getColor(R.color.bg_status_color));
    }

    /**
     * 设置软键盘显示与隐藏
     *
     * @param visible true为显示，false为隐藏
     */
    public void setSoftInputVisible(boolean visible) {
        // All steps share one catch, so a non-Activity context or a failed lookup is logged rather
        // than thrown to the caller.
        try {
            if (visible) {
                InputMethodManager imm = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // Needs a focused view attached to a window; with nothing focused the call does
                // nothing.
                if (((Activity) context).getCurrentFocus() != null
                        && ((Activity) context).getCurrentFocus().getApplicationWindowToken() != null) {
                    imm.showSoftInput(((Activity) context).getCurrentFocus(), 0);
                }
            } else {
                InputMethodManager imm = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (((Activity) context).getCurrentFocus() != null
                        && ((Activity) context).getCurrentFocus().getApplicationWindowToken() != null) {
                    imm.hideSoftInputFromWindow(((Activity) context)
                            .getCurrentFocus().getApplicationWindowToken(), 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes a View visibility constant for the one-pixel divider.
     */
    public void setDividerLine(int visibility) {
        divider.setVisibility(visibility);
    }

    public void setTitleIsGone(int visibility) {
        titleTxt.setVisibility(visibility);
    }

}
