/*
 * Builds tree rows as TextViews. A leaf shows its name, and nodeText applies the padding, text
 * size and height from the config.
 */
package app.addon.tree

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import com.unnamed.b.atv.model.TreeNode

/** A leaf of the category tree: its name, which a tap opens. */
class TreeItemHolder(context: Context) : TreeNode.BaseNodeViewHolder<TreeItemHolder.Config>(context) {

    /** What the node shows; -1 keeps the text size and the height as they are. */
    open class Config(val name: String, val imageUrl: String?) {
        var fontSize = -1
        var itemHeight = -1
        var leftPadding = 0
    }

    override fun createNodeView(node: TreeNode, value: Config): View = nodeText(context, value.name, value)
}

/** The category's name as a row of the tree, sized by its config. */
internal fun nodeText(context: Context, text: String, config: TreeItemHolder.Config) = TextView(context).apply {
    this.text = text
    // Only the left padding is set, in pixels, and it indents the row.
    setPadding(config.leftPadding, 0, 0, 0)
    // Example: a fontSize of 14 gives 14 sp, while 0 or -1 keeps the default size. The height
    // works as a minimum, in pixels.
    if (config.fontSize > 0) setTextSize(TypedValue.COMPLEX_UNIT_SP, config.fontSize.toFloat())
    if (config.itemHeight > 0) minHeight = config.itemHeight
}
