/*
 * Loads images into ImageViews with Glide in three styles: plain with the default placeholder and
 * error images, without transition animation, or with rounded corners through GlideRoundTransform.
 * Every loader follows one pattern. On the main thread it binds the request to the given Context
 * or Fragment; otherwise it posts the same request to the main Looper bound to App.appContext.
 */
package com.bravetia.duobao.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.bravetia.duobao.R;
import com.bravetia.duobao.common.App;
import com.bravetia.duobao.widget.GlideRoundTransform;

/**
 * Glide's into() must run on the main thread: a load asked for from another thread is posted to
 * the main thread.
 */
public class GlideUtil {

    /**
     * Binding to context ties the request to that Context's lifecycle in Glide; the posted path
     * uses the application context, whose requests are not tied to any screen.
     */
    public static void loadImg(String path, Context context, ImageView view) {
        if (Util.isOnMainThread()) {
            Glide.with(context).load(path).placeholder(R.drawable.default_img).error(R.drawable.default_img).into(view);
        } else {
            //非主线程
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Glide.with(App.appContext).load(path).placeholder(R.drawable.default_img).error(R.drawable.default_img).into(view);
                }
            });
        }
    }

    /**
     * Same as the String variant, but loads an Android resource id.
     */
    public static void loadImg(int resId, Context context, ImageView view) {
        if (Util.isOnMainThread()) {
            Glide.with(context).load(resId).placeholder(R.drawable.default_img).error(R.drawable.default_img).into(view);
        } else {
            //非主线程
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Glide.with(App.appContext).load(resId).placeholder(R.drawable.default_img).error(R.drawable.default_img).into(view);
                }
            });
        }
    }

    /**
     * On the main thread the request follows the fragment's lifecycle; the posted load falls back
     * to the application context.
     */
    public static void loadImg(String path, Fragment context, ImageView view) {
        if (Util.isOnMainThread()) {
            Glide.with(context).load(path).placeholder(R.drawable.default_img).error(R.drawable.default_img).into(view);
        } else {
            //非主线程
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Glide.with(App.appContext).load(path).placeholder(R.drawable.default_img).error(R.drawable.default_img).into(view);
                }
            });
        }
    }

    /**
     * dontAnimate swaps the result in without Glide's transition; placeholder and error images
     * match loadImg.
     */
    public static void loadImgNoAnim( String path, Context context, ImageView view) {
        if (Util.isOnMainThread()) {
            Glide.with(context).load(path).placeholder(R.drawable.default_img).error(R.drawable.default_img).dontAnimate().into(view);
        } else {
            //非主线程
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Glide.with(App.appContext).load(path).placeholder(R.drawable.default_img).error(R.drawable.default_img).dontAnimate().into(view);
                }
            });
        }
    }
    /**
     * Resource-id counterpart of the loadImgNoAnim above.
     */
    public static void loadImgNoAnim( int resId, Context context, ImageView view) {
        if (Util.isOnMainThread()) {
            Glide.with(context).load(resId).placeholder(R.drawable.default_img).error(R.drawable.default_img).dontAnimate().into(view);
        } else {
            //非主线程
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Glide.with(App.appContext).load(resId).placeholder(R.drawable.default_img).error(R.drawable.default_img).dontAnimate().into(view);
                }
            });
        }
    }

    /**
     * No placeholder is set; failures show default_img, and radus goes to GlideRoundTransform
     * unchanged.
     */
    public static void loadCornerImg(String path, Context context, ImageView view, int radus) {
        if (Util.isOnMainThread()) {
            Glide.with(context).load(path).error(R.drawable.default_img).transform(new GlideRoundTransform(context, radus)).into(view);
        } else {
            //非主线程
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Even on this path the transform is built from the caller's context, not
                    // App.appContext.
                    Glide.with(App.appContext).load(path).error(R.drawable.default_img).transform(new GlideRoundTransform(context, radus)).into(view);
                }
            });
        }
    }

    /**
     * Uses default_icon as the error image, unlike the String-and-Context variant, which uses
     * default_img.
     */
    public static void loadCornerImg(int resid, Context context, ImageView view, int radus) {
        if (Util.isOnMainThread()) {
            Glide.with(context).load(resid).error(R.drawable.default_icon).transform(new GlideRoundTransform(context, radus)).into(view);
        } else {
            //非主线程
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Glide.with(App.appContext).load(resid).error(R.drawable.default_icon).transform(new GlideRoundTransform(context, radus)).into(view);
                }
            });
        }
    }

    public static void loadCornerImg(String path, Fragment context, ImageView view, int radus) {
        if (Util.isOnMainThread()) {
            // getActivity() supplies the Context GlideRoundTransform needs; in the posted runnable
            // it is called when the runnable runs, not when this method was called.
            Glide.with(context).load(path).transform(new GlideRoundTransform(context.getActivity(), radus)).error(R.drawable.default_icon).into(view);
        } else {
            //非主线程
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Glide.with(App.appContext).load(path).transform(new GlideRoundTransform(context.getActivity(), radus)).error(R.drawable.default_icon).into(view);
                }
            });
        }
    }

    /**
     * Resource-id counterpart of the Fragment variant above, with the same error image and thread
     * handling.
     */
    public static void loadCornerImg(int resId, Fragment context, ImageView view, int radus) {
        if (Util.isOnMainThread()) {
            Glide.with(context).load(resId).transform(new GlideRoundTransform(context.getActivity(), radus)).error(R.drawable.default_icon).into(view);
        } else {
            //非主线程
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Glide.with(App.appContext).load(resId).transform(new GlideRoundTransform(context.getActivity(), radus)).error(R.drawable.default_icon).into(view);
                }
            });
        }
    }

    public static void loadDiy(String path, Context context, ImageView view) {
        if (Util.isOnMainThread()) {
        }
    }
}
