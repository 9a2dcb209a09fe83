/*
 * A ViewPager that lets nested ViewPagers receive horizontal swipes instead of taking them itself.
 */
package com.rennevel.newmans.Utility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class NestingViewPager extends ViewPager {

    public NestingViewPager(Context context,AttributeSet attr) {
        super(context,attr);
    }

    public NestingViewPager(Context context) {
        super(context);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y)
    {
        // Reporting any descendant ViewPager as scrollable stops this pager from intercepting a
        // drag that starts over the inner pager.
        if(v != this && v instanceof ViewPager)
        {
            return true;
        }
        return super.canScroll(v, checkV, dx, x, y);
    }


}
