/*
 * Links the view's six OTP boxes in the order of the id list. A text watcher moves focus forward
 * when a box gets a character, and a key listener moves focus back when delete is pressed in an
 * empty box.
 */
package otp

import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import com.foodwalas.R

/** The six OTP boxes: a digit moves on to the next box, delete in an empty box goes back one. */
class OtpInputHandler(view: View) {
    init {
        val boxes = listOf(R.id.etOtp1, R.id.etOtp2, R.id.etOtp3, R.id.etOtp4, R.id.etOtp5, R.id.etOtp6)
            .map { view.findViewById<EditText>(it) }
        boxes.forEachIndexed { index, box ->
            box.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // Focus moves only when the box holds exactly one character; the last box has
                    // no next box, so getOrNull gives null and focus stays where it is.
                    if (s?.length == 1) boxes.getOrNull(index + 1)?.requestFocus()
                }
            })
            box.setOnKeyListener { _, keyCode, event ->
                val back = keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN && box.text.isEmpty() && index > 0
                if (back) boxes[index - 1].requestFocus()
                // Returning true consumes the delete only when focus moved; otherwise the box
                // handles the key as usual.
                back
            }
        }
    }
}
