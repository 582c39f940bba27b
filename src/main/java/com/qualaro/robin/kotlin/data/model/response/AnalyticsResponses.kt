package com.qualaro.robin.kotlin.data.model.response

import com.google.gson.annotations.SerializedName

/** An app's analytics: counts of the events it reported, by event and by product. */
data class AnalyticsResponse(
    @SerializedName("status") val status: String? = null,
    @SerializedName("events") val events: Map<String, Int> = emptyMap(),
    @SerializedName("products") val products: Map<String, Int> = emptyMap()
)

/** One page of the push notifications an app sent, with how often each was opened. */
data class PushAnalyticsResponse(
    @SerializedName("status") val status: String? = null,
    @SerializedName("notifications") val notifications: List<PushNotificationStat> = emptyList(),
    @SerializedName("has_next_page") val hasNextPage: Boolean = false
)

data class PushNotificationStat(
    @SerializedName("title") val title: String? = null,
    @SerializedName("message") val message: String? = null,
    @SerializedName("sent_at") val sentAt: Long = 0,
    @SerializedName("opened") val opened: Int = 0
)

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

data class NotificationItem(
    @SerializedName("id") val id: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("message") val message: String? = null,
    @SerializedName("created_at") val createdAt: Long = 0
)
