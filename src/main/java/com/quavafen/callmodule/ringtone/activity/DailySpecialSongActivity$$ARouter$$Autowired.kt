/*
 * Injects the launching intent's data into DailySpecialSongActivity: when the framework calls
 * inject with the activity, it resolves a SerializationService and then copies one int extra into
 * categoryId.
 */
package com.quavafen.callmodule.ringtone.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.quavafen.callshow.StringDecoder

class `DailySpecialSongActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any?) {
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java
        )
        val activity = `object` as DailySpecialSongActivity
        // If the extra is absent, the field's current value is passed back as the default, so
        // categoryId keeps its declared -1.
        activity.categoryId =
            activity.intent.getIntExtra(StringDecoder.decode(""), activity.categoryId)
    }
}
