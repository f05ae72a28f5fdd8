/*
 * Defines the continent header row of the location tree, whose arrow rotates while the row expands
 * or collapses. Expand and collapse pass the parent's tree update to the rotation animation as a
 * callback instead of calling it directly. Both skip that update entirely when the row has no
 * arrow view.
 */
package com.android.vpn.location.item

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.annotation.Keep
import app.device.MainConfig
import app.ui.animation.AnimationCallbackInvoker
import com.android.vpn.base.VpnApp
import com.rabbitvpn.vpn.R
import vpn.tree.adapter.base.TreeViewHolder
import vpn.tree.adapter.factory.ItemHelperFactory
import vpn.tree.adapter.item.TreeItem
import vpn.tree.adapter.item.TreeParentItem

/**
 * Continent item in the list
 */
@Keep
class ContinentItem : TreeParentItem<ContinentMode>() {

    override fun onBindViewHolder(holder: TreeViewHolder) {
        // Continent rows carry no data to bind
        throw NullPointerException()
    }

    override fun initChildList(data: ContinentMode?): List<TreeItem<*>> {
        if (data != null) throw NullPointerException()
        return ItemHelperFactory.create(null, this)
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_item_continent
    }

    override fun onExpand(holder: TreeViewHolder?) {
        val arrowImage = holder?.getImageView(R.id.img_arrow)
        // If the holder or its arrow is missing, the elvis return leaves without calling super, so
        // the row does not expand.
        arrowRotate(arrowImage ?: return, true) { super.onExpand(holder) }
    }

    override fun onCollapse(holder: TreeViewHolder?) {
        holder?.getImageView(R.id.img_arrow)?.let {
            arrowRotate(it, false) { super.onCollapse(holder) }
        }
    }

    private fun arrowRotate(view: View, toUp: Boolean, callback: () -> Unit) {
        var animation: Animation? = null
        // The direction flips when isLanguageSupported is true: expanding then loads
        // rotate_negative and collapsing loads rotate_positive; otherwise expanding loads
        // rotate_positive.
        if (if (MainConfig.getInstance().isLanguageSupported()) !toUp else toUp) {
            animation = AnimationUtils.loadAnimation(VpnApp.appContext, R.anim.rotate_positive)
        } else {
            animation = AnimationUtils.loadAnimation(VpnApp.appContext, R.anim.rotate_negative)
        }
        // The callback goes to the listener wrapper instead of running here, so the superclass
        // expand or collapse is tied to the animation.
        animation.setAnimationListener(AnimationCallbackInvoker(callback))
        view.animation = animation
        view.startAnimation(animation)
    }
}
