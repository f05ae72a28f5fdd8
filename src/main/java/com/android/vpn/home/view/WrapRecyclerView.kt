package com.android.vpn.home.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import app.home.view.WrapRecyclerViewDataObserver

/**
 * RecyclerView that keeps the adapter it is given (the inner adapter) apart from the adapter it
 * shows (the wrap adapter) and forwards the inner adapter's changes to the wrap adapter. With no
 * header or footer added the two are the same adapter.
 */
class WrapRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    RecyclerView(context, attrs, defStyle) {

    private var innerAdapter: Adapter<*>? = null

    private var wrapAdapter: Adapter<*>? = null

    private val dataObserver = WrapRecyclerViewDataObserver(this)

    override fun setAdapter(adapter: Adapter<*>?) {
        innerAdapter?.unregisterAdapterDataObserver(dataObserver)
        innerAdapter = adapter
        wrapAdapter = adapter
        adapter?.registerAdapterDataObserver(dataObserver)
        super.setAdapter(wrapAdapter)
    }

    companion object {
        @JvmStatic
        fun getInnerAdapter(view: WrapRecyclerView): Adapter<*>? = view.innerAdapter

        @JvmStatic
        fun getWrapAdapter(view: WrapRecyclerView): Adapter<*> = view.wrapAdapter!!
    }
}
