/*
 * Hosts the login page in a WebView and serves as the presenter's view. When the launching intent
 * has no extras, onCreate finishes at once. Otherwise it builds the presenter, whose init loads
 * the authorize URL, then configures the WebView and sends every navigation to the presenter. The
 * presenter calls back to hide the page, set the result and finish. The caller gets either
 * RESULT_OK with the token intent or RESULT_ERROR with an error extra.
 */
package gov.alvavo.card.oauth.login

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import gov.alvavo.card.oauth.R

class OAuthLoginActivity : AppCompatActivity(), OAuthLoginContract.View {
    private lateinit var presenter: OAuthLoginContract.Presenter
    /**
     * Looked up with findViewById on every access rather than stored.
     */
    private val webView: WebView get() = findViewById(R.id.webView)
    private val noCacheHeaders = HashMap<String, String>(2)

    private val RESULT_ERROR = 1200 // 使用者取消登入，或是其他錯誤

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_oauth_login)

        val bundle = intent.extras
        if (bundle == null) {
            finish()
            return
        }

        supportActionBar?.hide()

        presenter = OAuthLoginPresenter(this).also { it.init(bundle) }
        setWebView()

        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
            }

            // Returning false lets the WebView load the URL itself; the presenter only inspects
            // it, here alone: a code is handed to the token task once (it is good for one trade).
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                presenter.onWebViewPageStarted(url)
                return false
            }
        }
    }

    override fun setReturnResult(intent: Intent) {
        setResult(Activity.RESULT_OK, intent)
    }

    override fun sendErrorData(msg: String) {
        // Replaces the intent with an empty one, so the result carries only the error extra.
        setIntent(Intent())
        intent.putExtra("error", msg)
        setResult(RESULT_ERROR, intent)
        finish()
    }

    override fun loadUrl(url: String) {
        webView.loadUrl(url, noCacheHeaders)
    }

    override fun dismissWebView() {
        // Once the code is captured, the page is hidden and its cache and cookies are wiped.
        webView.visibility = View.GONE
        webView.clearCache(true)
        CookieManager.getInstance().removeAllCookie()
    }

    override fun showErrorDialog() {
    }

    private fun setWebView() {
        // Clears cached pages and cookies and turns off saving of passwords and form data, so an
        // earlier session is not reused.
        webView.clearCache(true)
        webView.settings.setAppCacheMaxSize(1)
        webView.settings.setAppCacheEnabled(false)
        webView.settings.javaScriptEnabled = true

        webView.settings.savePassword = false
        webView.settings.saveFormData = false
        CookieManager.getInstance().removeAllCookie()
    }
}
