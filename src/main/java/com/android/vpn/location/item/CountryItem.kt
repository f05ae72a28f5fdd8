/*
 * Binds one country row of the location tree and decides whether it can expand into city rows.
 * Bind, initChildList, onExpand and onCollapse all apply the same rule: a country expands only
 * when it is special or has no onlyOneCity. Binding reads CityItem's shared page mode to decide
 * whether latency is shown. Expand and collapse defer the superclass tree update to an arrow
 * rotation animation.
 */
package com.android.vpn.location.item

import android.graphics.Color
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.annotation.Keep
import app.device.MainConfig
import app.server.ServerConfig
import app.ui.animation.AnimationCallbackRelay
import com.android.vpn.base.VpnApp
import com.android.vpn.location.item.ContinentMode.CountryMode
import com.rabbitvpn.vpn.R
import com.bumptech.glide.Glide
import vpn.tree.adapter.base.TreeViewHolder
import vpn.tree.adapter.factory.ItemHelperFactory
import vpn.tree.adapter.item.TreeItem
import vpn.tree.adapter.item.TreeParentItem

/**
 * Country item in the list
 */
@Keep
class CountryItem : TreeParentItem<CountryMode>() {
    override fun onBindViewHolder(holder: TreeViewHolder) {
        if (data.isFirstPos)
            holder.setVisible(R.id.top_separate, true)
        else
            holder.setVisible(R.id.top_separate, false)

        val curCountryName = ServerConfig.instance.getCountryName(VpnApp.appContext, data.countryCode)
        holder.setText(R.id.tv_name, curCountryName)
        holder.setText(R.id.tv_name_with_tag, curCountryName)

        // The premium tag wins over FREE: belongType all or special gets it even when the code is
        // FREE; otherwise a FREE country gets the free tag. Both name views were filled above, so
        // only visibility changes here.
        val needTag = (data.belongType == "all" || data.belongType == "special")
        if (needTag || data.countryCode == "FREE") {
            holder.setVisible(R.id.tv_name, false)
            holder.setVisible(R.id.tv_name_with_tag, true)
            holder.setVisible(R.id.img_tag, true)
            holder.setImageResource(R.id.img_tag, if (needTag) R.mipmap.tag_premium else R.mipmap.tag_free)
        } else {
            holder.setVisible(R.id.tv_name, true)
            holder.setVisible(R.id.tv_name_with_tag, false)
            holder.setVisible(R.id.img_tag, false)
        }

        // SMART returns early, leaving the arrow hidden and the speed view as it was, since the
        // speed block below never runs.
        if (data.countryCode == "SMART") {
            holder.getImageView(R.id.img_icon).setImageResource(R.mipmap.ic_fastest_server)
            holder.setVisible(R.id.img_arrow, false)
            return
        } else if (data.countryCode == "FREE") {
            holder.getImageView(R.id.img_icon).setImageResource(R.mipmap.ic_free_server)
        } else if (data.isSpecial) {
            Glide.with(itemManager.adapter.context ?: VpnApp.appContext)
                .load(data.preIconUrl)
                .into(holder.findView(R.id.img_icon) as ImageView)
        } else {
            holder.setImageResource(R.id.img_icon, ServerConfig.instance.getFlagResource(data.countryCode))
        }

        // The arrow reflects expansion state only for rows that can expand; single-city rows hide
        // it.
        if (data.isSpecial || data.onlyOneCity == null) {
            holder.setVisible(R.id.img_arrow, true)
            if (isExpand) {
                holder.setImageResource(R.id.img_arrow, R.drawable.arrow_down)
            } else {
                holder.setImageResource(R.id.img_arrow, R.drawable.arrow_right)
            }
        } else {
            holder.setVisible(R.id.img_arrow, false)
        }

        // Unlike CityItem, which writes speed only on the SPEED page, this runs on any page except
        // CHOOSE, including the initial empty mode. For example 300 fails the under-300 test and
        // shows "300 MS" in the second color, while 600 shows time-out in red.
        if (CityItem.currentPage != CityItem.CHOOSE) {
            if (data.speedMs == 9999)
                holder.setText(R.id.tv_speed, "")
            else if (data.speedMs == 5000)
                holder.setTextWithColor(R.id.tv_speed, VpnApp.appContext.getString(R.string.time_out), Color.RED)
            else if (data.speedMs < 300)
                holder.setTextWithColor(R.id.tv_speed, data.speedMs.toString() + " MS", -14043336)
            else if (data.speedMs < 600)
                holder.setTextWithColor(R.id.tv_speed, data.speedMs.toString() + " MS", -15073)
            else
                holder.setTextWithColor(R.id.tv_speed, VpnApp.appContext.getString(R.string.time_out), Color.RED)
        }
    }

    override fun initChildList(data: CountryMode?): List<TreeItem<*>>? {
        return if (data!!.isSpecial || data.onlyOneCity == null) {
            // Children come from cityList only for expandable countries; returning null leaves
            // single-city countries without child rows.
            ItemHelperFactory.create(data.cityList, this)
        } else {
            null
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_item_country
    }

    override fun onExpand(holder: TreeViewHolder?) {
        // Mirrors initChildList so non-expandable rows ignore expand; a missing arrow view also
        // skips the superclass update.
        if (!data.isSpecial && data.onlyOneCity != null) return
        val arrowImage = holder?.getImageView(R.id.img_arrow)
        arrowRotate(arrowImage ?: return, true) { super.onExpand(holder) }
    }

    override fun onCollapse(holder: TreeViewHolder?) {
        if (!data.isSpecial && data.onlyOneCity != null) return
        holder?.getImageView(R.id.img_arrow)?.let {
            arrowRotate(it, false) { super.onCollapse(holder) }
        }
    }

    private fun arrowRotate(view: View, toUp: Boolean, callback: () -> Unit) {
        var animation: Animation? = null
        // Same direction rule as the continent row: isLanguageSupported swaps which rotation
        // resource expanding and collapsing use.
        if (if (MainConfig.getInstance().isLanguageSupported()) !toUp else toUp) {
            animation = AnimationUtils.loadAnimation(VpnApp.appContext, R.anim.rotate_positive)
        } else {
            animation = AnimationUtils.loadAnimation(VpnApp.appContext, R.anim.rotate_negative)
        }
        animation.setAnimationListener(AnimationCallbackRelay(callback))
        view.animation = animation
        view.startAnimation(animation)
    }
}
