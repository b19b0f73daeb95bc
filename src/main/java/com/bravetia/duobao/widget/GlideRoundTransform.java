/*
 * Glide transformation that center-crops the loaded bitmap to the target size and then draws it
 * through a rounded-rectangle mask. Bitmaps are borrowed from and returned to Glide's pool, and
 * the id includes the radius so that different radii are cached apart.
 */
package com.bravetia.duobao.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * Glide 圆角变换：先按目标尺寸居中裁剪，再切出圆角（弧度单位 dp，超过半边长即为圆形）
 */
public class GlideRoundTransform extends BitmapTransformation {

    private final float radius;

    public GlideRoundTransform(Context context, int radius) {
        super(context);
        // The radius is given in dp and kept in pixels: 4 dp at density 3.0 becomes 12 px.
        this.radius = radius * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The pooled bitmap, if any, is offered to centerCrop as its output target.
        Bitmap toReuse = pool.get(outWidth, outHeight, getConfig(toTransform));
        Bitmap source = TransformationUtils.centerCrop(toReuse, toTransform, outWidth, outHeight);
        // When centerCrop did not use the borrowed bitmap, it goes back to the pool, or is
        // recycled if the pool refuses it.
        if (toReuse != null && toReuse != source && !pool.put(toReuse)) {
            toReuse.recycle();
        }
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        // A pooled bitmap can still hold old pixels, so clearing it keeps the corners outside the
        // rounded rectangle transparent.
        result.eraseColor(0);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        // The radius is capped at half the shorter side: 60 px on a 100×80 image becomes 40, which
        // gives fully round ends.
        float r = Math.min(radius, Math.min(width, height) / 2f);
        new Canvas(result).drawRoundRect(new RectF(0, 0, width, height), r, r, paint);
        // The cropped copy is released only when it is a new bitmap, never the input that Glide
        // passed in.
        if (source != toTransform && !pool.put(source)) {
            source.recycle();
        }
        return result;
    }

    private static Bitmap.Config getConfig(Bitmap bitmap) {
        // A bitmap that reports no config is treated as ARGB_8888.
        return bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
    }

    @Override
    public String getId() {
        // The radius is part of the id, so results for different radii get separate cache keys.
        return "com.bravetia.duobao.widget.GlideRoundTransform" + radius;
    }
}
