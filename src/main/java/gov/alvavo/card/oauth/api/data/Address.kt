/*
 * Gson maps the JSON keys addressType and address onto type and address, leaving either null when
 * its key is absent.
 */
package gov.alvavo.card.oauth.api.data

import com.google.gson.annotations.SerializedName

data class Address(
    @SerializedName("addressType")
    var type: String? = null,
    @SerializedName("address")
    var address: String? = null
) {
    /**
     * Suggested type values; type stays a free String and is never checked against them.
     */
    companion object {
        const val ADDRESS_TYPE_DOM = "dom"
        const val ADDRESS_TYPE_NTL = "intl"
        const val ADDRESS_TYPE_POSTAL = "postal"
        const val ADDRESS_TYPE_PARCEL = "parcel"
        const val ADDRESS_TYPE_HOME = "home"
        const val ADDRESS_TYPE_WORK = "work"
        const val ADDRESS_TYPE_PREF = "pref"
    }
}
