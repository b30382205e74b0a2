/*
 * Turns Retrofit failures into the Throwable the caller sees: a JSON error body becomes a
 * ServiceException, and anything else stays the original RetrofitError.
 */
package gov.alvavo.card.oauth.api

import com.google.gson.Gson
import java.io.InputStreamReader
import java.net.HttpURLConnection
import retrofit.ErrorHandler
import retrofit.RetrofitError

class ServiceErrorHandler : ErrorHandler {
    private val gson = Gson()
    override fun handleError(cause: RetrofitError): Throwable {

        if (cause.response != null) {
            // A 401 stays a RetrofitError so that preProcessing in TaipeiCardService can recognise
            // it and invalidate the token.
            if (cause.response.status == HttpURLConnection.HTTP_UNAUTHORIZED) {
                return cause
            }

            return try {
                gson.fromJson(InputStreamReader(cause.response.body.`in`()), ServiceException::class.java)
            } catch (t: Throwable) {
                cause
            }

        }

        return cause
    }

}
