/*
 * Animates a view flying into the cart and refreshes the cart count badge on several screens. Both
 * animation methods put the view on a fresh full-window layer from createAnimLayout, size and
 * place it at the start point with setViewProperty, run the motion, and on end remove the view and
 * then the layer. setAddToCartAnim uses view animations and treats end_location as an offset,
 * while setAddToCartAnimation uses property animators and converts an absolute end point into an
 * offset from the start. order_list is shared static state whose size orderDataNotify writes to
 * every non-null order_count badge.
 */
package com.bravetia.duobao.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.bravetia.duobao.view.MainActivity;
import com.bravetia.duobao.view.goods.GoodsActivity;
import com.bravetia.duobao.view.goods.GoodsAllListActivity;
import com.bravetia.duobao.view.goods.GoodsListActivity;
import com.bravetia.duobao.view.goods.SearchResultActivity;

import java.util.ArrayList;
import java.util.List;

public class ShopCarHelper {
    /**
     * Cart entries shared across screens; only its size is read here, so callers must call
     * orderDataNotify after changing it for the badges to follow.
     */
    public static List<Integer> order_list = new ArrayList<Integer>();

    /**
     * Adds a full-screen transparent LinearLayout on top of the decor view so the flying view can
     * cross the whole window. Each call adds a new layer, removed when its animation ends.
     */
    private ViewGroup createAnimLayout(Activity context) {
        ViewGroup rootView = (ViewGroup) context.getWindow().getDecorView();
        //得到整个activity最最顶层的view（decorView）
        LinearLayout animLayout = new LinearLayout(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setId(Integer.MAX_VALUE);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }


    /**
     * Sizes the view to DisplayUtil.dip2px(context, 100) on both sides and places it through left
     * and top margins equal to the start coordinates; a start of {120, 300} puts its top-left
     * corner 120px right of and 300px below the layer's corner.
     */
    private View setViewProperty(Activity context,View imgView, int[] StartLocation) {
        int x = StartLocation[0];
        int y = StartLocation[1];
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DisplayUtil.dip2px(context,100), DisplayUtil.dip2px(context,100));
        lp.leftMargin = x;
        lp.topMargin = y;
        imgView.setLayoutParams(lp);
        return imgView;
    }


