package app.status

/**
 * Two provider kinds, BLYNK or DEFAULT, as plain enum constants.
 */
enum class ProviderType {
    BLYNK, DEFAULT
}
