/*
 * Splits type arguments and gathers type parameters for classifiers that are nested in classes or
 * callables. getTypeArgumentSubstitution walks outward through inner classes, giving each level
 * its slice of the argument list. getAllTypeParameters appends wrapped parameters from the
 * enclosing callables and the enclosing class.
 */
package core.descriptors

import kotlin.reflect.jvm.internal.impl.types.KotlinType

/**
 * Splits the type arguments of `this` type between its classifier and the classifiers
 * it is inner to, innermost first.
 */
fun KotlinType.getTypeArgumentSubstitution(): TypeArgumentsMapping? {
    val classifier = constructor.declarationDescriptor
    // The offset starts at 0, so the innermost classifier's arguments come first.
    return buildTypeArgumentsMapping(this, classifier as? ClassifierDescriptorWithTypeParameters, 0)
}

private fun buildTypeArgumentsMapping(
    type: KotlinType,
    descriptor: ClassifierDescriptorWithTypeParameters?,
    parentCount: Int
): TypeArgumentsMapping? {
    // A missing classifier ends the chain with null.
    if (descriptor == null || kotlin.reflect.jvm.internal.impl.types.w_2.r(descriptor)) return null

    val typeParametersCount = descriptor.declaredTypeParameters.size

    return when {
        // A non-inner classifier takes every argument from parentCount onward and ends the chain.
        !descriptor.isInner -> {
            // The result of this check on a count mismatch is not used.
            if (parentCount + typeParametersCount != type.arguments.size) {
                dg.d_2.E(descriptor)
            }
            // Leave only type parameters.
            TypeArgumentsMapping(
                descriptor,
                type.arguments.subList(parentCount, type.arguments.size),
                null
            )
        }
        else -> {
            // Leave only type parameters.
            val adjustedArgumentsList = type.arguments.subList(parentCount, parentCount + typeParametersCount)
            val classOwner = descriptor.containingDeclaration as? ClassifierDescriptorWithTypeParameters

            // For example, an inner class with 1 parameter inside a class with 2, given arguments
            // [A, B, C], gets [A]; the outer level starts at 1 and gets [B, C].
            TypeArgumentsMapping(
                descriptor,
                adjustedArgumentsList,
                buildTypeArgumentsMapping(type, classOwner, parentCount + typeParametersCount)
            )
        }
    }
}

fun ClassifierDescriptorWithTypeParameters.getAllTypeParameters(): List<TypeParameterDescriptor> {
    val ownTypeParameters = declaredTypeParameters

    // A classifier that is neither inner nor declared inside a callable has only its own
    // parameters.
    if (!isInner && containingDeclaration !is CallableDescriptor) return ownTypeParameters

    // Type parameters of the callables this declaration is nested in.
    val typeConstructorParameters = hg.a_2.m(this)
        .takeWhile(CallableDescriptorPredicate)
        .filter(NotConstructorPredicate)
        .flatMap(TypeParameterMapper)
        .toList()

    // Only the first ClassDescriptor found is used; if there is none, the list is empty.
    val containingClassTypeConstructorParameters = hg.a_2.m(this)
        .filterIsInstance<ClassDescriptor>()
        .firstOrNull()
        ?.typeConstructor
        ?.parameters ?: emptyList()

    if (typeConstructorParameters.isEmpty() && containingClassTypeConstructorParameters.isEmpty()) return declaredTypeParameters

    // Each extra parameter is wrapped with the same own-parameter count, for example 2 for a
    // classifier declaring two parameters.
    val additionalParameters = (typeConstructorParameters + containingClassTypeConstructorParameters).map {
        createIndexedParameter(it, this, ownTypeParameters.size)
    }

    // Own parameters come first, then the callables' parameters, then the class's parameters.
    return ownTypeParameters + additionalParameters
}

private fun createIndexedParameter(
    typeParameter: TypeParameterDescriptor,
    declaration: DeclarationDescriptor,
    declaredTypeParametersCount: Int
): IndexedTypeParameterDescriptor = IndexedTypeParameterDescriptor(typeParameter, declaration, declaredTypeParametersCount)
