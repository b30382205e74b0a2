/*
 * Retrofit declarations of the two service endpoints; both calls are synchronous and return the
 * server's UserInfo body.
 */
package gov.alvavo.card.oauth.api

import gov.alvavo.card.oauth.api.data.UserInfo
import retrofit.http.Field
import retrofit.http.FormUrlEncoded
import retrofit.http.GET
import retrofit.http.POST

interface ServiceApi {

    @GET("/api/v1.0.3/my")
    @Throws(ServiceException::class)
    fun getMyProfile(): UserInfo

    /**
     * Sends the scanned content as the form field qrcode in a POST body.
     */
    @FormUrlEncoded
    @POST("/api/v1.0.3/verify/qrSignature")
    fun qrSignature(@Field("qrcode") qrCodeContent: String): UserInfo



}
