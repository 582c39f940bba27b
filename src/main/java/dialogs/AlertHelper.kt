/*
 * Shows simple OK dialogs on an activity. It keeps one progress dialog in a companion field shared
 * by all callers, so showProgress and hideProgress pair up across the app.
 */
package dialogs

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog

/**
 * Plain alert dialogs with a title, a message and an OK button, and one shared progress dialog.
 */
class AlertHelper {
    @JvmOverloads
    fun showAlert(activity: Activity?, title: String, message: String, cancelable: Boolean = true) {
        // A null or finishing activity gets no dialog, rather than a window on an activity that is
        // going away.
        if (activity == null || activity.isFinishing) return
        AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(cancelable)
            .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }.show()
    }

    fun showMessage(activity: Activity?, title: String, message: String) = showAlert(activity, title, message)

    companion object {
        private var progress: Dialog? = null

        @JvmStatic
        fun showProgress(context: Context) {
            // Any earlier progress dialog is dismissed first, so at most one is ever tracked.
            hideProgress()
            progress = Dialog(context).apply {
                setContentView(ProgressBar(context))
                setCancelable(false)
                show()
            }
        }

        @JvmStatic
        fun hideProgress() {
            progress?.takeIf { it.isShowing }?.dismiss()
            progress = null
        }
    }
}
