/*
 * Builds an expandable category tree with the AndroidTreeView library from a Category list and a
 * JSON style config. buildTreeView creates the root and calls addNodes, which recurses through
 * childArray. Categories with children become toggleable group nodes, and those without children
 * become leaf nodes. Group clicks go through onNodeToggled, which uses the builder's
 * expandedNodeList to keep a single chain of open nodes expanded. Leaf clicks collapse the tree,
 * open the category through ActivityNavigator and log a view_subcollection analytics event; the
 * context passed in must be an Activity, because the leaf click casts it.
 */
package app.addon.adapters

import android.app.Activity
import android.content.Context
import app.addon.tree.TreeItemHolder
import app.addon.tree.TreeItemViewHolder
import app.zenravan.ActivityNavigator
import app.analytics2.Analytics2
import com.foodwalas.R
import com.unnamed.b.atv.model.TreeNode
import com.unnamed.b.atv.view.AndroidTreeView
import com.qualaro.model.AddonOptionData
import com.qualaro.model.AppConstants
import com.qualaro.model.Category
import com.qualaro.robin.kotlin.appMonitor as errorLogger
import org.json.JSONObject
import java.util.ArrayList

class TreeViewBuilder {
    /**
     * Shared by every group node's click listener created by this instance, so two trees built
     * from one builder would share a single list of open nodes.
     */
    private val expandedNodeList = ArrayList<TreeNode>()

