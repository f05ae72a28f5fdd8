/*
 * Binds one city row of the server location tree, filling its group header, name, flag and latency
 * from a CityMode. A process-wide page mode in the companion decides whether latency text is
 * written at all. Callers set that mode with setChoosePage or setSpeedPage before rows bind, and
 * CountryItem reads the same value.
 */
package com.android.vpn.location.item

import android.graphics.Color
import android.widget.ImageView
import androidx.annotation.Keep
import app.server.ServerConfig
import com.android.vpn.base.VpnApp
import com.android.vpn.location.item.ContinentMode.CountryMode.CityMode
import com.rabbitvpn.vpn.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import vpn.tree.adapter.base.TreeViewHolder
import vpn.tree.adapter.item.TreeItem

/**
 * City item in the list
 */
@Keep
class CityItem : TreeItem<CityMode>() {

    companion object {
        const val CHOOSE = "choose"
        const val SPEED = "speed"

        fun setChoosePage() {
            currentPage = CHOOSE
        }

        fun setSpeedPage() {
            currentPage = SPEED
        }

        /**
         * Starts empty, which matches neither page, so city rows write no speed until a setter
         * runs; CountryItem still writes speed in that state because it only tests for CHOOSE.
         */
        var currentPage: String = ""
            private set
    }

    override fun onBindViewHolder(holder: TreeViewHolder) {
        // Only the first row of a group shows the header, labelled special servers or location
        // according to isSpecial.
        if (data.isFirstPos) {
            holder.setVisible(R.id.tv_group_name, true)
            if (data.isSpecial)
                holder.setText(R.id.tv_group_name, VpnApp.appContext.getString(R.string.special_servers))
            else
                holder.setText(R.id.tv_group_name, VpnApp.appContext.getString(R.string.location))
        } else {
            holder.setVisible(R.id.tv_group_name, false)
        }
        holder.setText(R.id.tv_name, data.cityName)

        (itemManager.adapter.context ?: VpnApp.appContext).apply {
            // Special cities load their remote icon URL, others the bundled flag for their country
            // code, both circle-cropped; the adapter's context is used, falling back to the
            // application context when it is null.
            if (data.isSpecial) {
                Glide.with(this).load(data.preIconUrl)
                    .apply(RequestOptions().transform(CircleCrop())).into(holder.findView(R.id.img_flag) as ImageView)
            } else {
                Glide.with(this).load(ServerConfig.instance.getFlagResource(data.countryCode))
                    .apply(RequestOptions().transform(CircleCrop()))
                    .into(holder.findView(R.id.img_flag) as ImageView)
            }
        }
        if (currentPage == SPEED) {
            // 9999, the CityMode default, clears the text; 5000, or anything 600 and above, shows
            // the time-out label in red; for example 250 shows "250 MS" in one color and 450 shows
            // "450 MS" in another.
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

    override fun getLayoutId(): Int {
        return R.layout.layout_item_city
    }
}
