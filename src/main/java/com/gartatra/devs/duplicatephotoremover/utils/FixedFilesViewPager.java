/*
 * ViewPager with a switch that can disable swiping. setPagingEnabled flips a flag, and both touch
 * hooks check it before passing the event to ViewPager.
 */
package com.gartatra.devs.duplicatephotoremover.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose touch handling can be turned off; while off it reports no event as consumed.
 */
public class FixedFilesViewPager extends ViewPager {

    private boolean enabled;

    public FixedFilesViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.enabled = true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When paging is disabled, gestures are never intercepted, so child views still receive
        // them.
        if (this.enabled) {
            return super.onInterceptTouchEvent(event);
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.enabled) {
            return super.onTouchEvent(event);
        }

        return false;
    }

    /**
     * Takes effect on the next touch event; paging starts enabled.
     */
    public void setPagingEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
