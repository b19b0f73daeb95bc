/*
 * Adds timed auto-advance to a ViewPager through a message loop. autoPlay clears any pending tick,
 * posts message 1 after the configured delay and stores the page count. Each tick moves to the
 * next page, wrapping to the first, and posts the next tick. The loop runs until stopAutoPlay
 * removes the pending message.
 */
package com.bravetia.duobao.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.bravetia.duobao.common.Config;

import java.util.ArrayList;
import java.util.List;

public class SlideShowViewPager extends ViewPager {

    private Context context;
    private List<View> viewList = new ArrayList<>();
    private int pageCount;

    public Handler slideshowHandler;

    public SlideShowViewPager(Context context) {
        this(context, null);
    }

    public SlideShowViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        // A Handler built with no Looper argument binds to the Looper of the constructing thread,
        // so the pager must be created on a thread that has one.
        slideshowHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // advance to the next page, wrapping around after the last one
                        int index = getCurrentItem();
                        // With pageCount 3, index 2 wraps back to 0, while index 0 moves on to 1.
                        if (index + 1 == pageCount) {
                            index =  0;
                        } else {
                            index++;
                        }
                        setCurrentItem(index, true);
                        // This re-post from inside the handler is what keeps the slideshow
                        // running.
                        sendEmptyMessageDelayed(1, Config.SLIDESHOW_SWITCH_SPEED);
                        break;

                    default:
                        break;
                }
            }
        };
    }

    public int getViewCount() {
        return viewList.size();
    }

    public void autoPlay(int pageCount) {
        // Removing the pending tick first leaves only one message queued, so repeated autoPlay
        // calls do not make the pages switch faster.
        stopAutoPlay();
        slideshowHandler.sendEmptyMessageDelayed(1, Config.SLIDESHOW_SWITCH_SPEED);
        this.pageCount = pageCount;
    }

    public void stopAutoPlay() {
        slideshowHandler.removeMessages(1);
    }

    private void initData() {
    }
}
