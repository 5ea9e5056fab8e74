/*
 * Shows the content field's current length, followed by a suffix, in the feedback screen's counter
 * after every edit.
 */
package com.quavafen.callmodule.ui.activity

import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextWatcher
import com.quavafen.callshow.StringDecoder

class FeedbackTextWatcher(private val activity: FeedbackActivity) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    @SuppressLint("SetTextI18n")
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

    }

    @SuppressLint("SetTextI18n")
    override fun afterTextChanged(s: Editable) {
        // For example, typing 12 characters sets the counter to 12 plus the suffix.
        val len = s.length
        activity.binding.tvTextCount.text = "$len" + StringDecoder.decode("")
    }

}
