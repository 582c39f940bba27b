/*
 * Describes a carousel cell action; equality also compares the private id and the listener.
 */
package zendesk.ui.android.conversation.carousel

data class CarouselCellAction(private val id: String, val text: String, val clickListener: (CarouselCellAction) -> Unit)
