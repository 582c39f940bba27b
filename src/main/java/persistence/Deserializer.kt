/*
 * Declares the read side of storage as one method, generic in the model type T.
 */
package persistence

/**
 * Turns a stored string back into a model, or null when it can't.
 */
interface Deserializer<T> {
    fun deserialize(model: String): T?
}
