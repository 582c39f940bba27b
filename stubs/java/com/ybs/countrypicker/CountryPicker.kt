// Stand-in for the country-picker library (not served here): a dialog listing the countries it is
// given, each with its dial code, that hands the chosen one to its listener.
package com.ybs.countrypicker

import android.app.Dialog
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/** A country: its ISO code, name, dial code ("+1") and flag drawable. */
data class Country(val code: String?, val name: String?, val dialCode: String?, val flag: Int)

fun interface CountryPickerListener {
    fun onSelectCountry(name: String?, code: String?, dialCode: String?, flagDrawableResID: Int)
}

class CountryPicker : DialogFragment() {
    private var listener: CountryPickerListener? = null
    /**
     * Starts empty, so without setCountriesList the dialog lists nothing, whereas the library
     * falls back to its full country list.
     */
    private var countries: List<Country> = emptyList()

    fun setListener(listener: CountryPickerListener) {
        this.listener = listener
    }

    fun setCountriesList(countries: List<Country>) {
        this.countries = countries
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val list = ListView(requireContext())
        list.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, countries.map { "${it.name} (${it.dialCode})" })
        list.setOnItemClickListener { _, _, position, _ ->
            countries[position].let { listener?.onSelectCountry(it.name, it.code, it.dialCode, it.flag) }
        }
        return AlertDialog.Builder(requireContext()).setTitle(arguments?.getString("title")).setView(list).create()
    }

    companion object {
        @JvmStatic
        fun newInstance(title: String) = CountryPicker().apply { arguments = Bundle().apply { putString("title", title) } }
    }
}
