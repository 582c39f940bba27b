package core.descriptors

// A typed key; its string form is its name.
class TypedName<T>(private val name: String) {
    /**
     * equals is not overridden, so two keys with the same name are still different keys.
     */
    override fun toString() = name
}
