/*
 * Returns true for any declaration except a constructor, so ordinary functions, properties and
 * classes pass.
 */
package core.descriptors

/**
 * Filters out constructors so they contribute no type parameters.
 */
object NotConstructorPredicate : Function1<DeclarationDescriptor, Boolean> {
    override fun invoke(it: DeclarationDescriptor): Boolean = it !is ConstructorDescriptor
}
