// Stand-in for com.matrix.framework.ui.activity.DarkmagicMVPAppCompatActivity (the app maker's
// framework, not published): a DarkmagicAppCompatActivity that makes its presenter with
// createPresenter() once its layout is set, forwards its lifecycle and activity results to it,
// releases it when destroyed, and runs actions with it through withPresenter (handleAction).
package com.matrix.framework.ui.activity

import android.content.Intent
import android.os.Bundle
import app.receiver.bridge.BasePresenter

abstract class DarkmagicMVPAppCompatActivity<P : BasePresenter<*>> : DarkmagicAppCompatActivity() {

    private var presenter: P? = null

    abstract fun createPresenter(): P

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val created = createPresenter()
        presenter = created
        created.onCreate(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        presenter?.onStart()
    }

    override fun onResume() {
        super.onResume()
        presenter?.onResume()
    }

    override fun onPause() {
        presenter?.onPause()
        super.onPause()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        presenter?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        presenter?.release()
        presenter = null
        super.onDestroy()
    }

    /** Runs the action with the presenter, at once, on the caller's thread. */
    fun withPresenter(action: (P) -> Unit) {
        presenter?.let(action)
    }

    /** withPresenter under the name MainActivity calls it by. */
    fun handleAction(action: (P) -> Unit) = withPresenter(action)
}
