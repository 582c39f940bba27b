/*
 * One shared AlertDialog slot; @JvmStatic gives Java static getDialog and setDialog.
 */
package engagement

import androidx.appcompat.app.AlertDialog

/** The progress dialog shown while a sign-in runs, kept so that it can be dismissed later. */
object ProgressDialogHolder {
    @JvmStatic
    var dialog: AlertDialog? = null
}
