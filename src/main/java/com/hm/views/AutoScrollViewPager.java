/*
 * A single Handler task advances the pager and reposts itself, so scrolling goes on until the task
 * is removed. startAutoScroll arms it again and touches pause it. stoppedByTouch records that the
 * pause came from a touch, so lifting a finger resumes only scrolling that was running before.
 */
package com.hm.views;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that moves to the next page, wrapping to the first, every interval ms; with
 * setStopScrollWhenTouch(true) a touch pauses it until the finger is lifted.
 */
public class AutoScrollViewPager extends ViewPager {
    private final Handler handler = new Handler();
    private int interval;
    private boolean autoScroll = false;
    private boolean stopScrollWhenTouch = true;
    private boolean stoppedByTouch = false;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            if (getAdapter() != null && getAdapter().getCount() > 0)
                setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount(), true);
            // Reposted even when there is no adapter or it is empty, so scrolling begins as soon
            // as pages appear.
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll(int delayTimeInMills) {
        interval = delayTimeInMills;
        autoScroll = true;
        // Removed first, so a repeated start leaves one pending task instead of two that would
        // double the speed.
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, interval);
    }

    private void stopAutoScroll() {
        autoScroll = false;
        handler.removeCallbacks(scrollTask);
    }

    public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
        this.stopScrollWhenTouch = stopScrollWhenTouch;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (stopScrollWhenTouch) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN && autoScroll) {
                stoppedByTouch = true;
                stopAutoScroll();
            } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && stoppedByTouch) {
                stoppedByTouch = false;
                startAutoScroll(interval);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
