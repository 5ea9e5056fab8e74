/*
 * Sets the dialog's style from the intent's int extra "style", keeping the value it already holds
 * when the extra is absent.
 */
package com.quavafen.callmodule.dialog

import com.alibaba.android.arouter.facade.template.ISyringe

/**
 * ARouter injector of [InsidePushDialog]: its style comes with the route as the "style" extra.
 */
class `InsidePushDialog$$ARouter$$Autowired` : ISyringe {

    override fun inject(`object`: Any) {
        val target: InsidePushDialog = `object` as InsidePushDialog
        target.style = target.getIntent().getIntExtra("style", target.style)
    }
}
