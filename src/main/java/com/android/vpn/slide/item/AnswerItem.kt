/*
 * Renders one FAQ answer as a tree-list row with tappable text. The first occurrence of the
 * localized contact phrase becomes a span that opens email through DeviceHelper, and every link
 * Linkify finds is tinted with the home blue color. onBindViewHolder builds a new SpannableString
 * on each bind and gives it to the TextView along with LinkMovementMethod, which passes taps on to
 * the spans.
 */
package com.android.vpn.slide.item

import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan
import android.text.util.Linkify
import android.view.View
import android.widget.TextView

import androidx.annotation.Keep
import androidx.core.content.ContextCompat

import app.support.DeviceHelper
import app.feedback.faq.FaqAnswer as AnswerData
import vpn.tree.adapter.base.TreeViewHolder
import vpn.tree.adapter.item.TreeItem

import com.android.vpn.base.VpnApp
import com.rabbitvpn.vpn.R

@Keep
class AnswerItem : TreeItem<AnswerData>() {
    /**
     * Read once per item from the application context, so the phrase reflects the locale when the
     * item is created, not when it is bound.
     */
    val constContactUS = VpnApp.getAppContext().getString(R.string.contact_us_small)

    override fun getLayoutId(): Int {
        return R.layout.layout_item_answer
    }

    override fun onBindViewHolder(viewHolder: TreeViewHolder) {

        val answer = data.content
        // Empty content clears the text, so a reused holder does not keep showing the previous
        // answer.
        if (TextUtils.isEmpty(answer)) {
            viewHolder.setText2(R.id.tv_content, "")
            return
        }
        val content = SpannableString(answer)
        if (answer.contains(constContactUS)) {
            // Only the first match is linked: if the phrase appears twice, only the position
            // indexOf returns gets the span.
            val start = answer.indexOf(constContactUS)
            val customLineClickSpan = ContactLinkSpan()
            content.setSpan(
                customLineClickSpan,
                start,
                start + constContactUS.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
        }
        // Linkify runs after the contact span is set and adds URLSpans for the web addresses,
        // email addresses and phone numbers it finds.
        Linkify.addLinks(content, Linkify.ALL)
        try {
            // answer.length equals the spannable's length because content was built from answer.
            // Any exception here is swallowed, and the links keep their default color.
            val urlSpans = content.getSpans(0, answer.length, URLSpan::class.java)
            for (urlSpan in urlSpans) {
                content.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(VpnApp.getAppContext(), R.color.home_blue_text)),
                    content.getSpanStart(urlSpan),
                    content.getSpanEnd(urlSpan),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
                )
            }
        } catch (ignored: Exception) {
        }

        val tv = viewHolder.findView(R.id.tv_content) as TextView
        // Without LinkMovementMethod, the TextView would not send taps to the ClickableSpan or the
        // URLSpans.
        tv.movementMethod = LinkMovementMethod.getInstance()
        tv.text = content
    }

    /**
     * Declared inner so that onClick can reach the item's itemManager and use the adapter's
     * context.
     */
    inner class ContactLinkSpan : ClickableSpan() {
        override fun onClick(widget: View) {
            val context = itemManager.adapter.context ?: VpnApp.getAppContext()
            DeviceHelper.sendEmail(context)
        }

        /**
         * Only the color is set and super is not called, so the underline that ClickableSpan
         * normally draws is left off.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.color = ContextCompat.getColor(VpnApp.getAppContext(), R.color.home_blue_text)
        }
    }
}
