/*
 * Subclasses unpack the untyped vararg arguments themselves to build a T.
 */
package factory

/**
 * Creates a repository from what it needs (a context, its API, its DAO), checked by type.
 */
abstract class RepositoryFactory<T> {
    abstract fun create(vararg args: Any): T
}
