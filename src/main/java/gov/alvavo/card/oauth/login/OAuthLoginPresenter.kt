/*
 * Handles navigation during login. init builds the login data and loads the authorize page, and
 * each URL the WebView navigates to is checked for a code or an error. A code hides the page and
 * starts the token task. onPostExecute puts a received token into the result intent and then
 * finishes in every case.
 */
package gov.alvavo.card.oauth.login

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import gov.alvavo.card.account.authenticator.TokenContent

class OAuthLoginPresenter(val view: OAuthLoginContract.View) : OAuthLoginContract.Presenter {

    private lateinit var data : OAuthLoginData

    companion object {
        private const val TAG = "OAuthLoginPresenter"
        private const val TOKEN_CONTENT = "tokenContent"
    }

    override fun init(bundle: Bundle) {
        data = OAuthLoginData(bundle)
        view.loadUrl(data.oAuthUrl)
    }

    override fun onWebViewPageStarted(url: String?) {
        if (url != null) {
            if (url.startsWith(data.redirectUri) && url.contains("?code=")) {
                val code = Uri.parse(url).getQueryParameter("code")
                view.dismissWebView()
                GetUserTokenTask(this, data).execute(code)
            } else if (url.contains("error=access_denied")) {
                Log.d(TAG, "ACCESS_DENIED_HERE")
                view.sendErrorData("access_denied")
                view.showErrorDialog()
            } else if (url.contains("error=")) {
                Log.d(TAG, "error")
                // A URL ending "?error=invalid_scope&state=abc" yields "invalid_scope".
                val errorString = url.split("error=")[1].split("&")[0]
                view.sendErrorData(errorString)
            }
        }
    }

    override fun onPostExecute(tokenContent: TokenContent?) {
        tokenContent?.let {
            Log.d(TAG, "tokenContent received")
            val intent = Intent().apply { putExtra(TOKEN_CONTENT, it) }
            view.setReturnResult(intent)
        }
        view.finish()
    }
}
