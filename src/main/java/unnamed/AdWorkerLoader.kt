package unnamed

import android.content.Context
import com.xm.ark.adcore.ad.listener.AdEventListener
import com.xm.ark.adcore.core.AdWorker
import com.xm.ark.adcore.core.AdWorkerParams
import com.xm.ark.base.common.ad.SceneAdRequest

/**
 * Ad loading under another name; see [AdLoader].
 */
object AdWorkerLoader {

    @JvmStatic
    fun loadAd(
        context: Context,
        request: SceneAdRequest,
        params: AdWorkerParams?,
        listener: AdEventListener?
    ): AdWorker? = AdLoader.createAdWorker(context, request, params, listener)
}
