/*
 * A ViewPager that gates its touch handling on a private flag, so while the flag is off the user
 * cannot swipe between pages.
 */
package com.galvidor.utils

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

class NonSwipeViewpager(context: Context, attrs: AttributeSet?) :
    ViewPager(context, attrs) {
    /**
     * Starts false, so swiping is off by default.
     */
    private var enabled: Boolean = false
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return if (enabled) {
            super.onTouchEvent(ev)
        } else false

    }



    /**
     * Returning false here also lets touches reach the child pages instead of the pager claiming
     * them.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {

        return if (enabled) {
            super.onInterceptTouchEvent(event)
        } else false

    }

}
