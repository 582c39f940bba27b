/*
 * Maps a declaration to its type parameters for flatMap. Any declaration that is not a
 * CallableDescriptor throws ClassCastException.
 */
package core.descriptors

object TypeParameterMapper : Function1<DeclarationDescriptor, Sequence<TypeParameterDescriptor>> {
    override fun invoke(declaration: DeclarationDescriptor): Sequence<TypeParameterDescriptor> {
        return (declaration as CallableDescriptor).typeParameters.asSequence()
    }
}
