/*
 * A dialog shown after the default call setting succeeds. It plays a Lottie animation and closes
 * itself at the end of a countdown shown in tvNext, or earlier when flAd is tapped. The countdown
 * subscription lives in compositeDisposable, which dismiss clears and disposes so the timer stops
 * with the dialog.
 */
package com.quavafen.callmodule.ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import com.quavafen.callmodule.databinding.DialogDefaultCallSetSuccessBinding
import com.quavafen.callshow.StringDecoder
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit

/**
 * 设置默认来电成功
 */
class DefaultCallSetSuccessDialog(val activity: Activity) :
    BindingDialog<DialogDefaultCallSetSuccessBinding>(activity) {

    private val compositeDisposable = CompositeDisposable()

    override fun initBinding() {
        binding = DialogDefaultCallSetSuccessBinding.inflate(layoutInflater)
    }

    @SuppressLint("", "CheckResult")
    override fun initView() {
        startAnim()

        binding.flAd.setOnClickListener {
            dismiss()
        }

        // intervalRange emits 0 to 3: the first value after 4 seconds, then one per second. The
        // label reads 4, 3, 2 and 1, and the value 3, about 7 seconds in, dismisses the dialog.
        // observeOn moves each tick to the main thread before it touches views.
        val disposable = Observable.intervalRange(0, 4, 4, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { deltaTime ->
                binding.tvNext.text = "${4 - deltaTime.toInt()}${StringDecoder.decode("")}"
                if (deltaTime.toInt() == 3) {
                    dismiss()
                }
            }
        compositeDisposable.add(disposable)
    }

    private fun startAnim() {
        binding.mLottieView.imageAssetsFolder = StringDecoder.decode("")
        binding.mLottieView.setAnimation(StringDecoder.decode(""))
        binding.mLottieView.playAnimation()
    }

    /**
     * After dispose, any disposable added to this container is disposed at once, so the countdown
     * cannot run again in this dialog.
     */
    override fun dismiss() {
        super.dismiss()
        compositeDisposable.clear()
        compositeDisposable.dispose()
    }
}