    private fun addNodes(
        treeView: AndroidTreeView,
        mContext: Context,
        parent: TreeNode,
        childList: List<Category>,
        context: Context,
        joConfig: JSONObject
    ) {
        // When a key is missing, the -1 defaults are passed on unchanged and leftPadding stays 0.
        // The config is read again at every level of recursion, and if a key holds a non-integer,
        // the error is logged and the keys read before it keep their values.
        var fontSize = -1
        var itemHeight = -1
        var leftPadding = 0

        var childItemHeight = -1
        try {
            if (joConfig.has("fontSize")) {
                fontSize = joConfig.getInt("fontSize")
            }
            if (joConfig.has("item_height")) {
                itemHeight = joConfig.getInt("item_height")
            }
            if (joConfig.has("left_padding")) {
                leftPadding = joConfig.getInt("left_padding")
            }
            if (joConfig.has("child_item_height")) {
                childItemHeight = joConfig.getInt("child_item_height")
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            errorLogger.logException(ex,false)
        }

        for (i in childList.indices) {
            val category = childList[i]
            // A category with any child becomes a group node and recurses first, so its subtree is
            // complete before it is added to the parent.
            if (category.childArray.size > 0) {
                val config = TreeItemViewHolder.Config(category.name, category?.imageUrl)
                config.fontSize = fontSize
                config.itemHeight = itemHeight
                config.leftPadding = leftPadding
                val child = TreeNode(config).setViewHolder(TreeItemViewHolder(context))
                addNodes(treeView, mContext, child, category.childArray, context, joConfig)
                // The listener receives this builder, so onNodeToggled can update the shared
                // expandedNodeList.
                child.setClickListener { node, value ->
                    TreeViewBuilder.onNodeToggled(this,
                        treeView,
                        node,
                        value
                    )
                }
                parent.addChild(child)
            } else {
                val config = TreeItemHolder.Config(category.name, category?.imageUrl)
                config.fontSize = fontSize
                config.itemHeight = itemHeight
                // Leaves only: a positive child_item_height overrides item_height, so item_height
                // 40 with child_item_height 30 gives 30, while 0 or a missing key keeps 40.
                if (childItemHeight > 0) {
                    config.itemHeight = childItemHeight
                }
                config.leftPadding = leftPadding
                val child = TreeNode(config).setViewHolder(TreeItemHolder(context))
                parent.addChild(child)
                // Captures this leaf's own category, so the click opens exactly that category.
                child.setClickListener { node, value ->
                    TreeViewBuilder.onChildClicked(treeView,
                        category,
                        context,
                        mContext,
                        node,
                        value
                    )
                }
            }
        }
    }


    fun buildTreeView(
        context: Context,
        categories: List<Category>,
        config: JSONObject
    ): AndroidTreeView? {
        // The returned view is never null; if creating the root or the rooted view throws, the
        // caller gets this rootless view.
        var treeView = AndroidTreeView(context)

        try {
            val root = TreeNode.root()


            // Replaced with a view built on the root, so the nodes that addNodes attaches appear
            // in it.
            treeView = AndroidTreeView(context, root)
            treeView.setDefaultAnimation(true)
            treeView.setDefaultContainerStyle(R.style.TreeNodeStyleCustom)


            // The same context fills both context parameters of addNodes.
            addNodes(treeView, context, root, categories, context, config)
        } catch (ex: Exception) {
            errorLogger.logException(ex,false)
            ex.printStackTrace()
        }
        return treeView

    }

    companion object {
        /**
         * Keeps expandedNodeList as the chain of open nodes. Opening a top-level node (level 1)
         * collapses every other open top-level node and resets the list. Opening a deeper node
         * collapses the last recorded node when that node is not its parent.
         */
        private fun onNodeToggled(
            builder: TreeViewBuilder,
            treeView: AndroidTreeView,
            node: TreeNode,
            value: Any
        ) {
            // A node reported as expanded is only dropped from the list; no other node is
            // collapsed.
            if (node.isExpanded) {
                if (builder.expandedNodeList.contains(node))
                    builder.expandedNodeList.remove(node)
                return
            }
            // Worked example: with [A at level 1, B at level 2 under A], opening C, another
            // level-2 child of A, collapses B because C's parent A is not B, leaving [A, C];
            // opening a level-1 node D then collapses A, clears the list and leaves [D].
            if (builder.expandedNodeList.size > 0) {
                if (node.level == 1) {
                    for (n in builder.expandedNodeList) {
                        if (n.level == 1)
                            treeView.collapseNode(n)
                    }
                    builder.expandedNodeList.clear()
                } else {
                    val parent = builder.expandedNodeList[builder.expandedNodeList.size - 1]
                    // A node whose parent is the last recorded node opens deeper in the same
                    // chain, so nothing is collapsed.
                    if (node.parent != null && node.parent !== parent) {
                        treeView.collapseNode(parent)
                        builder.expandedNodeList.remove(parent)
                    }
                }
            }
            builder.expandedNodeList.add(node)
        }

        private fun onChildClicked(
            treeView: AndroidTreeView,
            childCategory: Category,
            mContext: Context,
            context: Context,
            node: TreeNode,
            value: Any
        ) {
            treeView.collapseAll()
            val optionData = AddonOptionData()
            optionData.setName(childCategory.name)
            optionData.setType(childCategory.type)
            optionData.setValue(childCategory?.value)
            optionData.setImageUrl(childCategory?.imageUrl)

            // Throws ClassCastException unless the context given to buildTreeView is an Activity.
            ActivityNavigator.openDynamicObject(mContext as Activity, mContext, optionData, "Category Tree")
            val mJsonParams = JSONObject()
            // A null imageUrl leaves the image key out, since JSONObject.put with a null value
            // removes the mapping; on any JSON failure, the event is still sent with the fields
            // put before it.
            try {
                mJsonParams.put("Name", childCategory.name)
                mJsonParams.put("image", childCategory?.imageUrl)
                mJsonParams.put("Category ID", childCategory.categoryId)
                mJsonParams.put("App Name", AppConstants.APP_NAME)
            } catch (ex: Exception) {
                errorLogger.logException(ex,false)
                ex.printStackTrace()
            }
            Analytics2.logJson("view_subcollection", mJsonParams, tracking.LogLevel.INFO)
        }
    }


}
