/*
 * Gson models for analytics and notification answers. Every constructor parameter has a default,
 * so Kotlin gives each class a no-argument constructor, and keys missing from the JSON leave empty
 * lists, null texts or zero counts. A key sent as explicit null still overwrites its default with
 * null, even in a non-null field such as events.
 */
package com.qualaro.robin.kotlin.data.model.response

import com.google.gson.annotations.SerializedName

/** An app's analytics: counts of the events it reported, by event and by product. */
data class AnalyticsResponse(
    @SerializedName("status") val status: String? = null,
    @SerializedName("events") val events: List<KeyValueItem> = emptyList(),
    @SerializedName("products") val products: List<ProductAnalyticsItem> = emptyList()
)

/**
 * A generic key and value pair, both kept as strings. AnalyticsResponse.events uses it for
 * per-event counts, so parse value before doing arithmetic.
 */
data class KeyValueItem(@SerializedName("key") val key: String? = null, @SerializedName("value") val value: String? = null)

/** A product's count; the label is the product's title, when the server knows it. */
data class ProductAnalyticsItem(
    @SerializedName("key") val key: String? = null,
    @SerializedName("doc_count") val docCount: Int = 0,
    @SerializedName("label") val label: String = "",
    @SerializedName("label_doc_count") val labelDocCount: Int = 0
)

/** One page of the push notifications an app sent, with how often each was opened. */
data class PushAnalyticsResponse(
    @SerializedName("status") val status: String? = null,
    @SerializedName("notifications") val notifications: List<PushNotificationAnalytics> = emptyList(),
    @SerializedName("hasNextPage") val hasNextPage: Boolean = false
)

/**
 * The counts arrive as strings (total_device, total_open, ctr) and must be parsed before doing
 * arithmetic. head and body default to an empty LocalizedText, not null.
 */
data class PushNotificationAnalytics(
    @SerializedName("head") val head: LocalizedText = LocalizedText(),
    @SerializedName("body") val body: LocalizedText = LocalizedText(),
    @SerializedName("total_device") val total_device: String? = null,
    @SerializedName("total_open") val total_open: String? = null,
    @SerializedName("ctr") val ctr: String? = null,
    @SerializedName("campaign_name") val campaign_name: String? = null,
    @SerializedName("sent_date") val sent_date: String? = null
)

/**
 * Only the English text is mapped; any other language key in the JSON is ignored.
 */
data class LocalizedText(@SerializedName("en") val en: String? = null)

/** What the server answered a push notification it was asked to send. */
data class PushNotificationResponse(
    @SerializedName("status") val status: String? = null,
    @SerializedName("id") val id: String? = null,
    @SerializedName("message") val message: String? = null
)

/** The notifications the app's store sent since the app was installed. */
data class NotificationResponse(
    @SerializedName("status") val status: String? = null,
    @SerializedName("notifications") val notifications: List<NotificationItem> = emptyList()
)

/**
 * createdAt is 0 when the key is missing, so treat 0 as an unknown time.
 */
data class NotificationItem(
    @SerializedName("id") val id: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("message") val message: String? = null,
    @SerializedName("created_at") val createdAt: Long = 0
)
