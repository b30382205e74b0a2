/*
 * A button that requests an access token from TokenManager on each click, using its scopes,
 * redirectUri and applicationSecret. The init block installs an internal click listener, and any
 * listener a caller sets is stored so it runs before the token request. The host Activity and the
 * optional fragment from setFragment are also passed along.
 */
package gov.alvavo.card.oauth.view

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatButton

import gov.alvavo.card.oauth.TokenManager

class TaipeiCardLoginButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatButton(context, attrs, defStyleAttr) {
    private val tokenManager: TokenManager = TokenManager()
    private var fragmentWrapper: FragmentWrapper? = null

    var scopes: Array<String>? = null
    private val defaultScope = "public_profile"
    private var userOnClickListener: OnClickListener? = null

    var redirectUri: String = "your://redirect"

    var applicationSecret: String? = null
    fun setFragment(fragment: Fragment) {
        fragmentWrapper = FragmentWrapper(fragment)
    }

    fun setFragment(fragment: androidx.fragment.app.Fragment) {
        fragmentWrapper = FragmentWrapper(fragment)
    }

    /**
     * This overrides the setter so the internal listener is never replaced; the caller's listener
     * is only stored here.
     */
    override fun setOnClickListener(onClickListener: OnClickListener) {
        userOnClickListener = onClickListener
    }

    private val onClickListener = OnClickListener { view ->
        userOnClickListener?.onClick(view)
        if (scopes == null) {
            // The default one-entry array stays in scopes, so later clicks reuse it.
            scopes = arrayOf(defaultScope)
        }
        tokenManager.getAccessToken(activity, fragmentWrapper, scopes!!, redirectUri, applicationSecret)
    }

    // Unwraps the view's context until an Activity is found
    private val activity: Activity?
        get() {
            var context = context
            // A context that is neither an Activity nor a ContextWrapper ends the loop, and the
            // getter then returns null.
            while (context !is Activity && context is ContextWrapper) {
                context = context.baseContext
            }
            return if (context is Activity) {
                context
            } else null
        }

    init {
        // This calls super because the overridden setter would only store the listener and never
        // register it.
        super.setOnClickListener(onClickListener)
    }
}
