/*
 * Builds a diagnostics screen: rows with device, user and network details, followed by lists of
 * log files from three groups. Each info row is an included layout that holds tv_title and
 * tv_value, and bindInfoRow fills it based on the row's own id. FileListRenderer.render lists the
 * files into three LinearLayouts: proxy and crash come from DomainLogger.getDomain(), analytics
 * comes from getAnalyticsDomain(), and all three share one click action.
 */
package com.android.vpn.slide.log

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.IdRes

import core.log.DomainLogger
import ui.fragment.BaseFragment
import app.config2.ProfileConfig
import app.device.MainConfig
import app.feedback.files.LogHelper as FileListRenderer
import app.feedback.files.getInstance
import app.vpn.core.slide.log.LogBackListener

import com.rabbitvpn.vpn.R

import unnamed.ClickActionLambda

import java.util.Arrays

class LogFragment : BaseFragment() {
    lateinit var mView: View
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The screen is built only once. Later calls return the cached view, so the values shown
        // are the ones read when it was first created.
        if (!::mView.isInitialized) {
            mView = inflater.inflate(R.layout.fragment_log, container, false)
            mView.findViewById<View>(R.id.layout_back).setOnClickListener(LogBackListener(this))
            //系统信息
            bindInfoRow(R.id.os_version)
            bindInfoRow(R.id.device_model)
            bindInfoRow(R.id.device_abi)
            // 用户信息
            bindInfoRow(R.id.device_id)
            bindInfoRow(R.id.token)
            // 网络信息
            bindInfoRow(R.id.api_server)

            // 日志信息
            val clickAction = ClickActionLambda(2, this)
            // The string argument selects which file group is listed. Passing the same clickAction
            // means a tap on any file in any list runs the same handler.
            val logFileRenderer = FileListRenderer.getInstance()
            logFileRenderer.render(DomainLogger.getDomain(), "proxy", mView.findViewById<View>(R.id.layout_proxy) as LinearLayout, clickAction)
            val crashFileRenderer = FileListRenderer.getInstance()
            crashFileRenderer.render(DomainLogger.getDomain(), "crash", mView.findViewById<View>(R.id.layout_crash) as LinearLayout, clickAction)
            val analyticFileRenderer = FileListRenderer.getInstance()
            analyticFileRenderer.render(DomainLogger.getAnalyticsDomain(), "analytics", mView.findViewById<View>(R.id.layout_analytics) as LinearLayout, clickAction)
        }
        return mView
    }

    /**
     * Needs mView to be inflated already, so it is called only inside onCreateView. An id outside
     * the six handled cases leaves the row's text as it is.
     */
    fun bindInfoRow(@IdRes rowId: Int) {
        val view = mView.findViewById<View>(rowId)
        val tvTitle = view.findViewById<View>(R.id.tv_title) as TextView
        val tvValue = view.findViewById<View>(R.id.tv_value) as TextView
        when (rowId) {
            R.id.os_version -> {
                tvTitle.text = "OS Version"
                // Shows the numeric API level, for example "29", not the release name.
                tvValue.text = Build.VERSION.SDK_INT.toString()
            }
            R.id.device_model -> {
                tvTitle.text = "Device Model"
                tvValue.text = Build.MODEL
            }
            R.id.device_abi -> {
                tvTitle.text = "Device ABI"
                val abiArray = Build.SUPPORTED_ABIS
                // Arrays.toString produces a bracketed list, for example "[arm64-v8a,
                // armeabi-v7a]".
                val str = Arrays.toString(abiArray)
                tvValue.text = str
            }
            // Device ID, token and domain are read from the config singletons at bind time and do
            // not update while the screen stays open.
            R.id.device_id -> {
                tvTitle.text = "Device ID"
                tvValue.text = MainConfig.getInstance().deviceId
            }
            R.id.token -> {
                tvTitle.text = "token"
                tvValue.text = ProfileConfig.getInstance().token
            }
            R.id.api_server -> {
                tvTitle.text = "Admin domain"
                tvValue.text = MainConfig.getInstance().lastAvailableDomain
            }
            else -> {
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
