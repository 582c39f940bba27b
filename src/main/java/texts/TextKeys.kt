/*
 * Translation keys for cart, message and product texts, held as plain vals that are looked up in
 * the app's translations.
 */
package texts

/** Translation keys of the cart's texts. */
object CartTextKeys {
    val partialRedeemKey = "cart_partial_redeem_points"
    val fullRedeemKey = "cart_full_redeem_points"
    val cartChangesTitleKey = "cart_changes_title"
    val soldOutProductMessageKey = "cart_sold_out_product_message"
    /**
     * Every key here is a fixed string and never changes at runtime.
     */
    val soldOutTitleKey = "cart_sold_out_title"
}

/** Translation keys of the app's messages. */
object MessageKeys {
    val submitKey = "submit"
}

/** Translation keys of the product's texts. */
object ProductTextKeys {
    val reviewWarningKey = "product_review_warning"
}
