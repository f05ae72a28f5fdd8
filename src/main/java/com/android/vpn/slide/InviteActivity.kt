/*
 * Shows an invite or promotion screen whose content comes from a JSON string stored under
 * "operate_config" in the app preferences. A missing or unparsable value closes the screen. A
 * usable "web_url" forwards to WebViewActivity instead of rendering anything here. Otherwise the
 * title, the content and an image loaded by Glide fill the views. The optional "btn_info" object
 * supplies the button text and the link that onClick later opens with a VIEW intent.
 */
package com.android.vpn.slide

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.android.vpn.base.VpnApp
import com.bumptech.glide.Glide
import com.matrix.framework.ui.activity.DarkmagicAppCompatActivity
import com.rabbitvpn.vpn.R
import com.rabbitvpn.vpn.R.id as ViewIds
import app.analytics.AnalyticsTracker
import app.device.MainConfig
import org.json.JSONObject

class InviteActivity : DarkmagicAppCompatActivity(), View.OnClickListener {
    override fun getLayoutId() = R.layout.activity_invite
    /**
     * Stays null when the config has no "btn_info".
     */
    private var inviteLink: String? = null
    override fun onClick(view: View?) {

        when (view?.id) {
            R.id.view_back -> {
                finish()
            }

            R.id.btn_cta -> {
                val uri = inviteLink
                // Any failure to parse the link or start the intent is swallowed, so the analytics
                // event below is logged on every click.
                try {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(uri)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    // The intent is started from the application context, which is why
                    // FLAG_ACTIVITY_NEW_TASK is set above.
                    VpnApp.appContext.startActivity(intent)
                } catch (ignored: Exception) {
                }

                AnalyticsTracker.get().logEvent("click_sharepro")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val imageView = findViewById<ImageView>(R.id.img)
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        val tvContent = findViewById<TextView>(R.id.tv_content)
        val tvCta = findViewById<Button>(R.id.btn_cta)
        findViewById<View>(ViewIds.view_back).setOnClickListener(this)

        tvCta.setOnClickListener(this)

        var jsonObject: JSONObject? = null
        try {
            MainConfig.getInstance().preferences.getString("operate_config", null)
                ?.let { jsonObject = JSONObject(it) }
        } catch (ignored: java.lang.Exception) {
        }

        if (jsonObject == null) {
            finish()
            return
        }

        val webUrl = jsonObject!!.optString("web_url")
        // optString gives an empty string for a missing key, and a JSON null can come back as the
        // text "null", so both are rejected before redirecting.
        if (!webUrl.isNullOrEmpty() && webUrl != "null") {
            WebViewActivity.startWithUrl(this, webUrl)
            finish()
            return
        }
        val titleDesc = jsonObject!!.optString("title")

        val recommendContent = jsonObject!!.optString("content")

        val picUrl = jsonObject!!.optString("pic_url")

        val btnInfo = jsonObject!!.optJSONObject("btn_info")


        tvContent.text = recommendContent
        tvTitle.text = titleDesc

        val builder = Glide.with(this).asBitmap()

        builder.load(picUrl)
        builder.into(imageView)
        // Without "btn_info", the button keeps its layout text and the click has no link to open.
        if (btnInfo != null) {
            inviteLink = btnInfo.optString("link")
            tvCta.text = btnInfo.optString("text")
        }
    }
}
