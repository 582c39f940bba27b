/*
 * Builds a push form in code: title and message fields, Android and iOS checkboxes, and a send
 * button. On send, the view model checks the form with both checkbox states, then sends a
 * PushNotificationRequest made of the app id, title and message. Success shows the server's
 * message, or a fallback when it is null, and clears the fields. Failure shows the error's
 * message.
 */
package com.qualaro.robin.kotlin.ui.clientprofile.activity

import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import app.viewmodel.NotificationViewModel
import app.zenravan.UiUtils
import com.foodwalas.R
import com.google.android.material.textfield.TextInputEditText
import com.qualaro.model.AppConstants
import factory.ViewModelFactory
import request.PushNotificationRequest

/**
 * Sends a push notification (title and message) to the store's app users.
 */
class PushNotificationActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this activity, so the model outlives rotation along with the activity.
        val viewModel = ViewModelProvider(this, ViewModelFactory(this))[NotificationViewModel::class.java]
        val title = TextInputEditText(this).apply { setHint(R.string.push_title_hint) }
        val message = TextInputEditText(this).apply { setHint(R.string.push_message_hint) }
        val android = CheckBox(this).apply { setText(R.string.push_android_title); isChecked = true }
        val ios = CheckBox(this).apply { setText(R.string.push_ios_title) }
        val send = Button(this).apply { setText(R.string.push_send_title) }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(32, 32, 32, 32)
            listOf(title, message, android, ios, send).forEach { addView(it) }
        })
        send.setOnClickListener {
            // A failed check ends the click here, with no request sent.
            if (!viewModel.validatePushForm(title, message, android.isChecked, ios.isChecked, this)) return@setOnClickListener
            viewModel.sendPushNotification(
                PushNotificationRequest(AppConstants.APP_ID, title.text.toString(), message.text.toString()),
                { response ->
                    UiUtils.showToast(this, response.message ?: getString(R.string.push_sent_message))
                    // The fields are cleared only on success, so after a failure the text stays
                    // for another try.
                    title.text = null
                    message.text = null
                },
                { error -> UiUtils.showToast(this, error.message.toString()) }
            )
        }
    }
}
