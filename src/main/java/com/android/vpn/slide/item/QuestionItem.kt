/*
 * Renders one FAQ question as an expandable tree parent whose children ItemHelperFactory builds
 * from its answer list. The arrow shows arrow_down when expanded and arrow_right otherwise.
 * onBindViewHolder sets it from isExpand, and onExpand and onCollapse set it again after the base
 * class changes state. A top spacer view is shown only for entries flagged isTop.
 */
package com.android.vpn.slide.item

import android.widget.ImageView

import androidx.annotation.Keep

import app.feedback.faq.FaqItem as QuestionData
import vpn.tree.adapter.base.TreeViewHolder
import vpn.tree.adapter.item.TreeItem
import vpn.tree.adapter.item.TreeParentItem

import vpn.tree.adapter.factory.ItemHelperFactory

import com.rabbitvpn.vpn.R

@Keep
class QuestionItem : TreeParentItem<QuestionData>() {

    override fun getLayoutId(): Int {
        return R.layout.layout_item_question
    }

    override fun initChildList(questionData: QuestionData?): List<TreeItem<Any>> {
        // The !! throws if the children are built with no data, and the unchecked cast widens the
        // factory's list to TreeItem<Any>.
        return ItemHelperFactory.create(questionData!!.answers, this) as List<TreeItem<Any>>
    }

    override fun onBindViewHolder(viewHolder: TreeViewHolder) {
        viewHolder.setText2(R.id.tv_question, data.question)
        // Binding uses the stored state, so a row that is rebound shows the correct arrow without
        // waiting for an expand or collapse callback.
        if (isExpand) {
            viewHolder.setImageResource2(R.id.img_question_arrow, R.drawable.arrow_down)
        } else {
            viewHolder.setImageResource2(R.id.img_question_arrow, R.drawable.arrow_right)
        }
        if (data.isTop) {
            viewHolder.setVisible(R.id.view_top_holder, true)
        } else {
            viewHolder.setVisible(R.id.view_top_holder, false)
        }

    }

    override fun isCanExpand(): Boolean {
        return false
    }

    /**
     * super runs first so the base class handles the expand before the arrow is swapped.
     */
    override fun onExpand(viewHolder: TreeViewHolder?) {
        super.onExpand(viewHolder)
        arrowRotate(viewHolder, true)
    }

    override fun onCollapse(viewHolder: TreeViewHolder?) {
        super.onCollapse(viewHolder)
        arrowRotate(viewHolder, false)
    }

    private fun arrowRotate(viewHolder: TreeViewHolder?, isExpanded: Boolean) {
        // Both steps are null-safe: a null holder or a missing view leaves the arrow unchanged.
        val imageView = viewHolder?.findView(R.id.img_question_arrow) as ImageView?
        if (isExpanded) {
            imageView?.setImageResource(R.drawable.arrow_down)
        } else {
            imageView?.setImageResource(R.drawable.arrow_right)
        }
    }
}
