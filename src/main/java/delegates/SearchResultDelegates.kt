/*
 * Three adapter delegates for a List<PostItem>. Each claims a position by the class of its item
 * and builds its row view in code, or from a template for the empty state. The adapter asks
 * isForViewType, creates a holder per view type and binds it per position. RowHolder only keeps
 * the built view, so binding can cast back to it.
 */
package delegates

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import app.databinding.TemplateEmptyStateBinding
import app.zenravan.UiUtils
import com.bumptech.glide.Glide
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import search.PostItem
import searchresult.CollectionDescriptionItem
import searchresult.CollectionImageItem
import searchresult.EmptyItem

/*
 * The rows of the product list other than the product cards: the collection's image and
 * description above them, and the empty state when nothing was found.
 */

private class RowHolder<V : android.view.View>(val view: V) : RecyclerView.ViewHolder(view)

/** The collection's image, across the list. */
object ProductListAdapterHelper {
    @JvmStatic
    fun create(context: Context): AdapterDelegate<List<PostItem>> = object : AdapterDelegate<List<PostItem>>() {
        // Claims only CollectionImageItem rows; the casts in onBindViewHolder rely on this.
        override fun isForViewType(items: List<PostItem>, position: Int) = items[position] is CollectionImageItem
        override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = RowHolder(ImageView(context).apply {
            // With full width and wrapped height, adjustViewBounds makes the height follow the
            // image's aspect ratio.
            adjustViewBounds = true
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        })
        override fun onBindViewHolder(items: List<PostItem>, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
            // Glide loads into the recycled ImageView and replaces any earlier request on that
            // view.
            Glide.with(context).load((items[position] as CollectionImageItem).collectionImageUrl).into((holder as RowHolder<*>).view as ImageView)
        }
    }
}

/** The empty state: nothing was found. */
object BasicItemDelegate {
    @JvmStatic
    fun create(): AdapterDelegate<List<PostItem>> = object : AdapterDelegate<List<PostItem>>() {
        override fun isForViewType(items: List<PostItem>, position: Int) = items[position] is EmptyItem
        override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
            RowHolder(TemplateEmptyStateBinding.inflate(LayoutInflater.from(parent.context), parent, false).root)
        // Nothing to bind: the empty state's content comes from the template alone.
        override fun onBindViewHolder(items: List<PostItem>, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {}
    }
}

/** The collection's description, as the store wrote it (HTML). */
object ContextItemDelegate {
    @JvmStatic
    fun create(context: Context): AdapterDelegate<List<PostItem>> = object : AdapterDelegate<List<PostItem>>() {
        override fun isForViewType(items: List<PostItem>, position: Int) = items[position] is CollectionDescriptionItem
        override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = RowHolder(TextView(context).apply {
            // One padding value on all four sides, from UiUtils.dpToPx(12.0).
            val padding = UiUtils.dpToPx(12.0)
            setPadding(padding, padding, padding, padding)
        })
        // FROM_HTML_MODE_LEGACY separates block elements such as paragraphs with two newlines.
        // Links become spans, but nothing here makes them clickable.
        override fun onBindViewHolder(items: List<PostItem>, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
            ((holder as RowHolder<*>).view as TextView).text =
                HtmlCompat.fromHtml((items[position] as CollectionDescriptionItem).collectionDescription, HtmlCompat.FROM_HTML_MODE_LEGACY)
        }
    }
}
