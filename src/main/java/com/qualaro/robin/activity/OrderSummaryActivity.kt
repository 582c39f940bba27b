package com.qualaro.robin.activity

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

/**
 * The order summary before checkout, in its plainest form: the discount code the customer copied
 * from the rewards screen, which checkout applies.
 */
class OrderSummaryActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply { text = copiedDiscountCode })
    }

    companion object {
        @JvmField
        var copiedDiscountCode = ""
    }
}
