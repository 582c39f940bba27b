/*
 * A singleton predicate over declarations, usable wherever a DeclarationDescriptor-to-Boolean
 * function is expected.
 */
package core.descriptors

/**
 * True for callables only; used with takeWhile, it keeps the leading run of callables.
 */
object CallableDescriptorPredicate : Function1<DeclarationDescriptor, Boolean> {
    override fun invoke(it: DeclarationDescriptor): Boolean = it is CallableDescriptor
}
