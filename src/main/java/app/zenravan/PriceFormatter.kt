package app.zenravan

import java.util.Locale

/**
 * Prices in the store's format, and reward points without decimals.
 */
object PriceFormatter {
    @JvmStatic
    fun formatAmount(amount: Float): String =
        UiUtils.formatPrice(String.format(Locale.US, "%.2f", UiUtils.roundFloat(amount, 2)))

    @JvmStatic
    fun formatPoints(points: Float): String = String.format(Locale.US, "%.0f", points)
}
