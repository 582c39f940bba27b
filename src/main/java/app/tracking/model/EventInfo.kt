/*
 * Gson-mapped entry holding a name, a type label and a value of any kind.
 */
package app.tracking.model

import com.google.gson.annotations.SerializedName

data class EventInfo(
    @SerializedName("name") var name:String?,
        @SerializedName("type") var type:String?,
        @SerializedName("value") var value:Any?
)
