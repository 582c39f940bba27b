package com.qualaro.robin.kotlin.data.model.response

import com.google.gson.annotations.SerializedName

/** One page of a product's reviews, or the answer to a review or vote sent. */
data class ReviewListResponse(
    @SerializedName("status") val status: String? = null,
    @SerializedName("message_translate_key") val message_translate_key: String? = null,
    @SerializedName("message") val message: Any? = null,
    @SerializedName("reviews") val reviews: List<Review> = emptyList(),
    @SerializedName("has_next_page") val hasNextPage: Boolean? = null,
    @SerializedName("cursor") val cursor: String? = null,
    @SerializedName("rating") val rating: Float = 0f,
    @SerializedName("count") val count: Int = 0
)

/** One review. */
data class Review(
    @SerializedName("id") val id: String = "",
    @SerializedName("rating") val rating: Int = 0,
    @SerializedName("name") val name: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("body") val body: String? = null,
    @SerializedName("images") val images: List<String> = emptyList(),
    @SerializedName("up_votes") val upVotes: Int = 0,
    @SerializedName("down_votes") val downVotes: Int = 0,
    @SerializedName("created_at") val createdAt: Long = 0
)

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

data class Question(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("question") val question: String? = null,
    @SerializedName("answers") val answers: List<Answer> = emptyList()
)

data class Answer(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("answer") val answer: String? = null,
    @SerializedName("votes") val votes: Int = 0
)
