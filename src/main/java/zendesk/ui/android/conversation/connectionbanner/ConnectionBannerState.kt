/*
 * Holds the connection banner's state, which defaults to Connected and is one of a closed set of
 * four states.
 */
package zendesk.ui.android.conversation.connectionbanner

data class ConnectionBannerState(val connectionState: ConnectionState = ConnectionState.Connected) {
    /**
     * Each state carries a fixed string value equal to its object name.
     */
    sealed class ConnectionState(val stateValue: String) {
        object Reconnecting : ConnectionState("Reconnecting")
        object Reconnected : ConnectionState("Reconnected")
        object Disconnected : ConnectionState("Disconnected")
        object Connected : ConnectionState("Connected")
    }
}
