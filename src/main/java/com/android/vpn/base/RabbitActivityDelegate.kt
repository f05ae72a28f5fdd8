/*
 * Supplies the activity delegate that VpnApp registers: the status-bar color comes from
 * colorPrimaryDark, and the delegate asks for dark status-bar text.
 */
package com.android.vpn.base

import android.app.Activity

import androidx.core.content.ContextCompat

import com.matrix.framework.ui.activity.ActivityDelegateImpl
import com.rabbitvpn.vpn.R

class RabbitActivityDelegate(val activity: Activity) : ActivityDelegateImpl(activity) {
    override fun getStatusBarColor() = ContextCompat.getColor(activity, R.color.colorPrimaryDark)

    override fun isDarkText() = true
}
