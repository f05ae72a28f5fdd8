/*
 * Unwraps a native ad view so its contents sit directly in this layout. setAd checks only the
 * first child; if it is one of the two native ad view types, moveChildren lifts all of that
 * wrapper's children into this layout, and the emptied wrapper is removed afterwards.
 */
package com.android.vpn.ad

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import app.ads.DefaultAd

import com.google.android.gms.ads.formats.NativeAppInstallAdView
import com.google.android.gms.ads.formats.NativeContentAdView

class AdFrameLayout : FrameLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    /**
     * Moves count children from index start on. Removal runs from the
     * highest index down so lower indices stay valid. Example: start 0, count 3 removes 2, 1, 0,
     * then re-adds 0, 1, 2 in their original order.
     */
    fun moveChildren(srcVg: ViewGroup, dstVg: ViewGroup, start: Int, count: Int) {
        val moveViews = mutableListOf<View>()

        for (i in start + count - 1 downTo start) {
            val child = srcVg.getChildAt(i)
            moveViews.add(child)
            srcVg.removeViewAt(i)
        }

        for (i in moveViews.size - 1 downTo 0) {
            val child = moveViews[i]
            // addView appends, so the moved children land after every child the destination
            // already has.
            dstVg.addView(child)
        }
    }

    fun setAd(ad: DefaultAd) {
        val childView = getChildAt(0)
        if (childView is NativeAppInstallAdView || childView is NativeContentAdView) {
            val childGroup = childView as ViewGroup
            // The wrapper is still at index 0 here, so the moved children are added after it.
            moveChildren(childGroup, this, 0, childGroup.childCount)
            // Removal happens only after the move, when the wrapper has no children left.
            removeView(childView)
        }

    }

    fun setImageWidth(imgWidth: Int) {

    }

}
