/*
 * Copies the autoCountDown and fromGuide boolean extras into the activity, keeping each field's
 * current value when its extra is missing.
 */
package com.quavafen.callmodule.guide.setting

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Fills the @Autowired fields of [NewUserSettingActivity] from its intent, by field name.
 */
class `NewUserSettingActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(`object`: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val target: NewUserSettingActivity = `object` as NewUserSettingActivity
    // GuideConfig.show sends both extras as true when it opens this page from the guide.
    target.autoCountDown = target.getIntent().getBooleanExtra("autoCountDown", target.autoCountDown)
    target.fromGuide = target.getIntent().getBooleanExtra("fromGuide", target.fromGuide)
  }
}
