/*
 * Fills the target activity's category id, name and description from its launch Intent extras.
 * Each field's current value is the fallback when an extra is missing. The router's
 * SerializationService is looked up first and kept in a field.
 */
package com.quavafen.callmodule.subject.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.quavafen.callshow.StringDecoder

// ARouter finds this injector by its class name
class `SubjectDetailActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    // Throws ClassCastException for any target other than SubjectDetailActivity.
    val substitute = target as SubjectDetailActivity
    substitute.categoryId = substitute.intent.getIntExtra(StringDecoder.decode(""), substitute.categoryId)
    // If the Intent has no extras bundle, the safe call yields null and the elvis keeps the
    // current field value.
    substitute.categoryName = substitute.intent.extras?.getString(StringDecoder.decode(""), substitute.categoryName) ?: substitute.categoryName
    substitute.categoryDesc = substitute.intent.extras?.getString(StringDecoder.decode(""), substitute.categoryDesc) ?: substitute.categoryDesc
  }
}
