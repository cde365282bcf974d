/*
 * Both startScroll forms ignore any requested duration and use mDuration, so every scroll lasts
 * 1000 ms.
 */
package com.hm.views;

import android.content.Context;
import android.widget.Scroller;

/**
 * A Scroller whose page moves always take the same time, whatever the distance.
 */
public class FixedSpeedScroller extends Scroller {
    private int mDuration = 1000;

    public FixedSpeedScroller(Context context) {
        super(context);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    /**
     * This overload must also be replaced, because Scroller would otherwise give it its default
     * duration.
     */
    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }
}
