/*
 * Glide target for the splash logo: when the loaded drawable is a GIF, it sets
 * SplashViewModel.loading to true and makes the view wrap its content in a vertically centred
 * layout.
 */
package app.viewmodel

import android.graphics.drawable.Drawable
import android.view.Gravity
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.transition.Transition

class GifImageTarget(
    private val imageView: ImageView,
    private val viewModel: SplashViewModel,
    private val layout: RelativeLayout
) :
    DrawableImageViewTarget(imageView) {
    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        // Handle GIF here
        if (resource is GifDrawable) {
            viewModel.loading.value = true
            val layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            layout.setVerticalGravity(Gravity.CENTER)
            imageView.layoutParams = layoutParams
        }
        // Runs for every drawable, GIF or not, after any layout change, so Glide shows it in the
        // resized view.
        super.onResourceReady(resource, transition)
    }
}
