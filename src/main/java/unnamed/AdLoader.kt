package unnamed

import android.content.Context
import com.xm.ark.adcore.ad.listener.AdEventListener
import com.xm.ark.adcore.core.AdWorker
import com.xm.ark.adcore.core.AdWorkerParams
import com.xm.ark.base.common.ad.SceneAdRequest

/**
 * Creates an ad worker for a scene; its caller loads it, and the listener hears the result.
 */
object AdLoader {

    @JvmStatic
    fun createAdWorker(
        context: Context,
        request: SceneAdRequest,
        params: AdWorkerParams?,
        listener: AdEventListener?
    ): AdWorker? = AdWorker(context, request, params, listener)

    @JvmStatic
    fun loadAd(
        context: Context,
        request: SceneAdRequest,
        params: AdWorkerParams?,
        listener: AdEventListener?
    ): AdWorker? = createAdWorker(context, request, params, listener)
}
