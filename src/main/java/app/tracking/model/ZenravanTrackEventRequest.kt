/*
 * Gson-mapped event request carrying a did, a name, an integer timestamp and a list of EventInfo
 * entries.
 */
package app.tracking.model

import com.google.gson.annotations.SerializedName

data class ZenravanTrackEventRequest(
        @SerializedName("did") var did:String?,
        @SerializedName("info") var info:List<EventInfo>?,
        @SerializedName("name")var name:String?,
        @SerializedName("timestamp")var timestamp:Int?
)
