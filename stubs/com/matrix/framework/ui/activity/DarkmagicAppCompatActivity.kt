// Stand-in for com.matrix.framework.ui.activity.DarkmagicAppCompatActivity (the app maker's
// framework, not published): an AppCompatActivity that applies the app's ActivityDelegateImpl and
// sets the layout the subclass names in getLayoutId().
package com.matrix.framework.ui.activity

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.receiver.bridge.ActivityDelegate

abstract class DarkmagicAppCompatActivity : AppCompatActivity() {

    abstract fun getLayoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityDelegate.create(this).onCreate()
        setContentView(getLayoutId())
    }

    fun getContext(): Context = this
}
