/*
 * Drawn on/off switch whose click asks a listener for the opposite state instead of flipping by
 * itself. A state change, made through toggleSwitch or setState, only stores the value and
 * triggers a redraw, which draws a grey or theme-colored track with a white knob at the matching
 * end.
 */
package com.bravetia.duobao.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.bravetia.duobao.common.Config;

/**
 * 开关控件：状态 4 为开，1 为关。点击时交给监听器决定是否切换（监听器调用 toggleSwitch），
 * 未设置监听器时直接切换
 */
public class SwitchView extends View {

    public static final int STATE_SWITCH_OFF = 1;
    public static final int STATE_SWITCH_ON = 4;

    private int state = STATE_SWITCH_OFF;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    /**
     * The default listener applies the requested state at once, so a switch without its own
     * listener flips on click.
     */
    private OnStateChangedListener listener = new OnStateChangedListener() {
        @Override
        public void toggleToOn() {
            toggleSwitch(STATE_SWITCH_ON);
        }

        @Override
        public void toggleToOff() {
            toggleSwitch(STATE_SWITCH_OFF);
        }
    };

    public interface OnStateChangedListener {
        void toggleToOn();

        void toggleToOff();
    }

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        // A null argument leaves the current listener in place.
        if (listener != null) {
            this.listener = listener;
        }
    }

    public int getState() {
        return state;
    }

    /** 直接设置开关状态，不通知监听器 */
    public void setState(boolean isOn) {
        toggleSwitch(isOn ? STATE_SWITCH_ON : STATE_SWITCH_OFF);
    }

    /** 切换到给定状态（4 开 / 1 关） */
    public void toggleSwitch(int state) {
        // Any value other than STATE_SWITCH_ON is drawn as off.
        this.state = state;
        invalidate();
    }

    @Override
    public boolean performClick() {
        // The listener receives the requested direction. The state only changes if it calls
        // toggleSwitch.
        if (state == STATE_SWITCH_ON) {
            listener.toggleToOff();
        } else {
            listener.toggleToOn();
        }
        // The ordinary click listener runs after the state listener has been asked.
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The default size is 50×30 dp, which is 100×60 px at density 2. resolveSize lets exact or
        // smaller parent specs override it.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        // A radius of half the height makes the track ends semicircles and puts the knob's center
        // at r or at width - r.
        float r = height / 2;
        boolean on = state == STATE_SWITCH_ON;
        // 底槽
        paint.setColor(on ? Config.ACTION_BAR_COLOR : 0xffd3d3d3);
        rect.set(0, 0, width, height);
        canvas.drawRoundRect(rect, r, r, paint);
        // 滑块
        float border = height / 15;
        paint.setColor(0xffffffff);
        canvas.drawCircle(on ? width - r : r, r, r - border, paint);
    }
}
