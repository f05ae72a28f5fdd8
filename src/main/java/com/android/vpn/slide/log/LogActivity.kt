package com.android.vpn.slide.log

import android.os.Bundle

import com.matrix.framework.ui.activity.DarkmagicAppCompatActivity
import com.rabbitvpn.vpn.R

/**
 * The base class takes its layout from getLayoutId(). onCreate adds nothing beyond the base setup.
 */
class LogActivity : DarkmagicAppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_log
    }
}
