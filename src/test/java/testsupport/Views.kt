package testsupport

import android.view.View
import android.view.ViewGroup

/** The first view of the tree under [view] (itself included) that matches, depth first. */
fun findView(view: View, match: (View) -> Boolean): View? =
    if (match(view)) view else (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { findView(g.getChildAt(it), match) } }
