package com.qualaro.robin.activity

import com.qualaro.robin.kotlin.ui.productlist.activity.ProductListActivity

/**
 * The products of a collection (categoryId or handle) or of a search (keyword), under toolbarTitle.
 */
class SearchResultsActivity : ProductListActivity()
