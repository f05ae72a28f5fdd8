/*
 * Shows the full text of one log file whose path arrives in the "key_path" argument. It provides a
 * back button, a share button for that file and a button that scrolls to the bottom. The view is
 * inflated and filled only on the first onCreateView, and later calls return the same cached view,
 * so the file is read only once.
 */
package com.android.vpn.slide.log

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import ui.fragment.BaseFragment
import app.vpn.core.slide.log.DetailsBackListener
import app.vpn.core.slide.log.ScrollBottomListener
import app.vpn.core.slide.log.ShareFileListener

import com.rabbitvpn.vpn.R

import java.io.File

class DetailsFragment : BaseFragment() {
    lateinit var mView: View
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // When the fragment's view is created again, the old view is returned along with the
        // listeners it already has.
        if (!::mView.isInitialized) {
            mView = inflater.inflate(R.layout.fragment_details, container, false)
            val tvTitle = mView.findViewById<View>(R.id.tv_title) as TextView
            val tvContent = mView.findViewById<View>(R.id.tv_content) as TextView
            val imgBack = mView.findViewById<View>(R.id.img_back) as ImageView
            val imgShare = mView.findViewById<View>(R.id.img_share) as ImageView
            val imgDown = mView.findViewById<View>(R.id.img_down) as ImageView
            val scrollView = mView.findViewById<View>(R.id.scroll_view) as ScrollView
            imgBack.setOnClickListener(DetailsBackListener(this))
            val filePath = arguments?.getString("key_path")
            // A null or empty path, or a file that does not exist, shows a fixed error title and
            // message, and the share and scroll-down buttons get no listeners.
            if (filePath == null || filePath.isEmpty()) {
                tvTitle.text = "错误"
                tvContent.text = "找不到目标文件"
                return mView
            }
            val file = File(filePath)
            if (!file.exists()) {
                tvTitle.text = "错误"
                tvContent.text = "找不到目标文件"
                return mView
            }
            tvTitle.text = file.name
            // Reads the whole file into memory in one call, so a large log is loaded entirely.
            val content = file.readText()
            tvContent.text = content
            imgShare.setOnClickListener(ShareFileListener(this, filePath))
            imgDown.setOnClickListener(ScrollBottomListener(scrollView))
        }
        return mView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
