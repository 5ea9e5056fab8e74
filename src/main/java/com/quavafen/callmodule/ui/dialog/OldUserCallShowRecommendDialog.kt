/*
 * Shows a dismissible dialog that presents ThemeData items in a horizontal, looping carousel,
 * letting the user open a theme detail screen or ask the listener to reload. init checks its
 * inputs, records a timestamp, and builds the carousel from an InfiniteScrollAdapter wrapped
 * around OldUserCallShowRecommendAdapter. It may then run a guide animation over the reload text.
 * The guide is skipped whenever a capability flag is already set, and stopGuideAnim is what sets
 * it. updateAdapter feeds new data into the same two adapters, so it only has effect after init
 * has created them.
 */
package com.quavafen.callmodule.ui.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.BaseViewHolder
import com.quavafen.callmodule.R
import com.quavafen.callmodule.data.model.ThemeData
import com.quavafen.callmodule.ui.activity.ThemeDetailAct
import com.quavafen.callmodule.ui.adapter.OldUserCallShowRecommendAdapter
import com.quavafen.callmodule.ui.adapter.RecommendDialogClick
import com.quavafen.callmodule.util.CapabilityUtil
import com.quavafen.callshow.StringDecoder
import com.xm.ark.base.utils.thread.ThreadUtils
import com.yarolegovich.discretescrollview.DSVOrientation
import com.yarolegovich.discretescrollview.DiscreteScrollView
import com.yarolegovich.discretescrollview.InfiniteScrollAdapter
import com.yarolegovich.discretescrollview.transform.ScaleTransformer
import unnamed.ActivityLauncher

/**
 * 老用户推荐弹窗
 */
class OldUserCallShowRecommendDialog : BaseDialog, DiscreteScrollView.ScrollStateChangeListener<RecyclerView.ViewHolder>, DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder> {
    private val layoutId = R.layout.dialog_old_user_call_show_recommend

    /**
     * Only the four-argument constructor fills this; with the no-arg constructor it stays null and
     * init dismisses at once.
     */
    private var themeData: List<ThemeData>? = null
    private var dialogClickListener: DialogClickListener? = null
    /**
     * Wraps recommendAdapter; its real current position is what enter() passes to the detail
     * screen.
     */
    private var infiniteAdapter: InfiniteScrollAdapter<*>? = null
    private var recommendAdapter: OldUserCallShowRecommendAdapter? = null
    private var lottieAnimationView: LottieAnimationView? = null
    private var groupLottie: Group? = null
    private var btnOk: Button? = null

    /**
     * Leaves themeData and the listener null, so a dialog built this way closes as soon as init
     * runs.
     */
    constructor() : super()

    constructor(
        themeData: List<ThemeData>,
        activity: FragmentActivity,
        dialogClickListener: DialogClickListener
    ) : super(activity) {
        this.themeData = themeData
        this.dialogClickListener = dialogClickListener
    }

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun init(view: View?) {
        // Both data and listener are required; an empty list or a missing listener dismisses
        // before any view is wired.
        if (themeData.isNullOrEmpty() || dialogClickListener == null) {
            dismiss()
            return
        }

        // Stores the current time under a key each time init passes the input check.
        CapabilityUtil.saveTime(StringDecoder.decode(""), System.currentTimeMillis())

        val itemPicker = view?.findViewById<DiscreteScrollView>(R.id.item_picker)
        val tvClose = view?.findViewById<ImageView>(R.id.iv_dialog_old_user_call_show_recommend_close)
       btnOk =
            view?.findViewById<Button>(R.id.btn_dialog_old_user_call_show_recommend_ok)
        groupLottie =
            view?.findViewById<Group>(R.id.g_lottie)
        btnOk?.run {
            isVerticalFadingEdgeEnabled = true
            setFadingEdgeLength(100)
        }
        val tvReload = view?.findViewById<TextView>(R.id.tv_dialog_old_user_call_show_recommend_reload)

        themeData?.let {
            if (itemPicker != null) {
                // 水平滚动
                itemPicker.setOrientation(DSVOrientation.HORIZONTAL)
                val adapter =
                    OldUserCallShowRecommendAdapter(it, object : RecommendDialogClick {
                        override fun enter() {
                            infiniteAdapter?.let {
                                ActivityLauncher.launch(requireContext(), ThemeDetailAct::class.java,
                                    StringDecoder.decode("") to StringDecoder.decode(""),
                                    StringDecoder.decode("") to it.getRealCurrentPosition()

                                )
                            }
                        }
                    })

                recommendAdapter = adapter
                // The infinite wrapper lets the carousel scroll past the last item back to the
                // first.
                infiniteAdapter = InfiniteScrollAdapter(adapter)
                itemPicker.adapter = infiniteAdapter
                itemPicker.setItemTransitionTimeMillis(200)
                val transformerBuilder = ScaleTransformer.Builder()
                // Items away from the centre shrink to 78% of full size while the centred item
                // stays at full scale.
                transformerBuilder.setMinScale(0.78f)
                itemPicker.setItemTransformer(transformerBuilder.build())
            }
        }
        tvClose?.run {
            setOnClickListener {
                dismiss()
            }
        }
        tvReload?.run {
            setOnClickListener {
                dialogClickListener?.reload()
            }
        }

        // The guide starts only when both the button and the reload text exist in the layout.
        btnOk?.let {
            if (tvReload != null) {
                startGuideAnim(tvReload)
            }
        }
    }

