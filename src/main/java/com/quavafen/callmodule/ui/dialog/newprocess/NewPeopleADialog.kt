/*
 * Shows a full-screen new-user guide in which a shade view and a finger image are placed over the
 * first item of a two-column list, then animated. The caller passes the list's top offset to
 * setAnimationPosition, which lays out both views from that offset and the item size derived from
 * screen width. It then runs a 1.5 s animation on the shade and reveals the tip view when the
 * animation ends. Tapping the shade reports an event, runs the block given to setSettingBlock, and
 * dismisses the dialog.
 */
package com.quavafen.callmodule.ui.dialog.newprocess

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.res.Resources

import androidx.constraintlayout.widget.ConstraintLayout

import callshow.common.util.MessageUtil

import com.quavafen.base.ext.hideView
import com.quavafen.base.ext.showView
import com.quavafen.callmodule.databinding.DialogNewProcessABinding
import com.quavafen.callshow.StringDecoder

import unnamed.dp

/**
 * 新用户引导弹窗，带引导遮罩和手指动画
 */
class NewPeopleADialog(activity: Activity) :
    NewPeopleDialog<DialogNewProcessABinding>(activity) {

    /**
     * Stays null until setSettingBlock is called; the safe call means a tap then only reports and
     * dismisses.
     */
    private var setCallShowBlock: (() -> Unit)? = null
    /**
     * Top offset in pixels of the list, set only by setAnimationPosition; every layout value below
     * adds to it.
     */
    private var rvTop = 0
    /**
     * Integer division throughout, so the margin truncates: a 1080 px screen gives 1080*140/360 =
     * 420.
     */
    private val screenWidth by lazy {
        Resources.getSystem().displayMetrics.widthPixels
    }

    //手指左边距离屏幕边界距离
    private val fingerStartMargin by lazy {
        (screenWidth * 140) / 360
    }

    // call show itemSize
    private val itemSize by lazy {
        //itemView为2列，宽高比为158:210
        (screenWidth - 44.dp) / 2 to ((screenWidth - 44.dp) / 2) * 210 / 158
    }

    /**
     * Must run after the binding exists, since it writes into the finger and shade views.
     */
    private fun layoutAllView() {
        (binding.ivFinger.layoutParams as ConstraintLayout.LayoutParams).apply {
            // Places the finger at the bottom edge of the first item: with rvTop 200 and item
            // height 630, the top margin is 830.
            this.topMargin = rvTop + itemSize.second
            this.marginStart = fingerStartMargin
            binding.ivFinger.layoutParams = this
        }
        binding.guideShadeView.apply {
            // All four values come from the same rvTop and itemSize as the finger, so shade and
            // finger shift together when the offset changes.
            locationShadeView(
                20.dp.toFloat(),
                (18.dp + itemSize.first).toFloat(),
                (38.dp + rvTop + itemSize.second).toFloat(),
                (32.dp + rvTop).toFloat()
            )
        }
    }

    override fun initBinding() {
        binding = DialogNewProcessABinding.inflate(layoutInflater)
    }

    override fun initView() {
        super.initView()
        // The tip stays hidden until the animation's end callback shows it.
        binding.tipView.hideView()

        binding.guideShadeView.setOnClickListener {
            MessageUtil.report(StringDecoder.decode(""))
            setCallShowBlock?.invoke()
            dismiss()
        }
    }

    fun setAnimationPosition(position: Int) {
        rvTop = position
        layoutAllView()
        // Runs a property of the shade from 0 to 32dp plus rvTop; the property name comes from
        // StringDecoder.
        val move = ObjectAnimator.ofFloat(
            binding.guideShadeView,
            StringDecoder.decode(""),
            0f,
            (32.dp + rvTop).toFloat()
        )
        // Ends at half of 16dp plus the item width: at density 3 with a 474 px item, (48+474)*0.5
        // = 261.
        val moveX = ObjectAnimator.ofFloat(
            binding.guideShadeView,
            StringDecoder.decode(""),
            0f,
            ((16.dp + itemSize.first) * 0.5).toFloat()
        )
        AnimatorSet().apply {
            playTogether(move, moveX)
            duration = 1500
            start()
            // The listener is attached after start(); it misses only the empty start callback, and
            // the end callback still arrives 1500 ms later.
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    binding.tipView.showView()
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

            })
        }
    }

    fun setSettingBlock(block: () -> Unit) {
        setCallShowBlock = block
    }

    override fun show() {
        super.show()
        MessageUtil.report(StringDecoder.decode(""))
    }
}
