package app.feedback.faq

import androidx.annotation.Keep
import com.android.vpn.slide.item.AnswerItem
import vpn.tree.adapter.annotation.TreeItemClass

/**
 * The text of one FAQ answer, shown by AnswerItem.
 */
@Keep
@TreeItemClass(iClass = AnswerItem::class)
class FaqAnswer {
    @JvmField
    var content: String = ""
}
