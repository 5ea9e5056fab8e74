package unnamed

import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.request.target.CustomViewTarget

/**
 * Glide target that loads a bitmap for an ImageView; the caller decides what to do with it.
 */
abstract class ImageBitmapTarget(view: ImageView) : CustomViewTarget<ImageView, Bitmap>(view)
