/*
 * On tapping the register button, builds a registration request from four trimmed fields, checks
 * it, and posts it through a new RegisterRepository. On success the response becomes the current
 * user, and the email and password are kept in preferences. The screen then closes, first opening
 * home when login_after is set.
 */
package com.qualaro.robin.kotlin.ui.register.activity

import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import app.network.RetrofitProvider
import app.preferences.PreferenceStore
import app.repository.RegisterRepository
import app.zenravan.UiUtils
import com.foodwalas.R
import com.qualaro.model.AppConstants
import com.qualaro.model.UserSession
import com.qualaro.robin.activity.HomeActivity
import com.qualaro.robin.kotlin.data.network.RegisterApi
import org.json.JSONObject
import request.VajroRegisterRequestBody

/**
 * Registers a customer with the store. Opened from the login screen; with "login_after" (the login
 * screen has closed) the new customer is signed in and goes home, else the login screen takes over again.
 */
class RegisterActivityKt : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        findViewById<android.view.View>(R.id.btnRegister).setOnClickListener { register() }
    }

    private fun text(id: Int) = findViewById<EditText>(id).text.toString().trim()

    private fun register() {
        val request = VajroRegisterRequestBody(
            AppConstants.APP_ID, text(R.id.etFirstName), text(R.id.etLastName), text(R.id.etEmail), text(R.id.etPassword)
        )
        // Only the email, through UiUtils.isValidEmail, and a non-empty password are checked; the
        // first and last names may be empty.
        if (!UiUtils.isValidEmail(request.email) || request.password.isEmpty()) {
            UiUtils.showToast(this, getString(R.string.fields_cant_empty_text))
            return
        }
        RegisterRepository.create(this, RetrofitProvider.createRetrofit().create(RegisterApi::class.java))
            .registerQualaro(request).enqueue({ error -> app.home.AppUtils.showError(this, error) }) { response ->
                UserSession.initCurrentUserForLogin(JSONObject(response.string()))
                PreferenceStore.put("USER EMAIL", request.email)
                PreferenceStore.put("USER PASSWORD", request.password)
                UiUtils.showToast(this, getString(R.string.register_success_message))
                // Without the flag only finish runs, which returns to whatever screen lies under
                // this one.
                if (intent.getBooleanExtra("login_after", false)) startActivity(Intent(this, HomeActivity::class.java))
                finish()
            }
    }
}
