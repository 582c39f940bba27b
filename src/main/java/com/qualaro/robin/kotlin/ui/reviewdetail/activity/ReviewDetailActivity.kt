/*
 * Builds a padded text view as the whole screen. It then asks ReviewViewModel for one review by
 * the productId and reviewId extras. When the answer arrives, it writes the review's author,
 * rating, date, title and body into the view. A failure shows its message as a toast.
 */
package com.qualaro.robin.kotlin.ui.reviewdetail.activity

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import app.viewmodel.ReviewViewModel
import app.zenravan.UiUtils
import factory.ViewModelFactory

/**
 * One review in full, by the "productId" and "reviewId" extras, as the server holds it.
 */
class ReviewDetailActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val text = TextView(this).apply { setPadding(32, 32, 32, 32) }
        setContentView(text)
        // A missing extra is passed as an empty string, not null. A response without a review
        // leaves the text blank.
        ViewModelProvider(this, ViewModelFactory(this))[ReviewViewModel::class.java].submitReview(
            intent.getStringExtra("productId").orEmpty(), intent.getStringExtra("reviewId").orEmpty(),
            { response ->
                response.review?.let { text.text = "${it.customerName} · ${it.rating}★ · ${it.date}\n\n${it.title}\n\n${it.content}" }
            },
            { UiUtils.showToast(this, it.message) }
        )
    }
}
