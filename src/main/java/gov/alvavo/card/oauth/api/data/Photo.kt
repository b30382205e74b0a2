/*
 * Gson fills statusCode, photoTypeExtension and photoBase64 from the JSON keys statusCode,
 * photoTypeExtension and photoB64Str, leaving absent ones null.
 */
package gov.alvavo.card.oauth.api.data

import com.google.gson.annotations.SerializedName

data class Photo(
    @SerializedName("statusCode")
    var statusCode: Int? = null,
    @SerializedName("photoTypeExtension")
    var photoTypeExtension: String? = null,
    @SerializedName("photoB64Str")
    var photoBase64: String? = null
)
