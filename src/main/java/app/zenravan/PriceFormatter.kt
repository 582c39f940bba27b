/*
 * Builds price, discount and point strings with Locale.US, so the decimal separator is always a
 * dot before a price goes to UiUtils.formatPrice.
 */
package app.zenravan

import java.util.Locale

/**
 * Prices in the store's format, and reward points without decimals.
 */
object PriceFormatter {
    /**
     * Always shows two decimals, formatted with "%.2f" after rounding.
     */
    @JvmStatic
    fun formatAmount(amount: Float): String =
        UiUtils.formatPrice(String.format(Locale.US, "%.2f", UiUtils.roundFloat(amount, 2)))

    /** A price in the store's format, with or without its decimals. */
    @JvmStatic
    @JvmOverloads
    fun formatPrice(amount: Float?, decimalDisabled: Boolean = false): String =
        UiUtils.formatPrice(String.format(Locale.US, if (decimalDisabled) "%.0f" else "%.2f", UiUtils.roundFloat(amount ?: 0f, 2)))

    /** A discount as a whole percentage, "13% off". */
    @JvmStatic
    fun formatDiscount(percent: Float): String = String.format(Locale.US, "%.0f%% off", percent)

    /**
     * "%.0f" rounds half up, so 12.5 shows as "13" and 12.4 as "12".
     */
    @JvmStatic
    fun formatPoints(points: Float): String = String.format(Locale.US, "%.0f", points)
}
