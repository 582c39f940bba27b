package dialogs

import android.app.Activity
import androidx.appcompat.app.AlertDialog

/**
 * Plain alert dialogs with a title, a message and an OK button.
 */
class AlertHelper {
    fun showAlert(activity: Activity, title: String, message: String) {
        if (activity.isFinishing) return
        AlertDialog.Builder(activity).setTitle(title).setMessage(message)
            .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }.show()
    }

    fun showMessage(activity: Activity, title: String, message: String) = showAlert(activity, title, message)
}
