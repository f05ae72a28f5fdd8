package app.feedback.faq

import androidx.annotation.Keep
import com.android.vpn.slide.item.QuestionItem
import vpn.tree.adapter.annotation.TreeItemClass

/**
 * One FAQ question and its answers: built by HelpCenterActivity, shown by QuestionItem, opened
 * by ItemClickHandler. isTop marks the first row, which gets the top spacer.
 */
@Keep
@TreeItemClass(iClass = QuestionItem::class)
class FaqItem {
    @JvmField
    var question: String = ""

    @JvmField
    var answers: List<FaqAnswer>? = null

    @JvmField
    var isTop: Boolean = false
}
