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
    @JvmStatic fun reserveKey() = "livevideo_page_button_reserve"
}
