/*
 * Parameters for one product list request. cursor is a var, so the same request can be advanced
 * page by page.
 */
package com.qualaro.robin.kotlin.data.model.request

/**
 * What a product list shows: a collection, a search, a vendor or a handle (apiType and requstString),
 * sorted and filtered, from the page cursor on.
 */
data class PostRequest(
    val apiType: ApiType,
    val requstString: String,
    val sort: String = "",
    val filter: String? = null,
    val rootValue: String = "",
    var cursor: String = ""
)

/**
 * Decides what requstString names: a collection id, a search string, a vendor or a handle.
 */
enum class ApiType { BY_COLLECTION_ID, BY_SEARCH_STRING, BY_VENDOR, BY_HANDLE }
