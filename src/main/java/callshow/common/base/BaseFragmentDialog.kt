/*
 * Base class for dialog fragments whose content comes from a ViewBinding. onCreateView inflates
 * through the subclass's getBinding and keeps the result in binding; onViewCreated then calls
 * initView and initData, in that order. On every start it applies the outside-touch rule and sets
 * the window to a transparent background, the subclass's padding and gravity, full width and
 * content height.
 */
package callshow.common.base

import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBinding

/**
 * Dialog fragment whose content is a ViewBinding; subclasses choose gravity, window padding and
 * whether a touch outside cancels it.
 */
abstract class BaseFragmentDialog<VB : ViewBinding> : DialogFragment() {

    /**
     * Set in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: VB

    abstract fun getBinding(inflater: LayoutInflater, container: ViewGroup?): VB

    open fun initView(savedInstanceState: Bundle?) {}

    open fun initData() {}

    open fun getGravity(): Int = Gravity.CENTER

    open fun getPadding(): Rect = Rect(0, 0, 0, 0)

    open fun isCanceledOnTouchOutside(): Boolean = false

    /** Applies [isCanceledOnTouchOutside] to the dialog; subclasses may also take the back key. */
    open fun notCanceledOnTouchOutside() {
        dialog?.setCanceledOnTouchOutside(isCanceledOnTouchOutside())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = getBinding(inflater, container)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(savedInstanceState)
        initData()
    }

    override fun onStart() {
        super.onStart()
        // A fragment that shows no dialog leaves the window alone.
        val dialog = dialog ?: return
        notCanceledOnTouchOutside()
        dialog.window?.apply {
            // The transparent background lets the layout's own background and the padding show.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val padding = getPadding()
            // The padding goes on the decor view; the default Rect of zeros lets the content reach
            // the window edges.
            decorView.setPadding(padding.left, padding.top, padding.right, padding.bottom)
            // The changed params are assigned back so the window applies them.
            attributes = attributes.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                gravity = getGravity()
            }
        }
    }
}
