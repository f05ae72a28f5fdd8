/*
 * Adds no behaviour to ViewPager; the (Context, AttributeSet) constructor is the one layout
 * inflation calls.
 */
package com.android.vpn.base.view

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

/**
 * Base of RTLLoopViewPager.
 */
open class RTLViewPager : ViewPager {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
}
