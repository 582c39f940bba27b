/*
 * Fixed translation keys for the review form and the review list, each returned by a @JvmStatic
 * function so Java callers reach them directly. The form's keys cover photos, its fields and the
 * checks run when a field is empty or invalid. LocaleProvider holds the list's title, rating
 * summary and end-of-list toast.
 */
package translation

/** The translation keys of the review form's texts. */
object ReviewTextKeys {
    @JvmStatic fun takePhotoKey() = "take_photo"
    @JvmStatic fun chooseFromGalleryKey() = "choose_from_gallery"
    @JvmStatic fun addPhotoKey() = "add_photo"
    @JvmStatic fun reviewNameKey() = "review_name"
    /**
     * Same key as LoginTextKeys.emailText, so both forms share one e-mail label.
     */
    @JvmStatic fun emailKey() = "email_text"
    @JvmStatic fun reviewTitleKey() = "review_title"
    @JvmStatic fun reviewDescriptionKey() = "review_description"
    @JvmStatic fun postButtonKey() = "post_button_title"
    @JvmStatic fun titleMessageKey() = "title_message_text"
    /**
     * Shown when a required field is left empty; ratingsCantEmptyKey covers a missing rating.
     */
    @JvmStatic fun fieldsCantEmptyKey() = "fields_cant_empty_text"
    @JvmStatic fun ratingsCantEmptyKey() = "ratings_cant_empty_text"
    @JvmStatic fun nameForReviewKey() = "name_for_review"
    @JvmStatic fun emailForReviewKey() = "email_for_review"
    @JvmStatic fun validEmailForReviewKey() = "validemail_for_review"
    @JvmStatic fun titleForReviewKey() = "title_for_review"
    @JvmStatic fun enterCommentKey() = "enter_comment_text"
}

/** The translation keys of the review list's texts. */
object LocaleProvider {
    @JvmStatic fun reviewsTitleTranslation() = "user_reviews_title_text"
    @JvmStatic fun ratingSummaryTranslation() = "rating_summary_text"
    @JvmStatic fun noMoreReviewsTranslation() = "toast_no_more_reviews"
}
