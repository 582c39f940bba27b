/*
 * Builds rows in code, each with an image, the title, the price and a wishlist button. Taps go to
 * onClick with a wishlist flag and the row's current position. A row tap also sets the shared flag
 * marking that the product sheet was opened from this list.
 */
package app.adapters

import android.content.Context
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.home.DialogHelper
import app.viewmodel.AnalyticsViewModel2
import com.foodwalas.R
import com.qualaro.image.QualaroImageView
import variant.Product
import variant.ProductResponseHolder

/**
 * The live campaign's products, a row each (the one showing now marked): a tap on the row opens the
 * product, its wishlist button reports the row as a wishlist click.
 */
class ProductListAdapter(
    private val products: List<Product?>,
    private val context: Context,
    private val currentIndex: Int,
    isReplay: Boolean,
    analyticsViewModel: AnalyticsViewModel2,
    response: ProductResponseHolder,
    campaignId: String,
    private val onClick: (isWishlistClick: Boolean, index: Int) -> Unit
) : RecyclerView.Adapter<ProductListAdapter.Holder>() {

    /**
     * The flag lives in the companion, so every instance shares it and it outlasts any one
     * adapter; only setFromLiveVideo writes it.
     */
    companion object {
        /** Whether the product sheet open now was opened from this list. */
        private var fromLiveVideo = false

        @JvmStatic
        fun isFromLiveVideo(): Boolean = fromLiveVideo

        @JvmStatic
        fun setFromLiveVideo(value: Boolean) {
            fromLiveVideo = value
        }
    }

    class Holder(val row: LinearLayout, val image: QualaroImageView, val text: TextView, val wishlist: Button) : RecyclerView.ViewHolder(row)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val row = LinearLayout(context).apply { setPadding(16, 16, 16, 16) }
        val image = QualaroImageView(context)
        val text = TextView(context)
        val wishlist = Button(context).apply { setText(R.string.blynk_label_wishlist) }
        /**
         * The image is 96 pixels square. The text takes the remaining width through its weight,
         * and the button keeps its own width.
         */
        row.addView(image, LinearLayout.LayoutParams(96, 96))
        row.addView(text, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        row.addView(wishlist)
        return Holder(row, image, text, wishlist)
    }

    override fun getItemCount() = products.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // A null product leaves the row exactly as it was last bound.
        val product = products[position] ?: return
        holder.image.loadImage(product.image?.src)
        // The row matching currentIndex gets a third line saying it is showing now.
        holder.text.text = product.title + "\n" + DialogHelper.getPriceText(product) +
            if (position == currentIndex) "\n" + context.getString(R.string.blynk_label_live_video_currenlty_showing) else ""
        holder.row.setOnClickListener {
            // Set before onClick runs; a wishlist tap leaves the flag unchanged.
            setFromLiveVideo(true)
            onClick(false, holder.adapterPosition)
        }
        holder.wishlist.setOnClickListener { onClick(true, holder.adapterPosition) }
    }
}
