/*
 * Holds one user-profile response decoded with Gson, where each property is bound to its JSON key
 * through SerializedName. Every property is nullable, so absent keys can be read as null. The same
 * object carries both profile data and the code and message values.
 */
package gov.alvavo.card.oauth.api.data

import com.google.gson.annotations.SerializedName

/**
 * Callers must pass email, phoneNo and realName because they have no defaults. Email and phoneNo
 * are private, so code outside the class cannot read them, though data-class equality, hashing and
 * toString still include them.
 */
data class UserInfo(

        @SerializedName("email") private var email: String?,
        @SerializedName("phoneNo") private var phoneNo: String?,
        @SerializedName("memberType") var memberType: String? = null,
        @SerializedName("verifyLevel") var verifyLevel: String? = null,
        @SerializedName("realName") var realName: String?,
        @SerializedName("citizen") var citizen: String? = null,
        @SerializedName("nativePeople") var nativePeople: String? = null,
        @SerializedName("tpCards") var tpCards: List<TpCard>? = null,
        @SerializedName("id") var id: String? = null,
        @SerializedName("username") var username: String? = null,
        @SerializedName("telephones") var telephones: List<Telephone>? = null,
        @SerializedName("impps") var impps: List<Impp>? = null,
        @SerializedName("emails") var emails: List<Email>? = null,
        @SerializedName("addresses") var addresses: List<Address>? = null,
        @SerializedName("birthday") var birthday: String? = null,
        @SerializedName("gender") var gender: String? = null,
        @SerializedName("companyName") var companyName: String? = null,
        @SerializedName("structuredName") var structuredName: StructuredName? = null,
        @SerializedName("lastUpdated") var lastUpdated: String? = null,
        @SerializedName("code") var code: Int? = null,
        @SerializedName("message") var message: String? = null
)
