/*
 * Fixed translation keys for the product card, the variant picker, the rating prompt, the wishlist
 * and the product list. This ProductTextKeys and MessageKeys share their names with the objects in
 * the texts package, so the import decides which keys a caller gets. Most keys are @JvmStatic
 * functions. RatingAlertStrings uses const vals, which Java reads as static fields and Kotlin can
 * use where a compile-time constant is needed.
 */
package translations

/** The translation keys of the product card's texts. */
object ProductTextKeys {
    @JvmStatic fun chooseOptionsText() = "choose_options"
    @JvmStatic fun inCartText() = "in_cart"
    @JvmStatic fun removeCartText() = "remove_cart"
    @JvmStatic fun updateCartText() = "update_cart"
    @JvmStatic fun addToCartText() = "add_to_cart"
    /**
     * Returns the same key as MessageKeys.outOfStockKey, so the card and the picker show one text.
     */
    @JvmStatic fun outOfStockText() = "out_of_stock_text"
    @JvmStatic fun toastProductQuantityLimitReachedText() = "toast_product_quantity_limit_reached"
    @JvmStatic fun toastCartProductRemovedText() = "toast_cart_product_removed"
    @JvmStatic fun toastCartQuantityMessageText() = "toast_cart_quantity_message"
    /**
     * Goes with CacheCleaner.isCartLimitRestricted: the toast for a cart line that already holds
     * as many as the product allows.
     */
    @JvmStatic fun toastCartQuantityLimitRestrictedText() = "toast_cart_quantity_limit_restricted"
    @JvmStatic fun toastCartProductAddedText() = "toast_cart_product_added"
    @JvmStatic fun cancelButtonKey() = "cancel_button_title"
    @JvmStatic fun emailHint() = "email_hint"
    @JvmStatic fun okButtonTitle() = "ok_button_title"
    @JvmStatic fun enterEmail() = "enter_your_email_message"
    @JvmStatic fun enterPassword() = "enter_your_password_message"
    @JvmStatic fun passwordHint() = "password_hint"
    /**
     * Key for the button that checks out without signing in.
     */
    @JvmStatic fun guestCheckout() = "checkout_as_guest_txt"
    @JvmStatic fun loadingDetails() = "loading_details_text"
}

/** The translation keys of the variant picker's out-of-stock texts and the review form's messages. */
object MessageKeys {
    @JvmStatic fun outOfStockKey() = "out_of_stock_text"
    /**
     * A different key from outOfStockKey; only the spelling out_stock separates the two.
     */
    @JvmStatic fun outOfStockTextKey() = "out_stock_text"
    /**
     * The out-of-stock e-mail prompt; emailMeButtonKey labels its button.
     */
    @JvmStatic fun outOfStockEmailKey() = "out_stock_email_text"
    @JvmStatic fun emailMeButtonKey() = "email_me_button_title"
    @JvmStatic fun noteUploadImageKey() = "note_upload_image"
    @JvmStatic fun alertUploadImageKey() = "alert_upload_image"
    @JvmStatic fun thanksForReviewKey() = "thanks_for_review"
}

/** The translation key of the cart button's "view in cart" text. */
object NoteAttribute {
    @JvmStatic fun viewInCartKey() = "view_in_cart_button_title"
}

/** The translation keys of the rate-the-app prompt. */
object RatingAlertStrings {
    /**
     * const vals, unlike the functions elsewhere in this file, so they are inlined at every use.
     */
    const val ratingMessage = "rating_alert_message"
    const val title = "rating_alert_title"
    const val positiveLabel = "rating_alert_positive"
    const val negativeLabel = "rating_alert_negative"
    const val neutralLabel = "rating_alert_neutral"
}

/** The translation keys of the wishlist's texts. */
object WishlistTextKeys {
    /**
     * One key for adding to the wishlist and another for removing from it.
     */
    @JvmStatic fun addedToWishlistText() = "item_added_wishlist"
    @JvmStatic fun removedFromWishlistText() = "item_removed_wishlist"
}

/** The translation keys of the product list's widgets. */
object Translations {
    /**
     * The message for subscribing to a saved search.
     */
    @JvmStatic fun notifyMeMessage() = "label_saved_search_subscribe_msg"
    @JvmStatic fun sortButtonTitle() = "sort_button_title"
    @JvmStatic fun filterButtonTitle() = "filter_button_title"
}
