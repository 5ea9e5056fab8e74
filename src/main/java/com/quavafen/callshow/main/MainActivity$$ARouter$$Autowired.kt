package com.quavafen.callshow.main

import callshow.common.function.shortcut.ShortcutParcel
import com.alibaba.android.arouter.facade.template.ISyringe

/**
 * ARouter injector of [MainActivity]: a launcher shortcut hands its parcel on as the "shortcut_parcel" extra.
 */
class `MainActivity$$ARouter$$Autowired` : ISyringe {

    override fun inject(`object`: Any) {
        val target = `object` as MainActivity
        target.shortcutParcel = target.intent.getParcelableExtra<ShortcutParcel>("shortcut_parcel") ?: target.shortcutParcel
    }
}
