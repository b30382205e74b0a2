/*
 * Trades an authorization code for a token on a background thread. doInBackground takes the first
 * code passed to execute, and getUserToken POSTs the grant fields with the client credentials from
 * the shared login data. Gson then parses a 200 response body into TokenContent, and any failure
 * ends as null. onPostExecute runs on the main thread and hands the result, null or not, to the
 * presenter.
 */
package gov.alvavo.card.oauth.login

import android.os.AsyncTask
import com.google.gson.Gson
import gov.alvavo.card.account.authenticator.TokenContent
import gov.alvavo.card.oauth.HttpURLConnectFactory
import gov.alvavo.card.oauth.ServerConfig
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.MalformedURLException

class GetUserTokenTask(private val presenter: OAuthLoginContract.Presenter, val data : OAuthLoginData) : AsyncTask<String, Void, TokenContent?>() {
    private val APPLICATION_X_WWW_FORM_URLENCODED = "application/x-www-form-urlencoded"
    private val CONTENT_TYPE = "Content-Type"

    private val CLIENT_ID = "client_id"
    private val CLIENT_SECRET = "client_secret"
    private val GRANT_TYPE_CODE = "authorization_code"
    private val CODE = "code"

    private val GRANT_TYPE = "grant_type"

    override fun onPostExecute(tokenContent: TokenContent?) {
        super.onPostExecute(tokenContent)
        presenter.onPostExecute(tokenContent)
    }

    override fun doInBackground(vararg authCodes: String): TokenContent? {
        // Only the first code is used; when execute gets none, the presenter receives null.
        if (authCodes.isEmpty()) return null
        try {
            return getUserToken(authCodes[0])
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    private fun getUserToken(authCode: String): TokenContent? {
        var urlConnection: HttpURLConnection? = null
        try {
            val sendDataMap = HashMap<String, String>().apply {
                put(GRANT_TYPE, GRANT_TYPE_CODE)
                put(CLIENT_ID, data.clientId)
                put(CLIENT_SECRET, data.clientSecret)
                put(CODE, authCode)
            }

            val headers = HashMap<String, String>().apply {
                put(CONTENT_TYPE, APPLICATION_X_WWW_FORM_URLENCODED)
            }

            val url = ServerConfig.authServerUrl + ServerConfig.tokenApi
            urlConnection = HttpURLConnectFactory().getHttpURLConnection(HttpURLConnectFactory.HttpMethod.POST, url, headers, sendDataMap)

            if (urlConnection.responseCode == HttpURLConnection.HTTP_OK) {
                return Gson().fromJson(InputStreamReader(urlConnection.inputStream), TokenContent::class.java)
            }
            // Any non-200 status ends up here and is caught in doInBackground, which turns it into
            // a null result.
            throw Exception()
        } catch (e: MalformedURLException) {
            return null
        } finally {
            // This runs after the return value has been built, so the body is fully read before
            // the connection closes.
            urlConnection?.disconnect()
        }
    }
}
