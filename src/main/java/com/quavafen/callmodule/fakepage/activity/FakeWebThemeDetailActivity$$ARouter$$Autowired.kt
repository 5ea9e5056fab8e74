/*
 * ARouter injector that fills the autowired fields of a FakeWebThemeDetailActivity from its
 * intent: one Long, four Strings and two Ints. The Long and Int fields use the typed intent
 * getters with the field's current value as the default. The String fields read from the extras
 * bundle and fall back to the field value when the intent has no extras at all.
 */
package com.quavafen.callmodule.fakepage.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.quavafen.callshow.StringDecoder

class `FakeWebThemeDetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java
        )
        val substitute: FakeWebThemeDetailActivity = target as FakeWebThemeDetailActivity
        substitute.themeId = substitute.intent.getLongExtra(
            StringDecoder.decode(""),
            substitute.themeId
        )
        // Bundle.getString with a default also returns that default when the key maps to null, so
        // with the non-null field values as defaults the !! does not throw.
        substitute.themeTitle =
            (if (substitute.intent.extras == null) substitute.themeTitle else substitute.intent.extras!!.getString(
                StringDecoder.decode(""),
                substitute.themeTitle
            ))!!
        substitute.videoUrl =
            (if (substitute.intent.extras == null) substitute.videoUrl else substitute.intent.extras!!.getString(
                StringDecoder.decode(""),
                substitute.videoUrl
            ))!!
        substitute.coverUrl =
            (if (substitute.intent.extras == null) substitute.coverUrl else substitute.intent.extras!!.getString(
                StringDecoder.decode(""),
                substitute.coverUrl
            ))!!
        substitute.themeKey =
            (if (substitute.intent.extras == null) substitute.themeKey else substitute.intent.extras!!.getString(
                StringDecoder.decode(""),
                substitute.themeKey
            ))!!
        // When these extras are absent, offsetX and offsetY keep the activity's initial 264 and
        // 52.
        substitute.offsetX = substitute.intent.getIntExtra(
            StringDecoder.decode(""),
            substitute.offsetX
        )
        substitute.offsetY = substitute.intent.getIntExtra(
            StringDecoder.decode(""),
            substitute.offsetY
        )
    }
}
