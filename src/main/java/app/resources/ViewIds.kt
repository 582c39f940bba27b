package app.resources

import com.foodwalas.R

/** The ids of the views that the app's adapters look up. */
object ViewIds {
    val sortTitleText = R.id.sortTitleText
}
