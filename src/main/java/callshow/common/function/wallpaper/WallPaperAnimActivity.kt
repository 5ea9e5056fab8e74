/*
 * Plays a short slide-out animation and then starts the intent that ShortcutLauncher.startShortcut
 * builds, finishing itself afterwards. initView can move the notice view using the touch Y passed
 * in the intent, and makes a tap on the container launch right away. initData waits for layout
 * before it starts the animation, and the animation's end callback also launches. The animator is
 * kept in a field so onDestroy can detach its listeners and cancel it; the animView is released
 * there too.
 */
package callshow.common.function.wallpaper

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintSet
import callshow.common.R
import callshow.common.databinding.ActivityWallpaperAnimBinding
import callshow.common.function.shortcut.ShortcutLauncher
import callshow.common.function.shortcut.ShortcutParcel
import callshow.common.function.shortcut.ShortcutType
import com.blankj.utilcode.util.ScreenUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.obraren.tool.base.activity.AbstractActivity
import unnamed.DebugLog

class WallPaperAnimActivity : AbstractActivity<ActivityWallpaperAnimBinding>() {

    /**
     * Stays null until playSlideAnimation runs. It is kept so onDestroy can cancel the animation.
     */
    private var animator: ObjectAnimator? = null

    override fun getBinding(inflater: LayoutInflater): ActivityWallpaperAnimBinding {
        return ActivityWallpaperAnimBinding.inflate(inflater)
    }

    override fun initData() {
        // post delays the start until after layout, so view.width is measured; before that it
        // would be 0 and the slide would move nothing.
        binding.animContainer.post {
            playSlideAnimation()
        }
    }

    override fun initView() {
        // A missing extra reads as 0f, which the check below treats as no touch. A real touch at
        // exactly Y 0 also keeps the layout's default position.
        val touchY = intent.getFloatExtra("touch_pos", 0f)
        // 如果 Y 有效，动态调整公告位置
        if (touchY != 0f) {
            val constraintSet = ConstraintSet()
            // Cloning copies the current constraints, so applying the set changes only the
            // notice's vertical bias.
            constraintSet.clone(binding.rootLayout)
            // Bias is the touch Y as a fraction of screen height plus 0.1, at most 1; e.g. touchY 960
            // on a 1920 px screen gives 0.6.
            constraintSet.setVerticalBias(
                R.id.ll_notice,
                ((touchY / ScreenUtils.getAppScreenHeight()) + 0.1f).coerceAtMost(1f)
            )
            constraintSet.applyTo(binding.rootLayout)
        }

        // A tap launches without waiting for the slide to finish.
        binding.animContainer.setOnClickListener {
            launchMainApp()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    private fun playSlideAnimation() {
        val view = binding.animContainer
        // 向左平移滑出
        animator = ObjectAnimator.ofFloat(view, "translationX", 0f, -view.width.toFloat()).apply {
            duration = 1500L
            // The listener is added after start(), but the end callback comes on a later frame, so
            // it is still caught.
            start()
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                // Only a normal end launches; a cancel does nothing.
                override fun onAnimationEnd(animation: Animator) {
                    launchMainApp()
                }
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
        }
        DebugLog.log("桌面悬浮球", "加载动画展示")
        // animView runs its own animation alongside the container's slide.
        binding.animView.startAnimation()
    }

    private fun launchMainApp() {
        DebugLog.log("桌面悬浮球", "拉起进入应用")
        val appLauncher = ShortcutLauncher.startShortcut(
            this,
            ShortcutParcel(
                ShortcutType.WALLPAPER_DYNAMIC,
                "动态壁纸",
                "/app/MainActivity",
                "",
            )
        )
        startActivity(appLauncher)
        // Finishing keeps this screen out of the back stack once the launch intent has been
        // started.
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        binding.animView.release()
        animator?.apply {
            // Listeners are removed before cancel(), because cancel() also sends onAnimationEnd,
            // which would launch again during destroy.
            removeAllListeners()
            cancel()
        }
    }
}
