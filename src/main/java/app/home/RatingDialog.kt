/*
 * Shows an app-rating prompt and remembers the user's answer in PreferenceStore. promptRating
 * decides whether to show the dialog, counting launches when it is called for a launch.
 * showRatingDialog builds the dialog from translated strings, falling back to resource strings.
 * The flags its buttons write are what promptRating later reads, through isRatingCompleted, to
 * decide whether to ask again.
 */
package app.home

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import app.zenravan.TranslationUtils
import com.foodwalas.R
import com.qualaro.model.AppConstants
import app.preferences.PreferenceStore
import translations.RatingAlertStrings

/**
 * Asks the user to rate the app. Every button writes "dontshowagain" and "APP VERSION" = "111";
 * rating or declining also writes "rating_completed", which with "dontshowagain" makes
 * promptRating skip the prompt for good.
 */
class RatingDialog {

    companion object {
        /**
         * Set once, when the companion object is first initialized.
         */
        private var appName = AppConstants.APP_NAME
        private var packageName = AppConstants.PACKAGE_NAME
    }

    /**
     * Rebuilt on every showRatingDialog call before it is passed to the builder.
     */
    private var message = ""

    private fun showRatingDialog(context: Context) {
        try {
            val builder = AlertDialog.Builder(context)

            message = TranslationUtils
                .translate(RatingAlertStrings.ratingMessage)

            // When the translation comes back empty, the message is built from two resource
            // strings around the app name, as label_rate_msg_1 + " " + name + " " +
            // label_rate_msg_2.
            if (message.isEmpty()) {
                message = context.getString(R.string.label_rate_msg_1) + " " + appName + " " +
                        context.getString(R.string.label_rate_msg_2)
            } else {
                // A translated message carries the app name as a {{APP_NAME}} placeholder, and
                // every occurrence is replaced here.
                message = message.replace("{{APP_NAME}}", appName)
            }

            val defaultTitle = context.getString(R.string.label_rate) + " " + appName

            builder.setTitle(
                TranslationUtils
                    .translateOr(RatingAlertStrings.title, defaultTitle)
            )
            builder.setMessage(message)
            builder.setIcon(R.mipmap.ic_launcher)

            val yesLabel = TranslationUtils
                .translateOr(
                    RatingAlertStrings.positiveLabel,
                    context.getString(R.string.alert_positive_yes)
                )
            builder.setPositiveButton(yesLabel) { dialog: DialogInterface, which: Int ->
                PreferenceStore.put("dontshowagain", true)
                PreferenceStore.put("rating_completed", true)
                PreferenceStore.put("APP VERSION", "111")
                try {
                    context.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + AppConstants.PACKAGE_NAME)
                        )
                    )
                } catch (anfe: ActivityNotFoundException) {
                    context.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + AppConstants.PACKAGE_NAME)
                        )
                    )
                }
            }

            val noLabel = TranslationUtils
                .translateOr(
                    RatingAlertStrings.negativeLabel,
                    context.getString(R.string.alert_no_thanks)
                )
            builder.setNegativeButton(noLabel) { dialog: DialogInterface, which: Int ->
                PreferenceStore.put("rating_completed", true)
                PreferenceStore.put("dontshowagain", true)
                PreferenceStore.put("APP VERSION", "111")
            }

            val laterLabel = TranslationUtils
                .translateOr(
                    RatingAlertStrings.neutralLabel,
                    context.getString(R.string.alert_remind_later)
                )
            // Remind-later does not set rating_completed, so the prompt comes back later.
            builder.setNeutralButton(laterLabel) { dialog: DialogInterface, which: Int ->

                PreferenceStore.put("dontshowagain", true)
                PreferenceStore.put("APP VERSION", "111")
            }

            val dialog = builder.create()
            // Not cancelable, so back or an outside tap cannot close the dialog; only one of the
            // three buttons can, and each records a choice.
            dialog.setCancelable(false)
            dialog.show()
        } catch (ex: Exception) {
            // Any failure while building or showing the dialog is printed and swallowed, so the
            // caller never sees it.
            ex.printStackTrace()
        }
    }




    fun promptRating(launch: Boolean, context: Context) {
        try {
            // Skips only when both flags are true. After remind-later only dontshowagain is set,
            // so this check fails and the prompt can return.
            if (PreferenceStore.get("dontshowagain", false)
                    .toString().toBoolean() && isRatingCompleted()
            ) {
                return
            }
            if (launch) {
                // The value is read through toString and then toLong; a value that is not a whole
                // number throws NumberFormatException, which the catch below handles, and no
                // dialog is shown.
                var launch_count =
                    PreferenceStore.get("launch_count", 0).toString().toLong()
                launch_count += 1
                PreferenceStore.put("launch_count", launch_count)
                if (PreferenceStore
                        .get("date_firstlaunch", 0)
                        .toString()
                        .toLong() == 0L
                ) {
                    // Written only while the stored value is still the default 0, that is, on the
                    // first counted launch; nothing in this class reads it.
                    PreferenceStore.put("date_firstlaunch", System.currentTimeMillis())
                }

                // The count is never reset, so the dialog shows from the second counted launch on:
                // 0 becomes 1 on the first launch (no dialog), 2 on the second (dialog) and 3 on
                // the third (dialog again).
                if (launch_count >= 2) {
                    showRatingDialog(context)
                }

            } else {
                // A call that is not for a launch shows the dialog at once and leaves the launch
                // count untouched.
                showRatingDialog(context)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun isRatingCompleted(): Boolean {
        // Completion is what the rate and no-thanks buttons record.
        return PreferenceStore.get("rating_completed", false).toString().toBoolean()
    }
}
