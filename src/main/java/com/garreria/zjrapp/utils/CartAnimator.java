/*
 * Plays add-to-cart effects by drawing a floating cart icon or a snapshot of a view above the
 * activity's content and moving it from a source view's window position towards a target view's.
 * Each fly call adds a new full-size LinearLayout to the window's decor view as an overlay, places
 * the floating view in it, and removes that view from the overlay when its animation finishes.
 * flyIconToCart uses view animations that bend the path by easing X and Y differently. The other
 * fly methods use property animators that also shrink and fade the view. pulseView and scaleView
 * animate the given view in place.
 */
package com.garreria.zjrapp.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garreria.zjrapp.R;

public class CartAnimator
{
    /**
     * Supplies the decor view that hosts the overlays and the context for new ImageViews.
     */
    private Activity activity;

    public CartAnimator(Activity activity)
    {
        this.activity = activity;
    }

    public void flyIconToCart(View from, View toView)
    {
        int[] startLocation = new int[2];
        // Both ends use window coordinates so that views in different parents can be compared.
        from.getLocationInWindow(startLocation);

        ImageView icon = new ImageView(activity);
        icon.setImageResource(R.mipmap.icon_cart_add);
        int[] endLocation = new int[2];
        toView.getLocationInWindow(endLocation);
        startFlyAnimation(icon, startLocation, endLocation);
    }


