/*
 * The kinds of rows the search results list holds, all sharing the PostItem base type.
 */
package searchresult

import com.qualaro.model.Product
import search.PostItem

/** The collection's image, above its products. */
class CollectionImageItem : PostItem() {
    /**
     * Defaults to empty until the caller sets it.
     */
    var collectionImageUrl: String = ""
}

/** The collection's description, above its products. */
class CollectionDescriptionItem : PostItem() {
    var collectionDescription: String = ""
}

/** One product found. */
class ProductItem : PostItem() {
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var product: Product
}

/** Shown when nothing was found. */
class EmptyItem : PostItem()