    /**
     * @param context 上下文
     * @param v 执行动画的主角
     * @param start_location  动画开始的位置，坐标
     * @param end_location    动画结束的位置，坐标
     */
    public void setAddToCartAnim(final Activity context, final View v, int[] start_location, int[] end_location) {
        View view = v;
        int endX = end_location[0];
        int endY = end_location[1];
        final LinearLayout anim_mask_layout;//用于显示动画的layout
        anim_mask_layout = (LinearLayout) createAnimLayout(context);
        // The view must have no parent yet, since ViewGroup.addView throws IllegalStateException
        // for a view that is already attached.
        anim_mask_layout.addView(v);//把动画小球添加到动画层

        TranslateAnimation translateAnimationX = null;
        TranslateAnimation translateAnimationY = null;
        view = setViewProperty(context,view, start_location);
        //计算位移
        translateAnimationX = new TranslateAnimation(0,endX, 0, 0);
        translateAnimationX.setInterpolator(new LinearInterpolator());
        translateAnimationX.setRepeatCount(0);//动画重复执行的次数
        translateAnimationX.setFillAfter(true);

        translateAnimationY = new TranslateAnimation(0,0, 0, endY);
        translateAnimationY.setInterpolator(new AccelerateInterpolator());
        translateAnimationY.setRepeatCount(0);//动画重复执行的次数
        translateAnimationX.setFillAfter(true);

        // Passing false lets each child keep its own interpolator; linear X against accelerating Y
        // is what bends the path into a falling arc over the 500 ms.
        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(false);
        set.addAnimation(translateAnimationY);
        set.addAnimation(translateAnimationX);
        set.setDuration(500);//动画的执行时间
        view.startAnimation(set);
        //动画监听事件
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                v.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // The view is removed, then the layer from createAnimLayout leaves the decor view.
                anim_mask_layout.removeView(v);
                ((ViewGroup) context.getWindow().getDecorView()).removeView(anim_mask_layout);
            }
        });
    }

    /**
     * Unlike setAddToCartAnim, this takes absolute start and end locations and turns the end into
     * an offset: start {100, 800} and end {600, 50} give a translation of {500, -750}.
     */
    public void setAddToCartAnimation(final Activity context, View view, int[] startLocation, int[] endLocation) { // 开始掉落的商品(动画对象)
        // 动画结束后的目标位置
        endLocation = new int[]{
                endLocation[0] - startLocation[0],  // x坐标
                endLocation[1] - startLocation[1], // y坐标
        };
        int end_x = endLocation[0];
        int end_y = endLocation[1];
        final LinearLayout anim_mask_layout;//用于显示动画的layout
        anim_mask_layout = (LinearLayout) createAnimLayout(context);
        // As in setAddToCartAnim, the view must not already have a parent when it is added to the
        // layer.
        anim_mask_layout.addView(view);//把动画小球添加到动画层
        view = setViewProperty(context, view, startLocation);

        // 创建平移动画（ObjectAnimator是对象属性动画，ofFloat表示传递动画类型，第一个参数是要进行动画传递的对象，
        // 第二个参数是传递动画的属性，第三个参数是属性特定的选项值list）
        ObjectAnimator translate_x_property = ObjectAnimator.ofFloat(view, "translationX", new float[]{0, end_x});

        // 设置接口实现匀速运动（LinearInterpolator()表示匀速，AccelerateInterpolator()表示加速，
        // DecelerateInterpolator()表示减速）
        translate_x_property.setInterpolator(new LinearInterpolator());
        ObjectAnimator translate_y_property = ObjectAnimator.ofFloat(view, "translationY", new float[]{0, end_y});
        translate_y_property.setInterpolator(new AccelerateInterpolator());

        // 缩小并且渐渐消失的动画
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", new float[]{1, .2f});
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", new float[]{1, .2f});
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", new float[]{1f, .5f});
        // 旋转的动画
        ObjectAnimator rotate = ObjectAnimator.ofFloat(view, "rotation", new float[]{360, 0});
        // 创建动画集合对象，并将所有需要的动画添加进去
        AnimatorSet animatorSet = new AnimatorSet();
        // All six animators run together for 1500 ms: the view follows an arc (linear X,
        // accelerating Y), shrinks to 20% of its size, fades to half opacity and spins one full
        // turn from 360 down to 0 degrees.
        animatorSet.play(translate_x_property).with(translate_y_property).with(scaleX).with(scaleY).with(alpha).with(rotate);
        // 设置动画执行时间
        animatorSet.setDuration(1500);
        // 开始执行动画
        animatorSet.start();
        // A final copy is needed because view was reassigned above, and the anonymous listener can
        // capture only effectively final locals.
        final View finalView = view;
        // 添加动画监听器
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                finalView.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Removes the view from the layer, then the layer from the decor view.
                anim_mask_layout.removeView(finalView);
                ((ViewGroup) context.getWindow().getDecorView()).removeView(anim_mask_layout);
            }
        });
    }

    /**
     * Writes the current order_list size to each screen's static order_count badge, skipping null
     * badges; an empty list hides them all, while three entries make each non-null badge visible
     * with the text "3".
     */
    public static void orderDataNotify(){
        int order_count = order_list.size();
        if(order_count == 0){
            if(GoodsAllListActivity.order_count != null){
                GoodsAllListActivity.order_count.setVisibility(View.GONE);
            }
            if(GoodsActivity.order_count != null){
                GoodsActivity.order_count.setVisibility(View.GONE);
            }
            if(GoodsListActivity.order_count != null){
                GoodsListActivity.order_count.setVisibility(View.GONE);
            }
            if(SearchResultActivity.order_count != null){
                SearchResultActivity.order_count.setVisibility(View.GONE);
            }
            if(MainActivity.order_count != null){
                MainActivity.order_count.setVisibility(View.GONE);
            }
        }else{
            if(GoodsAllListActivity.order_count != null){
                GoodsAllListActivity.order_count.setVisibility(View.VISIBLE);
                GoodsAllListActivity.order_count.setText(String.valueOf(order_count));
            }
            if(GoodsActivity.order_count != null){
                GoodsActivity.order_count.setVisibility(View.VISIBLE);
                GoodsActivity.order_count.setText(String.valueOf(order_count));
            }
            if(GoodsListActivity.order_count != null){
                GoodsListActivity.order_count.setVisibility(View.VISIBLE);
                GoodsListActivity.order_count.setText(String.valueOf(order_count));
            }
            if(SearchResultActivity.order_count != null){
                SearchResultActivity.order_count.setVisibility(View.VISIBLE);
                SearchResultActivity.order_count.setText(String.valueOf(order_count));
            }
            if(MainActivity.order_count != null){
                MainActivity.order_count.setVisibility(View.VISIBLE);
                MainActivity.order_count.setText(String.valueOf(order_count));
            }
        }
    }
}