    private void startFlyAnimation(final ImageView icon, int[] startLocation, int[] endLocation)
    {
        final ViewGroup view = createOverlayLayer();
        addViewAt(view, icon, startLocation);

        Animation animator = createFlyAnimation(startLocation[0], startLocation[1], endLocation[0], endLocation[1]);
        animator.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                view.removeView(icon);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        });
        icon.startAnimation(animator);
    }

    private void addViewAt(ViewGroup container, View view, int[] location)
    {
        int x = location[0];
        int y = location[1];
        int[] containerLocation = new int[2];
        container.getLocationInWindow(containerLocation);
        // The icon is the new overlay's only child, so setX and setY count from the overlay's
        // top-left; only Y is corrected by the overlay's window offset.
        view.setX(x);
        view.setY(y - containerLocation[1]);
        container.addView(view);
    }

    private Animation createFlyAnimation(int startX, int startY, int endX, int endY)
    {
        AnimationSet animation = new AnimationSet(false);
        // The translations are relative to where the icon already sits, so only deltas are needed:
        // from (100, 800) to (600, 150) gives diffX 500 and diffY -650.
        int diffX = endX - startX;
        int diffY = endY - startY;

        // Separate X and Y moves with different interpolators bend the straight path into a curve:
        // X overshoots and settles while Y starts slowly and speeds up. The set was built with
        // false so each child keeps its own interpolator.
        Animation xMove = new TranslateAnimation(0, diffX, 0, 0);
        xMove.setInterpolator(new OvershootInterpolator());
        Animation yMove = new TranslateAnimation(0, 0, 0, diffY);
        yMove.setInterpolator(new AccelerateInterpolator());
        AlphaAnimation alphaAnim = new AlphaAnimation(1, .6f);

        animation.addAnimation(xMove);
        animation.addAnimation(yMove);
        animation.addAnimation(alphaAnim);

        // Setting the duration on the set gives all three children the same 500 ms.
        animation.setDuration(500);
        return (animation);

    }


    public void flyBitmapToCart(View view, View toView)
    {
        ImageView icon = snapshotView(view);
        flyViewToTarget(icon, view, toView);
    }

    public void flyIconFromView(View view, View toView)
    {
        ImageView icon = new ImageView(activity);
        icon.setImageResource(R.mipmap.icon_cart_add);
        flyViewToTarget(icon, view, toView);
    }

    private ImageView snapshotView(View view)
    {
        // Dropping any old cache first makes getDrawingCache rebuild it from the view's current
        // look, and the bitmap is taken before the cache is disabled again.
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        final Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        ImageView icon = new ImageView(activity);
        icon.setImageBitmap(bitmap);
        return icon;
    }

    private void flyViewToTarget(View icon, View view, View toView)
    {
        int[] startLocation = new int[2];
        view.getLocationInWindow(startLocation);
        int[] endLocation = new int[2];
        toView.getLocationInWindow(endLocation);
        int[] fromLocation = new int[2];
        // The icon is not yet in any layout when its location is read; placeView turns this
        // location into the icon's margins.
        icon.getLocationInWindow(fromLocation);

        final ViewGroup container = createOverlayLayer();
        final View fly = placeView(container, icon, fromLocation);


        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(fly, "scaleX", 1f, 0.2f);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(fly, "scaleY", 1f, 0.2f);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(fly, "alpha", 1f, .1f);
        // The translations run between raw window coordinates and are added on top of the margins
        // from placeView, so the end position is those margins plus the target's window position.
        ObjectAnimator moveXAnim = ObjectAnimator.ofFloat(fly, "translationX", startLocation[0], endLocation[0]);
        ObjectAnimator moveYAnim = ObjectAnimator.ofFloat(fly, "translationY", startLocation[1], endLocation[1]);

        AnimatorSet set = new AnimatorSet();
        // All five animators start together and share the set's 500 ms.
        set.play(moveYAnim).with(moveXAnim).with(alphaAnim).with(scaleYAnim).with(scaleXAnim);
        set.setDuration(500);
        set.start();
        // Both end and cancel remove the view, so an interrupted animation does not leave the copy
        // on screen.
        set.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animator)
            {

            }

            @Override
            public void onAnimationEnd(Animator animator)
            {
                container.removeView(fly);
            }

            @Override
            public void onAnimationCancel(Animator animator)
            {
                container.removeView(fly);
            }

            @Override
            public void onAnimationRepeat(Animator animator)
            {

            }
        });
    }


    public void pulseView(View view)
    {
        // Keyframes 1, 1.5, 1 make the view grow to 150% and return to normal size within the 500
        // ms.
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.5f, 1f);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.5f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.play(scaleXAnim).with(scaleYAnim);
        set.setDuration(500);
        set.start();
        set.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animator)
            {

            }

            @Override
            public void onAnimationEnd(Animator animator)
            {
            }

            @Override
            public void onAnimationCancel(Animator animator)
            {
            }

            @Override
            public void onAnimationRepeat(Animator animator)
            {

            }
        });
    }


    public void scaleView(View view, float scale)
    {
        // With no return keyframe the view keeps its end scale: scale 0.2 leaves X at 1.2 and Y at
        // 1.7. Each call starts again from 1, not from the current scale.
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1f + scale);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.5f + scale);
        AnimatorSet set = new AnimatorSet();
        set.play(scaleXAnim).with(scaleYAnim);
        set.setDuration(500);
        set.start();
        set.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animator)
            {

            }

            @Override
            public void onAnimationEnd(Animator animator)
            {
            }

            @Override
            public void onAnimationCancel(Animator animator)
            {
            }

            @Override
            public void onAnimationRepeat(Animator animator)
            {

            }
        });
    }

    private ViewGroup createOverlayLayer()
    {
        // Each call adds another MATCH_PARENT layer after the decor view's existing children, so
        // it draws above the activity's content.
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        LinearLayout linearLayout = new LinearLayout(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        linearLayout.setLayoutParams(layoutParams);
        decorView.addView(linearLayout);
        return linearLayout;
    }

    private View placeView(ViewGroup container, View v, int[] location)
    {
        int x = location[0];
        int y = location[1];
        // The view is added first and then given its own WRAP_CONTENT params, whose margins place
        // it at the given coordinates inside the overlay.
        container.addView(v);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = x;
        layoutParams.topMargin = y;
        v.setLayoutParams(layoutParams);
        return v;
    }
}
