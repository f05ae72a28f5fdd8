/*
 * Blocks touch input on the first and last pages of the pager while a loop handler is attached,
 * and passes touches through normally otherwise.
 */
package com.android.vpn.base.view

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.MotionEvent

class RTLLoopViewPager : RTLViewPager {

    var loopHandler: Handler? = null
    constructor(context: Context) : super(context) {
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    }



    /**
     * Example: with loopHandler set and 5 pages, touches on items 0 and 4 return false. With no
     * adapter, count is 0, so item 0 rejects touches.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (loopHandler == null) {
            return super.dispatchTouchEvent(ev)
        }
        val count: Int = adapter?.getCount() ?: 0

        val curItem = currentItem
        if (curItem == 0 || curItem == count - 1) {
            return false
        }
        return super.dispatchTouchEvent(ev)
    }
}
