/*
 * ViewGroup that places children left to right with 8 dp gaps and starts a new row when the next
 * child would pass the available width. Measuring and layout both use arrange, once only to get
 * the size and once to place the children. Both passes read the children's margins, so the layout
 * params are limited to MarginLayoutParams.
 */
package com.bravetia.duobao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 自动换行布局：子 view 从左到右排列，一行放不下时换到下一行（搜索热词、历史记录、晒单图片）
 */
public class WordWrapView extends ViewGroup {

    // 子 view 之间的横向、纵向间距
    private final int spacing;

    public WordWrapView(Context context) {
        this(context, null);
    }

    public WordWrapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The gap is fixed at 8 dp and used both between items and between rows.
        spacing = (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // Children are measured against the whole parent spec. Gone children are skipped
                // here and in arrange.
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            }
        }
        // With an unspecified width, nothing ever wraps and every child sits on one row.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int[] size = arrange(maxWidth, false);
        setMeasuredDimension(resolveSize(size[0] + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size[1] + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Layout wraps against the width actually given to this view, which can differ from the
        // width assumed while measuring.
        arrange(r - l - getPaddingLeft() - getPaddingRight(), true);
    }

    /**
     * 按行排列已测量的子 view，一行放不下时换行；layout 为 true 时同时摆放。返回占用的宽、高
     */
    private int[] arrange(int maxWidth, boolean layout) {
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The x > 0 check keeps a child wider than the row on the current row when it comes
            // first, instead of leaving an empty row. Example with maxWidth 300 and spacing 16:
            // children of width 120 end up at x = 0 and 136, then 272 + 120 > 300 moves the third
            // to a new row at y = lineHeight + 16.
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            if (layout) {
                int left = getPaddingLeft() + x + lp.leftMargin;
                int top = getPaddingTop() + y + lp.topMargin;
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
            // The width used is taken before the trailing gap is added, so the last gap on a row
            // never counts.
            usedWidth = Math.max(usedWidth, x + w);
            x += w + spacing;
            lineHeight = Math.max(lineHeight, h);
        }
        // The height is the last row's top plus its tallest child. With no visible children the
        // size is 0×0.
        return new int[]{usedWidth, y + lineHeight};
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // arrange casts every child's params to MarginLayoutParams, so other params are replaced
        // with these.
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }
}
