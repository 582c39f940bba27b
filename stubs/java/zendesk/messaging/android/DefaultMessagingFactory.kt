// Stand-in for Zendesk's default messaging factory (the SDK isn't served here).
package zendesk.messaging.android

import zendesk.android.MessagingFactory

class DefaultMessagingFactory : MessagingFactory
