/*
 * Builds an immutable rendering of the load-more row, holding a retry callback and a state, from a
 * mutable Builder. toBuilder copies the current rendering's fields into a new Builder. Its setters
 * change those fields and build makes a new rendering. Until onRetryClicked is called, the
 * callback only logs a warning.
 */
package zendesk.ui.android.conversation.messageloadmore

import zendesk.logger.Logger

class MessageLoadMoreRendering constructor(builder: Builder) {
    internal val onRetryClicked = builder.onRetryClicked
    internal val state = builder.state

    /**
     * @suppress
     */
    constructor() : this(Builder())

    /**
     * @suppress
     */
    fun toBuilder() = Builder(this)

    /**
     * @suppress
     */
    class Builder internal constructor() {
        // This default stays in place until onRetryClicked replaces it.
        internal var onRetryClicked: () -> Unit = {
            Logger.w(LOG_TAG, "MessageLoadMoreRendering#onRetryClicked == null")
        }
        internal var state = MessageLoadMoreState()

        /**
         * @suppress
         */
        internal constructor(rendering: MessageLoadMoreRendering) : this() {
            // Both fields are copied so that a rebuilt rendering keeps whatever the caller leaves
            // unchanged.
            onRetryClicked = rendering.onRetryClicked
            state = rendering.state
        }

        /**
         * @suppress
         */
        fun onRetryClicked(onRetryClicked: () -> Unit): Builder {
            this.onRetryClicked = onRetryClicked
            return this
        }

        /**
         * @suppress
         */
        fun state(stateUpdate: (MessageLoadMoreState) -> MessageLoadMoreState): Builder {
            // The lambda receives the current state and its result replaces it, so repeated calls
            // build on one another.
            state = stateUpdate(state)
            return this
        }

        /**
         * @suppress
         */
        fun build() = MessageLoadMoreRendering(this)
    }

    private companion object {
        private const val LOG_TAG = "MessageLoadMoreRendering"
    }
}
