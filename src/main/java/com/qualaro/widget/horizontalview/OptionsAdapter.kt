/*
 * Builds each option row fresh on every getView call, ignoring convertView: the option's name,
 * then a horizontal run of value labels. A value counts as chosen when it is the option's single
 * selected value or is in its selected set. Chosen values get the buy-button colour, and
 * out-of-stock values are faded. Unless readOnly, a tap calls the registered listener and redraws
 * the list. The tap never changes the option itself, so the listener must store the choice for the
 * redraw to show it.
 */
package com.qualaro.widget.horizontalview

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.TextView
import app.zenravan.UiUtils
import com.foodwalas.R
import com.qualaro.model.AppConstants
import com.qualaro.model.OptionValue
import com.qualaro.model.Product
import com.qualaro.model.ProductOption
import org.json.JSONObject

/**
 * The product's options, one row each: its name above its values. Tapping a value chooses it (a
 * checkbox option toggles it) and reports the option, the value, the row, the chosen values of a
 * checkbox option joined by ", " and how many they are.
 */
class OptionsAdapter(
    private val context: Context,
    private val product: Product,
    private val readOnly: Boolean,
    private val attributes: JSONObject,
    private val colorKey: String,
    private val source: String,
) : BaseAdapter() {
    private var onOptionSelected: ((ProductOption?, OptionValue?, Int, String?, Int) -> Unit)? = null

    fun setOnOptionSelected(listener: (option: ProductOption?, value: OptionValue?, pos: Int, combo: String?, appliedCount: Int) -> Unit) {
        onOptionSelected = listener
    }

    override fun getCount() = product.options.size

    override fun getItem(position: Int) = product.options[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val option = product.options[position]
        val row = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        row.addView(TextView(context).apply { text = option.name })
        val values = LinearLayout(context)
        row.addView(values)
        for (value in option.values) {
            // Both fields are checked, so single-choice and checkbox options share the same test.
            val chosen = option.selectedOptionValue == value || value in option.selectedOptionValues
            values.addView(TextView(context).apply {
                text = value.name
                val padding = UiUtils.dpToPx(10.0)
                setPadding(padding, padding / 2, padding, padding / 2)
                setBackgroundResource(R.drawable.thin_gray_border)
                // Replaces the border drawable that was set just above.
                if (chosen) setBackgroundColor(Color.parseColor(AppConstants.BUY_BUTTON_COLOR))
                if (!value.isStockAvailable) alpha = 0.5f
                if (!readOnly) setOnClickListener {
                    if (option.type.equals("checkbox", ignoreCase = true)) {
                        // This is the set the option would have after the tap: the value is
                        // removed if already checked and added otherwise. For example, checked
                        // {Red, Blue} and a tap on Blue reports "Red" and 1.
                        val checked = option.selectedOptionValues.toSet() xor value
                        onOptionSelected?.invoke(option, value, position, checked.joinToString(", ") { it.name }, checked.size)
                    } else {
                        // A single-choice option always reports a count of 1 and no joined text.
                        onOptionSelected?.invoke(option, value, position, null, 1)
                    }
                    notifyDataSetChanged()
                }
            })
        }
        return row
    }

    private infix fun Set<OptionValue>.xor(value: OptionValue) = if (value in this) this - value else this + value
}
