package com.qualaro.robin.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.foodwalas.R
import com.qualaro.model.AppConstants
import com.qualaro.model.UserSession
import com.qualaro.robin.kotlin.ui.login.fragment.LoginFragmentKt

/**
 * The My Account tab: the login screen while nobody is signed in, then the signed-in customer's
 * account (in its plainest form, their name and e-mail).
 */
class MainFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_main, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (UserSession.getCurrentUser() != null) showMyAccount()
        else loadFragment(LoginFragmentKt.newInstance(AppConstants.BOTTOM_BAR_MY_ACCOUNT, this, true), AppConstants.BOTTOM_BAR_MY_ACCOUNT)
    }

    /** Shows a screen of the tab over the ones before it. */
    fun loadFragment(fragment: Fragment, source: String) {
        childFragmentManager.beginTransaction().add(R.id.frMain, fragment, source).addToBackStack(source).commit()
    }

    fun showMyAccount() {
        val user = UserSession.getCurrentUser() ?: return
        // Popping the tab's back stack destroys its login screens (a plain remove would keep them, timers running).
        childFragmentManager.popBackStack(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE)
        requireView().findViewById<TextView>(R.id.tvMyAccount).apply {
            text = getString(R.string.my_account_text, user.name, user.email)
            visibility = View.VISIBLE
        }
    }
}
