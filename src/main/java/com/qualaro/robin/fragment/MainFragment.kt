/*
 * Hosts the account tab in R.id.frMain. onViewCreated either shows the account at once for a
 * signed-in customer or adds the login screen through loadFragment. After a login, showMyAccount
 * clears the child back stack, reveals the account views and starts two fetches, one for orders
 * and one for notifications. Each fetch fills its list only while the fragment still has a view,
 * and sends its errors to AppUtils.showError only while a context remains.
 */
package com.qualaro.robin.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.content.Intent
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import app.api.AppConfigParser
import app.home.AppUtils
import app.network.RetrofitProvider
import app.repository.MyOrdersRepository
import app.repository.NotificationRepository
import app.viewmodel.NotificationViewModel2
import app.viewmodel.OrderViewModel
import app.zenravan.PriceFormatter
import com.qualaro.robin.activity.CartActivity
import com.qualaro.robin.kotlin.data.network.MyOrdersApi
import com.qualaro.robin.kotlin.data.network.NotificationApi
import org.json.JSONArray
import org.json.JSONObject
import storage.CacheCleaner
import androidx.fragment.app.Fragment
import com.foodwalas.R
import com.qualaro.model.AppConstants
import com.qualaro.model.UserSession
import com.qualaro.robin.kotlin.ui.login.fragment.LoginFragmentKt

/**
 * The My Account tab: the login screen while nobody is signed in, then the signed-in customer's
 * account (in its plainest form: their name and e-mail, orders and notifications).
 */
class MainFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_main, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The login screen is added only when frMain is empty, so a restored view does not stack a
        // second login screen over the one the child fragment manager already restored.
        if (UserSession.getCurrentUser() != null) showMyAccount()
        else if (childFragmentManager.findFragmentById(R.id.frMain) == null)
            loadFragment(LoginFragmentKt.newInstance(AppConstants.BOTTOM_BAR_MY_ACCOUNT, this, true), AppConstants.BOTTOM_BAR_MY_ACCOUNT)
    }

    /** Shows a screen of the tab over the ones before it. */
    fun loadFragment(fragment: Fragment, source: String) {
        // Each call adds rather than replaces and records a back stack entry named by source, so
        // back returns to the screen below and showMyAccount can pop all the entries at once.
        childFragmentManager.beginTransaction().add(R.id.frMain, fragment, source).addToBackStack(source).commit()
    }

    fun showMyAccount() {
        // With nobody signed in this does nothing, and the login stack stays in place.
        val user = UserSession.getCurrentUser() ?: return
        // Popping the tab's back stack destroys its login screens (a plain remove would keep them, timers running).
        childFragmentManager.popBackStack(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE)
        // requireView throws before the view exists or after it is destroyed, so this must be
        // called while the view is up.
        requireView().findViewById<View>(R.id.llMyAccount).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvMyAccount).apply {
            text = getString(R.string.my_account_text, user.name, user.email)
            visibility = View.VISIBLE
        }
        showOrders(user)
        showNotifications()
    }

    /** The customer's orders; a tap re-orders one: its products still in stock go into the cart, which opens. */
    private fun showOrders(user: UserSession) {
        val orders = OrderViewModel(MyOrdersRepository.create(requireContext(), RetrofitProvider.createRetrofit().create(MyOrdersApi::class.java)))
        // The answer may arrive after the view is gone; the success branch then drops it.
        orders.fetchOrders(AppConstants.APP_ID, user.id, { list ->
            val view = view?.findViewById<ListView>(R.id.lvOrders) ?: return@fetchOrders
            view.adapter = ArrayAdapter(view.context, android.R.layout.simple_list_item_1,
                list.map { getString(R.string.order_line, it.id, PriceFormatter.formatAmount(it.totalPrice), it.itemCount) })
            // Positions index the same list the adapter was built from, so a tap maps to that
            // order's id.
            view.setOnItemClickListener { _, _, position, _ ->
                orders.reOrder(list[position].id, { body ->
                    val products = JSONObject(body.string()).optJSONArray("products") ?: JSONArray()
                    (0 until products.length()).map { products.getJSONObject(it) }.filter { it.optBoolean("available") }
                        .forEach { CacheCleaner.addToCart(AppConfigParser.parseProduct(it), user.userId, view.context) }
                    // Runs after every available product in the answer has been added; an answer
                    // without a products array adds nothing but still opens the cart.
                    startActivity(Intent(view.context, CartActivity::class.java))
                }, { AppUtils.showError(view.context, it) })
            }
        }, { context?.let { context -> AppUtils.showError(context, it) } })
    }

    /** The store's notifications since the app was first installed. */
    private fun showNotifications() {
        // firstInstallTime is in milliseconds and is sent as its decimal string, so 1234 becomes
        // "1234".
        val installed = requireContext().packageManager.getPackageInfo(requireContext().packageName, 0).firstInstallTime
        NotificationViewModel2(NotificationRepository.create(requireContext(), RetrofitProvider.createRetrofit().create(NotificationApi::class.java)))
            .fetchNotifications(installed.toString(), AppConstants.APP_ID, { answer ->
                val view = view?.findViewById<ListView>(R.id.lvNotifications) ?: return@fetchNotifications
                view.adapter = ArrayAdapter(view.context, android.R.layout.simple_list_item_1, answer.notifications.map { "${it.title}: ${it.message}" })
            }, { context?.let { context -> AppUtils.showError(context, it) } })
    }
}
