/*
 * Click handler holding one subject: on click it routes through ARouter to the subject detail
 * page, passing the subject's id, name and description as extras and using the clicked view's
 * context.
 */
package com.quavafen.callmodule.subject.adapter

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.quavafen.callmodule.ringtone.bean.CategoryBean

/**
 * Opens the subject's detail page.
 */
class SubjectItemClickListener(private val bean: CategoryBean) : View.OnClickListener {

    override fun onClick(v: View) {
        ARouter.getInstance().build("/callshow/SubjectDetailActivity")
            .withInt("category_id", bean.id)
            .withString("category_name", bean.name)
            .withString("category_desc", bean.desc)
            .navigation(v.context)
    }
}
