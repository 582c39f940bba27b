/*
 * Each text change hands the box's text to ProductSearch, whose callback fills the suggestion list
 * with the returned products' names. The keyboard's search action, the button and a tapped
 * suggestion all end in openResults. The suggestions adapter is replaced on every answer rather
 * than updated.
 */
package com.qualaro.robin.activity

import android.content.Intent
import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.doAfterTextChanged
import app.home.ProductSearch
import com.foodwalas.R
import org.json.JSONObject

/**
 * The search screen: what is typed brings suggestions (ProductSearch, debounced); submitting it, or
 * tapping a suggestion, opens the results for that keyword.
 */
class SearchActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val box = EditText(this).apply { id = R.id.etSearch; hint = getString(R.string.search); imeOptions = EditorInfo.IME_ACTION_SEARCH; isSingleLine = true }
        val suggestions = ListView(this)
        val search = ProductSearch(object : ProductSearch.SearchCallback {
            override fun onResult(json: JSONObject) {
                // An answer with no products array leaves the previous suggestions in place.
                val products = json.optJSONArray("products") ?: return
                // A product without a name gives an empty string, which still becomes a row.
                val names = (0 until products.length()).map { products.getJSONObject(it).optString("name") }
                suggestions.adapter = ArrayAdapter(this@SearchActivity, android.R.layout.simple_list_item_1, names)
            }
        })
        box.doAfterTextChanged { search.search(it.toString()) }
        // Returns true only for the search action, which consumes it; other editor actions fall
        // through to the default handling.
        box.setOnEditorActionListener { _, action, _ -> (action == EditorInfo.IME_ACTION_SEARCH).also { if (it) openResults(box.text.toString()) } }
        // The adapter's items are the name strings, so a tapped suggestion searches for that name.
        suggestions.setOnItemClickListener { parent, _, position, _ -> openResults(parent.getItemAtPosition(position).toString()) }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(box)
            addView(Button(this@SearchActivity).apply { setText(R.string.search); setOnClickListener { openResults(box.text.toString()) } })
            addView(suggestions)
        })
    }

    /** The results for the keyword, as a search's (the saved-search alert shows for them). */
    private fun openResults(keyword: String) {
        startActivity(
            Intent(this, SearchResultsActivity::class.java).putExtra("keyword", keyword)
                .putExtra("toolbarTitle", keyword).putExtra("source", "SearchActivity")
        )
    }
}
