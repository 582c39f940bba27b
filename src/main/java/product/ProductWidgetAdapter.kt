/*
 * Binds product cards for a product widget from a list that the owner sets. The setters only store
 * values, and bindItems fixes the card width from autoScroll, so setAutoScroll must run first. The
 * subtitle and loading state take effect only when the cards are bound again. Clicks go out
 * through two listeners: the add-to-cart button passes the product together with this adapter, and
 * the card passes its current position.
 */
package product

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ProductWidgetBinding
import app.zenravan.PriceFormatter
import app.zenravan.UiUtils
import com.bumptech.glide.request.RequestOptions
import com.qualaro.model.BannerConfig
import com.qualaro.model.Product

/**
 * The product cards of a product widget: image, name, prices with the discount, stock, and the
 * add-to-cart button that hands the product to the product listener.
 */
class ProductWidgetAdapter : RecyclerView.Adapter<ProductWidgetAdapter.Card>() {
    private var products: List<Product> = emptyList()
    private var subtitle = ""
    private var showDivider = false
    private var autoScroll = false
    /**
     * Stays MATCH_PARENT until bindItems runs with autoScroll on.
     */
    private var cardWidth = ViewGroup.LayoutParams.MATCH_PARENT
    private var productListener: ((Product, ProductWidgetAdapter) -> Unit)? = null
    private var itemClickListener: ItemClickListener? = null

    fun interface ItemClickListener {
        fun onItemClick(position: Int)
    }

    fun setSubtitle(subtitle: String) {
        this.subtitle = subtitle
    }

    fun setShowDivider(show: Boolean) {
        showDivider = show
    }

    fun setAutoScroll(autoScroll: Boolean) {
        this.autoScroll = autoScroll
    }

    /** Takes the widget's look: in a slider (autoScroll) each card is a fixed width. */
    fun bindItems(widget: BannerConfig, context: Context) {
        // card_width is in dp and defaults to 150 when missing; with autoScroll off, the card
        // fills the parent's width.
        cardWidth = if (autoScroll) UiUtils.dpToPx(widget.addOnConfig.optDouble("card_width", 150.0)) else ViewGroup.LayoutParams.MATCH_PARENT
    }

    fun setProductListener(listener: (Product, ProductWidgetAdapter) -> Unit) {
        productListener = listener
    }

    private var loading = false

    /** While loading, the cards are drawn dimmed until the next bind after it ends. */
    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    /**
     * Replaces the list, keeping a reference to it, and redraws every card.
     */
    fun setProducts(products: List<Product>) {
        this.products = products
        notifyDataSetChanged()
    }

    fun setItemClickListener(listener: ItemClickListener) {
        itemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Card(ProductWidgetBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Card, position: Int) {
        val product = products[position]
        val card = holder.binding
        // Set on every bind, so a recycled card takes the current cardWidth.
        card.root.layoutParams = RecyclerView.LayoutParams(cardWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        card.setProduct(product)
        card.root.alpha = if (loading) 0.5f else 1f
        card.productImage.loadImage(product.imageUrl, RequestOptions().placeholder(UiUtils.getPlaceholderDrawable(card.root.context, false)))
        card.tvProductName.text = product.name
        card.tvSellingPrice.text = PriceFormatter.formatAmount(product.sellingPrice)
        // A discount shows only when the retail price is strictly above the selling price; equal
        // prices hide both the retail price and the percentage.
        val discounted = product.retailPrice > product.sellingPrice
        card.tvRetailPrice.visibility = if (discounted) View.VISIBLE else View.GONE
        card.tvDiscountPercentage.visibility = card.tvRetailPrice.visibility
        if (discounted) {
            card.tvRetailPrice.text = PriceFormatter.formatAmount(product.retailPrice)
            card.tvRetailPrice.paintFlags = card.tvRetailPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            // For a selling price of 75 and a retail price of 100: 1 - 0.75 = 0.25, times 100,
            // rounds to "25% off".
            card.tvDiscountPercentage.text = "${Math.round((1 - product.sellingPrice / product.retailPrice) * 100)}% off"
        }
        card.tvSubtitle.text = subtitle
        card.tvSubtitle.visibility = if (subtitle.isEmpty()) View.GONE else View.VISIBLE
        // Zero or fewer available units count as sold out, which shows the sold-out overlay and
        // disables add to cart.
        val inStock = product.availableQuantity > 0
        card.clOutofstock.visibility = if (inStock) View.GONE else View.VISIBLE
        card.tvOutOfStock.visibility = card.clOutofstock.visibility
        card.tvOutOfStock.text = "Sold out"
        card.addToCartBtn.isEnabled = inStock
        // Passes this adapter along with the product, so the listener can act on these cards, for
        // example through setLoading.
        card.addToCartBtn.setOnClickListener { productListener?.invoke(product, this) }
        // The position is read at click time, so it follows any moves since the bind; RecyclerView
        // gives NO_POSITION (-1) when the card is no longer in the adapter.
        card.root.setOnClickListener { itemClickListener?.onItemClick(holder.bindingAdapterPosition) }
        // Applies the data binding now instead of on the next frame, so the card is complete when
        // it is shown.
        card.executePendingBindings()
    }

    override fun getItemCount() = products.size

    class Card(val binding: ProductWidgetBinding) : RecyclerView.ViewHolder(binding.root)
}
