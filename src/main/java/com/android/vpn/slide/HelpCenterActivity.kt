/*
 * Shows a help screen of expandable question-and-answer rows built from two parallel string-array
 * resources. onCreate checks both arrays and pairs each question with the answer at the same
 * index, giving each group exactly one answer. It then turns the groups into tree items through
 * ItemHelperFactory and hands them to the adapter's item manager. The adapter exists from
 * construction and is attached to the RecyclerView before its items are set. The back view closes
 * the screen, and the contact view opens FeedbackActivity.
 */
package com.android.vpn.slide

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.vpn.home.view.WrapRecyclerView
import vpn.tree.adapter.TreeRecyclerType
import com.matrix.framework.ui.activity.DarkmagicAppCompatActivity
import com.rabbitvpn.vpn.R
import com.rabbitvpn.vpn.R.id as ViewIds
import app.ad.util.StringUtils
import app.feedback.faq.FaqAnswer
import app.feedback.faq.FaqItem as FaqGroup
import vpn.tree.adapter.TreeRecyclerAdapter
import vpn.tree.adapter.item.TreeItem
import lib.toast.ToastUtil
import vpn.tree.adapter.factory.ItemHelperFactory
import unnamed.ItemClickHandler

class HelpCenterActivity : DarkmagicAppCompatActivity(), View.OnClickListener {
    override fun getLayoutId(): Int = R.layout.activity_help_center
    val adapter = TreeRecyclerAdapter(TreeRecyclerType.SHOW_EXPAND, this)

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.view_back -> {
                finish()
            }

            R.id.tv_contact -> {
                startActivity(Intent(this, FeedbackActivity::class.java))
            }
        }
    }

    lateinit var recyclerView: WrapRecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val faqGroupList = ArrayList<FaqGroup>()
        val faqQuestions = resources.getStringArray(R.array.question)
        val faqAnswers = resources.getStringArray(R.array.answer)

        // If either array is empty, the screen closes before any view is wired, so an empty list
        // is never shown.
        if (faqQuestions.isEmpty() || faqAnswers.isEmpty()) {
            ToastUtil.show(this, "Local Src Error .")
            finish()
            return
        }
        // Answers are matched to questions by index, so the lengths must agree. For example, 5
        // questions and 4 answers close the screen here.
        if (faqQuestions.size != faqAnswers.size) {
            ToastUtil.show(this, "question not equal answer length .")
            finish()
            return
        }

        for (i in faqQuestions.indices) {

            val faqGroup = FaqGroup()
            // Only index 0 is flagged, so exactly the first group is marked as top.
            faqGroup.isTop = i == 0
            faqGroup.question = faqQuestions[i]
            val faqAnswerList = ArrayList<FaqAnswer>()
            val faqAnswer = FaqAnswer()
            faqAnswer.content = faqAnswers[i]

            faqAnswerList.add(faqAnswer)
            faqGroup.answers = faqAnswerList

            faqGroupList.add(faqGroup)

        }
        StringUtils.setTextFromResource(findViewById(R.id.tv_bar_title), "tv_bar_title", this, R.string.faq)
        findViewById<View>(ViewIds.view_back).setOnClickListener(this)
        findViewById<View>(R.id.tv_contact).setOnClickListener(this)

        recyclerView = findViewById(R.id.rv_content)
        recyclerView.setHasFixedSize(true)
        recyclerView.setLayoutManager(
            LinearLayoutManager(
                this,
                LinearLayoutManager.VERTICAL, false
            )
        )
        recyclerView.setAdapter(adapter)
        adapter.setOnItemClickListener(ItemClickHandler(2, this))

        // 创建父节点
        val datas: List<TreeItem<*>>? = ItemHelperFactory.create(
            faqGroupList,
            null
        )

        // The factory's nullable result is passed through as it is.
        adapter.getItemManager().setItems(datas)
    }

}
