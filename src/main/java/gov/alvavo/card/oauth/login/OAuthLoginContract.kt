/*
 * The presenter drives the login screen through View; the screen passes its bundle and each
 * navigated URL, and the token task passes its result, through Presenter.
 */
package gov.alvavo.card.oauth.login

import android.content.Intent
import android.os.Bundle
import gov.alvavo.card.account.authenticator.TokenContent

interface OAuthLoginContract {

    interface View {
        fun setReturnResult(intent: Intent)
        fun sendErrorData(msg: String)
        fun loadUrl(url: String)
        fun dismissWebView()
        fun showErrorDialog()
        fun finish()
    }

    interface Presenter {
        fun init(bundle: Bundle)
        fun onWebViewPageStarted(url: String?)
        fun onPostExecute(tokenContent: TokenContent?)
    }
}
