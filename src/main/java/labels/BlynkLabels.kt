/*
 * Fixed translation keys for the live-video, replay and reservation screens, given as static
 * functions that Java can call. Callers pass each key, with a local fallback string, to
 * TranslationUtils.
 */
package labels

/** The translation keys of the live video and replay screens. */
object BlynkLabels {
    @JvmStatic fun buyKey() = "livevideo_page_button_buy"
    @JvmStatic fun replayKey() = "livevideo_page_label_replay"
    @JvmStatic fun replayNotAvailableKey() = "livevideo_page_label_replay_not_available"
    @JvmStatic fun getProductWentLiveKey() = "livevideo_page_label_overall_products"
    @JvmStatic fun getNoVariantsKey() = "livevideo_page_label_no_variants"
}

/** The translation keys of reserving products during a live video. */
object ReservationLabels {
    /**
     * The replay product list labels its buy button with this key instead of buyKey when cart hold
     * is enabled.
     */
    @JvmStatic fun reserveKey() = "livevideo_page_button_reserve"
    @JvmStatic fun getLiveVideoShowing() = "livevideo_page_label_currently_showing"
    @JvmStatic fun getAddToCart() = "livevideo_page_button_add_to_cart"
    @JvmStatic fun getSoldOut() = "livevideo_page_button_out_of_stock"
    @JvmStatic fun getViewCart() = "livevideo_page_button_view_cart"
    @JvmStatic fun getReserved() = "livevideo_page_button_reserved"
    /** The live video's "connecting" label. */
    @JvmStatic fun getLabels() = "livevideo_page_label_connecting"
}
