/*
 * Lists three notification kinds: push, deeplink and direct.
 */
package app.home

enum class NotificationType {
    PUSH, DEEPLINK, DIRECT
}
