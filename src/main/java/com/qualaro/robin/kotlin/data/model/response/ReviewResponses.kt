/*
 * Gson models for product reviews, their media and product questions. ReviewListResponse serves
 * both as a page of reviews, whose cursor and hasNextPage feed the next request, and as the short
 * answer to a submission or vote. message is typed Any, so Gson yields a String, number, list or
 * map depending on the JSON, and callers must check its type. Review's upVoted and downVoted have
 * no SerializedName and default to false. They sit beside the mutable vote counts, so a vote can
 * update both in place.
 */
package com.qualaro.robin.kotlin.data.model.response

import com.google.gson.annotations.SerializedName

/** One page of a product's reviews, or the answer to a review or vote sent. */
data class ReviewListResponse(
    @SerializedName("status") val status: String? = null,
    @SerializedName("message_translate_key") val message_translate_key: String? = null,
    @SerializedName("message") val message: Any? = null,
    @SerializedName("reviews") val reviews: List<Review> = emptyList(),
    @SerializedName("hasNextPage") val hasNextPage: Boolean? = null,
    @SerializedName("cursor") val cursor: String? = null
)

/** A refused review: the server's message and its translation key. */
data class ReviewErrorResponse(
    @SerializedName("message_translate_key") val messageTranslateKey: String? = null,
    @SerializedName("message") val message: Any? = null
)

/** One review; the vote flags are this device's votes, changed once the server takes a vote. */
data class Review(
    @SerializedName("id") val id: String? = null,
    @SerializedName("rating") val rating: Float? = null,
    @SerializedName("name") val customerName: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("body") val content: String? = null,
    @SerializedName("date") val date: String? = null,
    @SerializedName("location") val location: String? = null,
    @SerializedName("read_more") val read_more: Boolean? = null,
    @SerializedName("verified_buyer") val isVerifiedBuyer: Boolean? = null,
    @SerializedName("images") val images: List<String>? = null,
    @SerializedName("videos") val videos: List<ReviewImage>? = null,
    @SerializedName("aspect_ratio") val aspectRatio: Float? = null,
    @SerializedName("comment") val comment: ReviewComment? = null,
    @SerializedName("up_votes") var votesUp: Int? = null,
    @SerializedName("down_votes") var votesDown: Int? = null,
    var upVoted: Boolean = false,
    var downVoted: Boolean = false
)

/** The store's reply to a review. */
data class ReviewComment(
    @SerializedName("content") val content: String? = null,
    @SerializedName("customer_name") val customer_name: String? = null,
    @SerializedName("read_more") val read_more: Boolean? = null
)

/** A review's video: its source and its thumbnail. */
data class ReviewImage(
    @SerializedName("src") val src: String? = null,
    @SerializedName("thumbnail") val thumbnail: String? = null
)

/** One page of the full-screen media pager: a video (source and thumbnail) or an image. */
data class ReviewFile(val videoSrc: String?, val imageSrc: String?, val videoThumbnail: String?)

/** One review, as asked for by its id. */
data class ReviewSubmitResponse(
    @SerializedName("status") val status: String? = null,
    @SerializedName("review") val review: Review? = null
)

/** A product's questions with their answers. */
data class QuestionsResponse(
    @SerializedName("status") val status: String? = null,
    @SerializedName("questions") val questions: List<Question> = emptyList()
)

/**
 * Question and answer ids are Ints, unlike the String review ids. An id of 0 means the key was
 * missing.
 */
data class Question(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("question") val question: String? = null,
    @SerializedName("answers") val answers: List<Answer> = emptyList()
)

/**
 * votes is a bare count with no per-device flag, unlike Review.
 */
data class Answer(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("answer") val answer: String? = null,
    @SerializedName("votes") val votes: Int = 0
)
