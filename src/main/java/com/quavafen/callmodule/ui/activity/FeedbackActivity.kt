/*
 * Collects feedback text, an email and chosen categories, and sends them through
 * ThemeShowViewModel.submitFeedback before closing. The activity is the submit button's click
 * listener, and FeedbackTextWatcher updates the character counter as the content field changes.
 */
package com.quavafen.callmodule.ui.activity

import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.quavafen.callmodule.R
import androidx.recyclerview.widget.LinearLayoutManager
import com.quavafen.callmodule.databinding.ActivityFeedBackBinding
import com.quavafen.callmodule.dialog.adapter.FeedbackAdapter
import com.quavafen.callmodule.simple.base.SimpleActivity
import com.quavafen.callmodule.vm.ThemeShowViewModel
import com.quavafen.callshow.StringDecoder
import unnamed.AdUtils

class FeedbackActivity : SimpleActivity<ActivityFeedBackBinding>(R.layout.activity_feed_back),
    View.OnClickListener {

    /**
     * Holds the category rows and tracks which are selected for submit.
     */
    private val feedbackAdapter = FeedbackAdapter()

    override fun initView(savedInstanceState: Bundle?) {
        AdUtils.setup(this, false)
        binding.apply {
            tvTitleFeedback.text = StringDecoder.decode("")
            ivBackFeedback.setOnClickListener {
                finish()
            }
            etContent.addTextChangedListener(FeedbackTextWatcher(this@FeedbackActivity))
            tvSubmit.setOnClickListener(this@FeedbackActivity)
            rvFeedback.layoutManager = LinearLayoutManager(this@FeedbackActivity)
            rvFeedback.adapter = feedbackAdapter
        }
    }

    private fun submit() {
        binding.apply {
            // Checks run in order, so both fields empty gets its own toast before the single-field
            // ones; e.g. content filled but email empty reaches the third check.
            if (etContent.text.isNullOrEmpty() && etEmail.text.isNullOrEmpty()) {
                ToastUtils.showShort(StringDecoder.decode(""))
                return
            }
            if (etContent.text.isNullOrEmpty()) {
                ToastUtils.showShort(StringDecoder.decode(""))
                return
            }
            if (etEmail.text.isNullOrEmpty()) {
                ToastUtils.showShort(StringDecoder.decode(""))
                return
            }
            // Category titles are comma-joined, e.g. two picks become "A,B"; no picks give an
            // empty string.
            ThemeShowViewModel.submitFeedback(
                etEmail.text.toString(),
                feedbackAdapter.selectedItems.joinToString(",") { it.title },
                etContent.text.toString()
            )
            finish()
        }

    }

    /**
     * Dispatches by view id; only the submit button is handled.
     */
    override fun onClick(v: View) {
        v.id.let {
            when (it) {
                R.id.tv_submit -> {
                    submit()
                }
            }
        }
    }

}
