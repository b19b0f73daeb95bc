/*
 * A navigation tab drawn by hand: an icon in a square at the top, with its label drawn twice in
 * the same spot, once grey and once in the tab color. The two label layers' opacities always sum
 * to 255, so changing tabAlpha cross-fades between them. The constructor reads the attributes,
 * onMeasure places the icon square, and onDraw paints the icon and both labels. setTabItemActive
 * swaps in another icon resource and sets the fade, resetTabs reverts both, and the fade survives
 * state saving.
 */
package com.bravetia.duobao.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.bravetia.duobao.R;

public class NavTabItem extends View{
    TypedArray ta;
    private View tabItem;
    /**
     * 文本
     */
    private String tabText = "夺宝";
    /**
     * 图标
     */
    private Bitmap tabIcon;
    private int tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics());

    private int tabColor;

    private Bitmap tabIcon_active;
    /**
     * 绘制时的 透明度
     */
    private float tabAlpha;
    private Paint tabPaint;
    private Canvas tabcanvas;
    private Bitmap tabBitmap;

    /**
     * 绘制图标的范围
     */
    private Rect tabIconRect;
    /**
     * 绘制text的范围
     */
    private Rect tabTextBound;
    private Paint tabTextPaint;

    /**
     * 实例状态key
     */
    private static final String INSTANCE_STATUS = "instance_status";
    /**
     * 状态透明度key
     */
    private static final String STATUS_ALPHA = "status_alpha";

    private boolean isRevise = false;

    public NavTabItem(Context context) {
        this(context, null);
    }

    public NavTabItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 初始化参数
     *
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    public NavTabItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only attributes present in XML come back from getIndex, so the label text and the 11sp
        // size keep their initial values unless set there.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NavTabItem);
        isRevise = ta.getBoolean(R.styleable.NavTabItem_isRevise, isRevise);
        int n = ta.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = ta.getIndex(i);
            switch (attr) {
                case R.styleable.NavTabItem_drawable_tab_item:
                    // 获取drawable要特殊一点
                    BitmapDrawable drawable = (BitmapDrawable) ta.getDrawable(attr);
                    // The cast needs the attribute to resolve to a bitmap drawable, and the
                    // attribute must be given, since onDraw draws tabIcon whenever the tab isn't
                    // active.
                    tabIcon = drawable.getBitmap();
                    break;
                case R.styleable.NavTabItem_color_tab_item:
                    tabColor = ta.getColor(attr, 0xFFFD524F);
                    break;
                case R.styleable.NavTabItem_text_tab_item:
                    tabText = ta.getString(attr);
                    break;
                case R.styleable.NavTabItem_textSize_tab_item:
                    tabTextSize = ta.getDimensionPixelSize(attr, tabTextSize);
                    break;
            }
        }
        ta.recycle();

        //文本相关的属性与绘制
        tabTextBound = new Rect();
        tabTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tabTextPaint.setTextSize(tabTextSize);
        tabTextPaint.setColor(0xFF555555);
        // The text bounds are measured once here from the final text and size; onMeasure and both
        // text-drawing methods rely on them.
        tabTextPaint.getTextBounds(tabText, 0, tabText.length(), tabTextBound);
    }

    /**
     * 设置bitmap的显示范围
     *
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The icon square is as large as the width less twice the left padding and the height less
        // twice the top padding and the label allow. With 100x120 px, 10px padding and a 20px-high
        // label, min(80, 80) = 80, so the rect is (10, 10, 90, 90).
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //取图标的最小宽高
        int iconWidth = Math.min(getMeasuredWidth() - getPaddingLeft() * 2, getMeasuredHeight() - getPaddingTop() * 2 - tabTextBound.height());
        //取图标起左上角位置
        int left = getMeasuredWidth() / 2 - iconWidth / 2;
        int top = getPaddingTop();
        tabIconRect = new Rect(left, top, left + iconWidth, top + iconWidth);
    }

    private boolean isToActive = false;
    private int resourceId = -1;

    /**
     * 绘制操作
     *
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Only while isToActive is true and a resource id is set is the active icon decoded from
        // that resource, on every draw, and drawn into the same square.
        if (isToActive && resourceId != -1) {
            tabIcon_active = BitmapFactory.decodeResource(getResources(), resourceId);
            canvas.drawBitmap(tabIcon_active, null, tabIconRect, null);
        } else {
            canvas.drawBitmap(tabIcon, null, tabIconRect, null);
        }
        //将透明度转整型
        int alpha = (int) Math.ceil(255 * tabAlpha);
        // The fade value is ceil(255 * tabAlpha): a tabAlpha of 0.5 gives 128, so the grey label
        // is drawn at 127 and the colored one at 128, while 0 leaves only the grey one visible.
        drawSourceText(canvas, alpha);
        drawTargetText(canvas, alpha);
    }

    /**
     * 保存自己的状态
     *
     * @return
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // The superclass state is nested under its own key so onRestoreInstanceState can hand it
        // back unchanged after pulling out the fade value.
        bundle.putParcelable(INSTANCE_STATUS, super.onSaveInstanceState());
        bundle.putFloat(STATUS_ALPHA, tabAlpha);
        return bundle;
    }

    /**
     * 恢复自己曾经保存过的状态
     *
     * @param state
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            tabAlpha = bundle.getFloat(STATUS_ALPHA);
            super.onRestoreInstanceState(bundle.getParcelable(INSTANCE_STATUS));
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    /**
     * 绘制原文本
     *
     * @param canvas
     */
    private void drawSourceText(Canvas canvas, int alpha) {
        tabTextPaint.setColor(0xFF333333);
        tabTextPaint.setAlpha(255 - alpha);
        // x centers the label under the icon. y is a text baseline one label-height below the
        // icon's bottom, lowered by 4 more pixels when isRevise is set.
        int x = tabIconRect.left + tabIconRect.width() / 2 - tabTextBound.width() / 2;
        int y = tabIconRect.bottom + tabTextBound.height();
        if (isRevise) {
            y = tabIconRect.bottom + tabTextBound.height() + 4;
        }
        canvas.drawText(tabText, x, y, tabTextPaint);
    }

    /**
     * 绘制变色的文本
     *
     * @param canvas
     * @param alpha
     */
    private void drawTargetText(Canvas canvas, int alpha) {
        tabTextPaint.setColor(tabColor);
        tabTextPaint.setAlpha(alpha);
        int x = tabIconRect.left + tabIconRect.width() / 2 - tabTextBound.width() / 2;
        int y = tabIconRect.bottom + tabTextBound.height();
        if (isRevise) {
            y = tabIconRect.bottom + tabTextBound.height() + 4;
        }
        canvas.drawText(tabText, x, y, tabTextPaint);
    }

    /**
     * 设置图标透明度
     *
     * @param alpha
     */
    public void setTabItemActive(float alpha, int resourceId) {
        // resourceId is decoded lazily in onDraw; passing -1 keeps the default icon while still
        // applying the fade.
        isToActive = true;
        this.resourceId = resourceId;
        this.tabAlpha = alpha;
        invalidateView();
    }

    public void resetTabs() {
        isToActive = false;
        resourceId = -1;
        this.tabAlpha = 0;
        invalidateView();
    }

    /**
     * 刷新界面
     */
    private void invalidateView() {
        // The looper check lets callers on any thread refresh the tab: invalidate must run on the
        // UI thread, while postInvalidate queues the refresh there.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }
}
