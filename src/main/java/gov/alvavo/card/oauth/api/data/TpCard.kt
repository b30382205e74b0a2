/*
 * Gson reads id, name, status and lastUpdateTime into nullable fields, with status as an Int and
 * lastUpdateTime as a Long.
 */
package gov.alvavo.card.oauth.api.data

import com.google.gson.annotations.SerializedName

data class TpCard(
    @SerializedName("id")
    var id: String? = null,
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("status")
    var status: Int? = null,
    @SerializedName("lastUpdateTime")
    var lastUpdateTime: Long? = null
)
