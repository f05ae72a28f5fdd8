/*
 * Shows one FAQ entry whose question and answer arrive as the question and answer intent extras.
 * The answer becomes a spannable in which the first copy of the home_email string sends an email
 * when tapped. Linkify then marks web addresses, email addresses and phone numbers as links. Every
 * URL span is recoloured to the same colour as the contact span. The contact button opens the
 * feedback screen.
 */
package com.android.vpn.slide

import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan
import android.text.util.Linkify
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.ad.util.StringUtils
import app.support.DeviceHelper
import com.matrix.framework.ui.activity.DarkmagicAppCompatActivity
import com.rabbitvpn.vpn.R
import com.rabbitvpn.vpn.R.id as ViewIds

class FAQDetailActivity : DarkmagicAppCompatActivity(), View.OnClickListener {

  /**
   * Overrides updateDrawState without calling super, so the span is coloured but not underlined.
   */
  inner class ContactSpan : ClickableSpan() {
    override fun onClick(widget: View) {
      DeviceHelper.sendEmail(this@FAQDetailActivity)
    }

    override fun updateDrawState(paint: TextPaint) {
      paint.color = ContextCompat.getColor(this@FAQDetailActivity, R.color.home_blue_text)
    }
  }

  override fun onClick(v: View?) {
    when (v?.id) {
      R.id.tv_contact -> {
        startActivity(Intent(this@FAQDetailActivity, FeedbackActivity::class.java))
      }
      R.id.view_back -> {
        finish()
      }
    }

  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    StringUtils.setTextFromResource(findViewById(R.id.tv_bar_title), "tv_bar_title", this, R.string.faq)
    findViewById<View>(ViewIds.view_back).setOnClickListener(this)
    findViewById<TextView>(ViewIds.tv_contact).setOnClickListener(this)

    val question = intent.getStringExtra("question")
    val answerRaw = intent.getStringExtra("answer")
    findViewById<TextView>(ViewIds.tv_question).text = question

    val homeEmail = getString(R.string.home_email)
    // A missing or empty answer leaves the text blank and skips all span work.
    if (TextUtils.isEmpty(answerRaw)) {
      findViewById<TextView>(ViewIds.tv_answer).text = ""
    } else {
      val answer = SpannableString(answerRaw)
      // indexOf gives only the first occurrence, so later copies get no contact span.
      if (answerRaw.contains(homeEmail)) {
        val start = answerRaw.indexOf(homeEmail)
        answer.setSpan(ContactSpan(), start, start + homeEmail.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
      }
      Linkify.addLinks(answer, Linkify.ALL)
      try {

        // Collects the URL spans Linkify added across the whole answer so each can get a matching
        // colour span.
        val spans = answer.getSpans(0, answerRaw.length, URLSpan::class.java)

        for (i in spans.indices) {
          answer.setSpan(
              ForegroundColorSpan(ContextCompat.getColor(this@FAQDetailActivity, R.color.home_blue_text)),
              answer.getSpanStart(spans[i]),
              answer.getSpanEnd(spans[i]),
              Spannable.SPAN_INCLUSIVE_INCLUSIVE
          )
        }
      } catch (e: Exception) {
      }
      findViewById<TextView>(ViewIds.tv_answer).apply {
        // Without LinkMovementMethod, taps on the contact span and the URL spans would not reach
        // their onClick handlers.
        movementMethod = LinkMovementMethod.getInstance()
        text = answer
      }

    }
  }

  override fun getLayoutId() = R.layout.activity_faq_detail
}
