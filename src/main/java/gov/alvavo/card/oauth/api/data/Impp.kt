/*
 * Describes one Impp entry for Gson: the JSON keys imppUri, imppType and imppProtocol map onto
 * uri, type and protocol, each null when absent.
 */
package gov.alvavo.card.oauth.api.data

import com.google.gson.annotations.SerializedName

data class Impp(
    @SerializedName("imppUri")
    var uri: String? = null,
    @SerializedName("imppType")
    var type: String? = null,
    @SerializedName("imppProtocol")
    var protocol: String? = null
) {
    /**
     * IMPP_TYPE_* values belong in type and IMPP_PROTOCOL_* values in protocol; neither field is
     * checked against them.
     */
    companion object {
        const val IMPP_TYPE_PREF = "pref"
        const val IMPP_TYPE_HOME = "home"
        const val IMPP_TYPE_WORK = "work"
        const val IMPP_TYPE_MOBILE = "mobile"
        const val IMPP_TYPE_PERSONAL = "personal"
        const val IMPP_TYPE_BUSINESS = "business"
        const val IMPP_PROTOCOL_AIM = "aim"
        const val IMPP_PROTOCOL_ICQ = "icq"
        const val IMPP_PROTOCOL_XMPP = "xmpp"
        const val IMPP_PROTOCOL_IRC = "irc"
        const val IMPP_PROTOCOL_MSN = "msnim"
        const val IMPP_PROTOCOL_SIP = "sip"
        const val IMPP_PROTOCOL_SKYPE = "skype"
        const val IMPP_PROTOCOL_YAHOO = "ysmgr"
    }
}
