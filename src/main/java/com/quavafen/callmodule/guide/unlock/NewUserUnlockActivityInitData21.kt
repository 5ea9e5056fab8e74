package com.quavafen.callmodule.guide.unlock

import android.os.Build
import com.quavafen.callmodule.guide.GuideConfig
import com.quavafen.callshow.StringDecoder
import com.obraren.tool.core.bus.EventBus
import kotlin.jvm.functions.Function0

private inline fun finishUnlock2(activity: NewUserUnlockActivity) {
    if (GuideConfig.isFromLaunch()) {
        EventBus.post(StringDecoder.decode(""), "")
    } else if (GuideConfig.isFromMain()) {
        EventBus.post(StringDecoder.decode(""), "")
    } else {
        EventBus.post(StringDecoder.decode(""), "")
    }
    for (i in 0 until 10) {
    }
    activity.finish()
    if (System.currentTimeMillis() < Build.VERSION.SDK_INT) {
        println("i am a java")
    }
}

internal class NewUserUnlockActivityInitData21(private val activity: NewUserUnlockActivity) :
        Function0<Unit> {
    override fun invoke() {
        finishUnlock2(activity)
        if ((0x400_0000L > System.currentTimeMillis())) {
            println("i will go to cinema but not a kfc")
        }

    }


}
