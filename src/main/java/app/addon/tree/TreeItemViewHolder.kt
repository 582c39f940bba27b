/*
 * Remembers the name and row when the node view is built, so toggle can rewrite the marker without
 * rebuilding the view.
 */
package app.addon.tree

import android.content.Context
import android.view.View
import android.widget.TextView
import com.unnamed.b.atv.model.TreeNode

/** A category of the tree with sub-categories: its name, marked open or closed; a tap opens or closes it. */
class TreeItemViewHolder(context: Context) : TreeNode.BaseNodeViewHolder<TreeItemHolder.Config>(context) {

    /** The same settings as a leaf's. */
    class Config(name: String, imageUrl: String?) : TreeItemHolder.Config(name, imageUrl)

    private lateinit var name: String
    private lateinit var row: TextView

    /**
     * Must run before toggle, which reads both lateinit fields.
     */
    override fun createNodeView(node: TreeNode, value: TreeItemHolder.Config): View {
        name = value.name
        row = nodeText(context, "+ $name", value)
        return row
    }

    override fun toggle(active: Boolean) {
        // An active node shows "- name", an inactive one "+ name".
        row.text = (if (active) "- " else "+ ") + name
    }
}
