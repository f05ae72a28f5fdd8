// Stand-in for com.vpn.connect.utils.DeviceStorageApp (the VPN core, not published): the
// application seen through device-protected storage, so the VPN can read its files before the user
// unlocks the device (API 24+).
package com.vpn.connect.utils

import android.annotation.TargetApi
import android.app.Application
import android.content.Context

@TargetApi(24)
class DeviceStorageApp(context: Context) : Application() {
    init {
        attachBaseContext(context.createDeviceProtectedStorageContext())
    }

    override fun getApplicationContext(): Context = this
}
