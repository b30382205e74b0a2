/*
 * Lets callers start an activity for result and reach the host Activity whether they hold a
 * platform Fragment or an AndroidX Fragment. Each member checks supportFragment first and
 * otherwise falls back to fragment.
 */
package gov.alvavo.card.oauth.view

import android.app.Activity
import android.app.Fragment
import android.content.Intent

class FragmentWrapper {
    val fragment: Fragment?
    var supportFragment: androidx.fragment.app.Fragment? = null
        /**
         * The private setter means only the AndroidX constructor assigns this.
         */
        private set

    constructor(fragment: Fragment?) {
        this.fragment = fragment
    }

    constructor(supportFragment: androidx.fragment.app.Fragment) {
        this.fragment = null
        this.supportFragment = supportFragment
    }

    fun startActivityForResult(intent: Intent, requestCode: Int) {
        if (supportFragment != null) {
            supportFragment!!.startActivityForResult(intent, requestCode)
        } else {
            fragment!!.startActivityForResult(intent, requestCode)
        }
    }

    val activity: Activity
        get() = if (supportFragment != null) {
            supportFragment!!.activity!!
        } else {
            fragment!!.activity
        }
}
