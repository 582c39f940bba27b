/*
 * Renders the current order from AppConfig and the shared discount code into one TextView, with
 * each part that is present on its own line.
 */
package com.qualaro.robin.activity

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.zenravan.PriceFormatter
import com.qualaro.model.AppConfig

/**
 * The order summary before checkout, in its plainest form: the current order's lines, its total
 * and shipping address, and the discount code the customer copied from the rewards screen, which
 * checkout applies.
 */
class OrderSummaryActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val order = AppConfig.getCurrentOrder()
        setContentView(TextView(this).apply {
            // listOfNotNull drops each missing part, so with no current order and an empty code
            // the text is empty; an empty code is mapped to null so that it is dropped too.
            text = listOfNotNull(
                order?.orderedItems?.joinToString("\n") { "${it.quantity} x ${it.name}" },
                order?.let { PriceFormatter.formatAmount(it.totalPrice) },
                order?.shippingAddress?.oneLine(),
                copiedDiscountCode.ifEmpty { null }
            ).joinToString("\n")
        })
    }

    companion object {
        @JvmField
        var copiedDiscountCode = ""
    }
}
