/*
 * Builds one ImageView per page on demand and uses that view as the page's key. isViewFromObject
 * therefore compares by identity, and destroyItem removes the same view.
 */
package adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import app.zenravan.UiUtils
import com.bumptech.glide.Glide
import com.qualaro.robin.kotlin.data.model.response.ReviewFile

/** The full-screen pages of a review's media: an image, or a video's thumbnail. */
class ImagePagerAdapter(private val context: Context, private val files: ArrayList<ReviewFile>) : PagerAdapter() {

    override fun getCount() = files.size

    override fun isViewFromObject(view: View, page: Any) = view === page

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val file = files[position]
        val image = ImageView(context).apply { scaleType = ImageView.ScaleType.FIT_CENTER }
        // A file with a video shows its thumbnail. One whose videoSrc is null or empty shows
        // imageSrc. A random color fills the page while the image loads.
        Glide.with(context).load(if (file.videoSrc.isNullOrEmpty()) file.imageSrc else file.videoThumbnail)
            .placeholder(UiUtils.randomColorResId()).into(image)
        container.addView(image)
        return image
    }

    override fun destroyItem(container: ViewGroup, position: Int, page: Any) = container.removeView(page as View)
}
