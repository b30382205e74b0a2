/*
 * Stores OAuth tokens in SecurePreferences and tells registered listeners about login results and
 * token invalidation. The one shared instance from getInstance must be given init before any token
 * method, because the preferences are created there. onActivityResult turns the login screen's
 * result into stored tokens plus success callbacks, or into error callbacks. invalidateToken wipes
 * the stored values and calls every registered TokenEvent. Listeners sit in two maps keyed by a
 * name the caller picks, so registering the same name again replaces the earlier listener.
 */
package gov.alvavo.card.oauth

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import com.securepreferences.SecurePreferences
import gov.alvavo.card.account.authenticator.TokenContent
import gov.alvavo.card.oauth.event.Error
import gov.alvavo.card.oauth.event.Success
import gov.alvavo.card.oauth.event.TokenEvent
import java.util.HashMap

class TaipeiCardOAuthClient private constructor() {

    private var context: Context? = null
    private lateinit var sharedPreferences: SharedPreferences
    // The stored expiry time is moved one day ahead of the real one
    private val ADVANCE = (24 * 60 * 60 * 1000).toLong()
    private val RESULT_ERROR = 1200

    private val registerMap = HashMap<String, Register>()
    private val registerTokenEventMap = HashMap<String, TokenEvent?>()

    /**
     * The singleton keeps this context for the whole process, so an Activity is refused. Calling a
     * token method before init throws UninitializedPropertyAccessException from the lateinit
     * field.
     */
    fun init(context: Context) {
        if (context is Activity) {
            throw RuntimeException("context is activity")
        }
        this.context = context
        this.sharedPreferences = SecurePreferences(context)
    }

    fun registerLoginEvent(registerName: String, success: Success?, error: Error?) {
        registerMap[registerName] = Register(success, error)
    }

    fun getAccessToken() : String{
        // Returns an empty string when nothing has been stored, or after invalidateToken has
        // cleared the preferences.
        return sharedPreferences.getString("accessToken", "")?:""
    }

    fun onActivityResult(resultCode: Int, data: Intent?) {
        if(resultCode == Activity.RESULT_OK && data != null) {
            val bundle = data.extras
            if(bundle != null) {
                // The result must carry a TokenContent under tokenContent, or this cast throws.
                val tokenContent = bundle.getSerializable("tokenContent") as TokenContent
                val editor = sharedPreferences.edit()
                // An empty access token returns before apply, so nothing is saved and no success
                // callback runs.
                if(tokenContent.accessToken.isNullOrEmpty()) return

                editor.putString("accessToken", tokenContent.accessToken)
                editor.putString("refreshToken", tokenContent.refreshToken)

                // expiresIn is in seconds. With 604800 (seven days), the stored time is now plus
                // six days, in milliseconds.
                val expiresTime = System.currentTimeMillis() + tokenContent.expiresIn * 1000 - ADVANCE
                editor.putLong("expiresIn", expiresTime)

                editor.putString("tokenType", tokenContent.tokenType)
                editor.apply()

                registerMap.values.map { it.success }.forEach {
                    it?.success()
                }
            }
        } else if(resultCode == RESULT_ERROR && data != null) {
            val bundle: Bundle? = data.extras
            var errorMsg = ""
            // A bundle with no error key yields "Login Error", and a missing bundle yields an
            // empty message. Each registered error callback then receives the message along with a
            // new Exception carrying the same text.
            errorMsg = if(bundle != null){
                bundle.getString("error", "Login Error")
            } else ""
            registerMap.values.map { it.error }.forEach {
                it?.error(errorMsg, Exception(errorMsg))
            }
        }
    }

    fun registerLoginEventKotlin(registerName: String, loginSuccessMethod: () -> Unit, loginErrorMethod: (String?, Exception?) -> Unit) {
        registerLoginEvent(registerName,  object : Success {
            override fun success() {
                loginSuccessMethod.invoke()
            }
        }, object : Error {
            override fun error(errorText: String, exception: Exception?) {
                loginErrorMethod.invoke(errorText, exception)
            }
        })
    }

    fun unregisterLoginEvent(registerName: String) {
        registerMap.remove(registerName)
    }

    fun unregisterTokenEvent(registerName: String) {
        registerTokenEventMap.remove(registerName)
    }

    fun registerTokenEvent(registerName: String, tokenEvent: TokenEvent?) {
        registerTokenEventMap[registerName] = tokenEvent
    }

    fun invalidateToken() {
        // clear removes every key, refresh token and expiry included, not just the access token.
        sharedPreferences.edit().clear().apply()
        registerTokenEventMap.values.forEach {
            it?.onInvalidateToken()
        }
    }

    class Register(val success: Success?, val error: Error?)

    companion object {
        private val INSTANCE: TaipeiCardOAuthClient = TaipeiCardOAuthClient()

        private const val TAG = "TaipeiCardOAuthClient"
        private const val ACTION = "gov.taipeicard.OAUTH_LOGIN"
        const val OAUTH = 12345

        @JvmStatic
        fun getInstance() : TaipeiCardOAuthClient {
            return INSTANCE
        }
    }
}
