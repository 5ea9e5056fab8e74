/*
 * Ends the new-user unlock page: when invoked, FinishUnlockAction posts one bus event per entry
 * point of the guide (launch, main page or elsewhere) and then finishes the activity it holds.
 */
package com.quavafen.callmodule.guide.unlock

import com.quavafen.callmodule.guide.GuideConfig
import com.quavafen.callshow.StringDecoder
import com.obraren.tool.core.bus.EventBus
import kotlin.jvm.functions.Function0

private inline fun finishUnlock(activity: NewUserUnlockActivity) {
    if (GuideConfig.isFromLaunch()) {
        EventBus.post(StringDecoder.decode(""), "")
    } else if (GuideConfig.isFromMain()) {
        EventBus.post(StringDecoder.decode(""), "")
    } else {
        EventBus.post(StringDecoder.decode(""), "")
    }
    activity.finish()
}

internal class FinishUnlockAction(private val activity: NewUserUnlockActivity) :
        Function0<Unit> {
    override fun invoke() {
        finishUnlock(activity)

    }


}
