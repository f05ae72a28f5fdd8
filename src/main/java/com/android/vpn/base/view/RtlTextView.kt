/*
 * A TextView that, from every constructor, aligns text to the view's start edge and takes text
 * direction from the locale, so right-to-left locales lay it out from the right.
 */
package com.android.vpn.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

class RtlTextView: TextView {
    constructor(context: Context) : super(context) {
        setRtlAlignment()
    }

    fun setRtlAlignment() {
        textAlignment = View.TEXT_ALIGNMENT_VIEW_START
        textDirection = View.TEXT_DIRECTION_LOCALE
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        setRtlAlignment()
    }

    constructor(context: Context, attributeSet: AttributeSet, def: Int) : super(context, attributeSet, def) {
        setRtlAlignment()
    }
}
