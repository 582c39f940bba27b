package core.descriptors

/**
 * Filters out package fragments so they contribute no type parameters.
 */
object NotLocalPredicate : Function1<DeclarationDescriptor, Boolean> {
    override fun invoke(it: DeclarationDescriptor): Boolean = it !is PackageFragmentDescriptor
}
