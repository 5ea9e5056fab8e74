/*
 * ARouter injector that copies three extras from a FakeVirtualInCallActivity's intent into its
 * autowired fields. When an extra is absent, the field keeps its current value as the default. It
 * only overwrites the fields, so it must run before the activity reads them.
 */
package com.quavafen.callmodule.fakepage.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.quavafen.callshow.StringDecoder

class `FakeVirtualInCallActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java
        )
        // The cast throws ClassCastException for any other target type.
        val substitute: FakeVirtualInCallActivity = target as FakeVirtualInCallActivity
        substitute.showBackButton = substitute.intent.getBooleanExtra(
            StringDecoder.decode(""), substitute.showBackButton
        )
        substitute.topImageResId = substitute.intent.getIntExtra(
            StringDecoder.decode(""),
            substitute.topImageResId
        )
        substitute.bottomImageResId = substitute.intent.getIntExtra(
            StringDecoder.decode(""),
            substitute.bottomImageResId
        )
    }

}
