// Stand-in for the Zendesk UI's load-more state (Zendesk's SDK isn't served here): what the "load more" row shows.
package zendesk.ui.android.conversation.messageloadmore

data class MessageLoadMoreState(val failedToLoad: Boolean = false)
