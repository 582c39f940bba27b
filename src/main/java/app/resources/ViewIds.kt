package app.resources

import com.foodwalas.R

/** The ids of the views that the app's adapters look up. */
object ViewIds {
    val sortTitleText = R.id.sortTitleText
    val buyButtonCard = R.id.buyButtonCard
    val buyButtonLayout = R.id.buyButtonLayout
    val buyButtonText = R.id.buyButtonText
    val quantityLayout = R.id.quantityLayout
    val quantityText = R.id.quantityText
    val increaseQuantityButton = R.id.increaseQuantityButton
    val decreaseQuantityButton = R.id.decreaseQuantityButton
    val productImage = R.id.productImage
    val productNameText = R.id.productNameText
    val retailPriceText = R.id.retailPriceText
    val sellingPriceText = R.id.sellingPriceText
    val discountText = R.id.discountText
    val optionsListView = R.id.optionsListView
    val closeButton = R.id.closeButton
    val backInStockLayout = R.id.backInStockLayout
    val outOfStockText = R.id.outOfStockText
    val outOfStockEmailText = R.id.outOfStockEmailText
    val emailInput = R.id.emailInput
    val emailMeButton = R.id.emailMeButton
}
