/*
 * Binds replay product cards from a list that may hold nulls, setting names, prices, images and
 * translated button labels. Play asks the replay view model to seek to the product's start time.
 * Buy sets a shared static flag and then calls onOpenProduct with the card's position, so the
 * product sheet can tell that it was opened from this list.
 */
package productlist

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ReplayProductCardBinding
import app.home.DialogHelper
import app.viewmodel.AnalyticsViewModel2
import app.viewmodel.ReplayLiveVideoViewModel
import app.zenravan.TranslationUtils
import com.foodwalas.R
import labels.BlynkLabels
import labels.ReservationLabels
import variant.Product

/**
 * The products of a replayed campaign, a card each: Play goes to the product's moment in the
 * video, Buy (Reserve) opens the product.
 */
class ProductActionListener(
    private val products: List<Product?>,
    private val replayViewModel: ReplayLiveVideoViewModel,
    private val context: Context,
    analyticsViewModel: AnalyticsViewModel2,
    campaignId: String,
    private val isCartHoldEnabled: Boolean,
    private val onOpenProduct: (position: Int) -> Unit
) : RecyclerView.Adapter<ProductActionListener.Holder>() {

    /**
     * The flag is static, so every instance shares it, and it stays true until
     * setFromProductList(false) is called.
     */
    companion object {
        /** Whether the product sheet open now was opened from this list. */
        private var fromProductList = false

        @JvmStatic
        fun isFromProductList(): Boolean = fromProductList

        @JvmStatic
        fun setFromProductList(value: Boolean) {
            fromProductList = value
        }
    }

    class Holder(val binding: ReplayProductCardBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Inflates with the adapter's own context, not the parent's.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ReplayProductCardBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun getItemCount() = products.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // A null entry returns before anything is bound.
        val product = products[position] ?: return
        // Stores the position on the product itself, which the layout receives through setProduct.
        product.adapterPosition = position
        with(holder.binding) {
            setProduct(product)
            setListener(this@ProductActionListener)
            // Runs the layout's bindings now, so the texts set directly below come after them and
            // are the ones shown.
            executePendingBindings()
            tvReplayProductName.text = product.title
            tvReplaySellingPrice.text = DialogHelper.getPriceText(product)
            imgReplayProduct.loadImage(product.image?.src)
            rlReplayWishList.visibility = View.GONE
            // Each label is looked up by key, with the app's string resource as the fallback.
            btnReplayPlay.text = TranslationUtils.getTranslatedText(BlynkLabels.replayKey(), context.getString(R.string.blynk_label_replay))
            btnReplayBuyNow.text = if (isCartHoldEnabled)
                TranslationUtils.getTranslatedText(ReservationLabels.reserveKey(), context.getString(R.string.blynk_btn_reservation_reserve))
            else TranslationUtils.getTranslatedText(BlynkLabels.buyKey(), context.getString(R.string.blynk_label_buy))
        }
    }

    fun onPlayClick(product: Product?) {
        // Passes a null time when the product is null.
        replayViewModel.requestSeek(product?.productStartTime)
    }

    fun onBuyNowClick(position: Int) {
        // The flag is set before the product opens, so it is already true when the product sheet
        // reads it.
        setFromProductList(true)
        onOpenProduct(position)
    }
}
