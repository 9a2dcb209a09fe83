/*
 * A ViewPager that hands horizontal drags to TouchImageView pages while they can still pan.
 * canScroll asks the image whether it can move by dx before the pager claims the swipe. Touch
 * events are also passed to a gesture detector, which on any scroll tells ancestor views to stop
 * intercepting, so a parent does not steal the gesture.
 */
package com.rennevel.newmans.github;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.rennevel.newmans.photoview.TouchImageView;

public class ExtendedViewPager extends ViewPager {

    /**
     * Created only by the attribute constructor, so it stays null when the pager is built in code.
     */
    private GestureDetector mGestureDetector;
    View.OnTouchListener mGestureListener;

    public ExtendedViewPager(Context context) {
        super(context);
    }

    public ExtendedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new Detector());
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // For image pages, the image's own pan limits replace the default child hit-testing.
        if (v instanceof TouchImageView) {
            TouchImageView imageView = (TouchImageView) v;
            // A TouchImageView keeps the drag while it can still move that way; at that edge
            // the pager takes the swipe and changes page.
            return imageView.canScroll(dx);
        } else {
            return super.canScroll(v, checkV, dx, x, y);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The detector only exists when inflated with attributes
        if (mGestureDetector != null) {
            mGestureDetector.onTouchEvent(ev);
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Declared as an inner class so it can call this pager's requestDisallowInterceptTouchEvent.
     */
    class Detector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Once a scroll is seen, ancestors stop intercepting for the rest of the gesture.
            // Returning false leaves the event unconsumed, and super.onTouchEvent handles it
            // either way.
            requestDisallowInterceptTouchEvent(true);
            return false;
        }
    }

}
