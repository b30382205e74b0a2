/*
 * Gson maps the JSON keys family and given onto familyName and givenName.
 */
package gov.alvavo.card.oauth.api.data

import com.google.gson.annotations.SerializedName

data class StructuredName(
    @SerializedName("family")
    var familyName: String? = null,
    @SerializedName("given")
    var givenName: String? = null
)
