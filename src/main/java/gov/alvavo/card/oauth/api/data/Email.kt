/*
 * Holds one email entry for Gson, which maps the JSON keys emailType and email onto type and
 * email, each null when missing.
 */
package gov.alvavo.card.oauth.api.data

import com.google.gson.annotations.SerializedName

data class Email(
    @SerializedName("emailType")
    var type: String? = null,
    @SerializedName("email")
    var email: String? = null
) {
    /**
     * Known emailType strings for comparing or setting type; type is an unchecked String, so
     * values outside this list are kept as they are.
     */
    companion object {
        const val EMAIL_TYPE_INTERNET = "internet"
        const val EMAIL_TYPE_X400 = "x400"
        const val EMAIL_TYPE_HOME = "home"
        const val EMAIL_TYPE_WORK = "work"
        const val EMAIL_TYPE_PREF = "pref"
        const val EMAIL_TYPE_AOL = "aol"
        const val EMAIL_TYPE_APPLELINK = "applelink"
        const val EMAIL_TYPE_ATTMAIL = "attmail"
        const val EMAIL_TYPE_CIS = "cis"
        const val EMAIL_TYPE_EWORLD = "eworld"
        const val EMAIL_TYPE_IBMMAIL = "ibmmail"
        const val EMAIL_TYPE_MCIMAIL = "mcimail"
        const val EMAIL_TYPE_POWERSHARE = "powershare"
        const val EMAIL_TYPE_PRODIGY = "prodigy"
        const val EMAIL_TYPE_TLX = "tlx"
    }
}