    /**
     * 开始引导动画
     */
    private fun startGuideAnim(tvReload: TextView) {
        // Once the capability is recorded, the guide is skipped and the reload text keeps its
        // layout visibility.
        if (CapabilityUtil.hasCapability(StringDecoder.decode(""))) {
            return
        }

        // The non-null assertion throws if the layout lacks the animation view.
        lottieAnimationView = view?.findViewById<LottieAnimationView>(R.id.lv_dialog_old_user_call_show_recommend_guide)!!
        // The reload text and the animation group swap visibility here; stopGuideAnim swaps them
        // back.
        tvReload.visibility = View.GONE
        groupLottie?.visibility = View.VISIBLE

        lottieAnimationView?.setAnimation(StringDecoder.decode(""))
        // A repeat count of 4 plays the animation up to five times in total.
        lottieAnimationView?.repeatCount = 4
        lottieAnimationView?.playAnimation()
        // After 4000 ms the guide is stopped only if it is still playing; if it already finished,
        // the views stay as they are and the flag is not set.
        ThreadUtils.runInUIThreadDelayed({
                      if (lottieAnimationView?.isAnimating == true) {
                stopGuideAnim(tvReload)
            }
        }, 4000L)
        // Tapping the animation ends the guide early and sets the flag.
        lottieAnimationView?.setOnClickListener {
            if (lottieAnimationView != null) {
                stopGuideAnim(tvReload)
            }
        }
    }

    /**
     * 停止引导动画
     */
    private fun stopGuideAnim(tvReload: TextView) {
        tvReload.visibility = View.VISIBLE
        groupLottie?.visibility = View.GONE

        lottieAnimationView?.cancelAnimation()
        lottieAnimationView?.removeAllUpdateListeners()
        // Setting this makes later startGuideAnim calls return immediately.
        CapabilityUtil.setCapability(StringDecoder.decode(""), true)
    }

    override fun onClick(i: Int) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set here, before the dialog itself is created, so the full-screen theme
        // applies to it.
        setStyle(STYLE_NO_TITLE, R.style.FullScreenDialog);
    }

    /**
     * Casts to BaseViewHolder and forwards to an overload with an empty body, so changing the
     * current item has no effect.
     */
    override fun onCurrentItemChanged(holder: RecyclerView.ViewHolder, position: Int) {
        this.onCurrentItemChanged(holder as BaseViewHolder?, position)
    }

    fun onCurrentItemChanged(viewHolder: BaseViewHolder?, adapterPosition: Int) {}

    override fun onScroll(
        scrollPosition: Float,
        currentPosition: Int,
        newPosition: Int,
        currentHolder: RecyclerView.ViewHolder,
        newHolder: RecyclerView.ViewHolder
    ) {
        this.onScroll(
            scrollPosition,
            currentPosition,
            newPosition,
            currentHolder as BaseViewHolder?,
            newHolder as BaseViewHolder?
        )
    }

    fun onScroll(scrollPosition: Float, currentPosition: Int, newPosition: Int, currentHolder: BaseViewHolder?, newCurrent: BaseViewHolder?) {}

    /**
     * The non-null cast throws ClassCastException if the holder is not a BaseViewHolder; the
     * target overload is empty.
     */
    override fun onScrollEnd(holder: RecyclerView.ViewHolder, position: Int) {
        this.onScrollEnd(holder as BaseViewHolder, position)
    }

    fun onScrollEnd(currentItemHolder: BaseViewHolder, adapterPosition: Int) {}
    /**
     * Same cast rule as onScrollEnd; the forwarded call does nothing.
     */
    override fun onScrollStart(holder: RecyclerView.ViewHolder, position: Int) {
        this.onScrollStart(holder as BaseViewHolder, position)
    }

    fun onScrollStart(currentItemHolder: BaseViewHolder, adapterPosition: Int) {}



    /**
     * An empty list is ignored so the carousel keeps its items; before init both adapters are null
     * and the call does nothing.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun updateAdapter(data: List<ThemeData>) {
        if (data.isNotEmpty()) {
            recommendAdapter?.setNewData(data)
            infiniteAdapter?.notifyDataSetChanged()
        }
    }
}
