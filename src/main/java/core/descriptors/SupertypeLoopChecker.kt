package core.descriptors

import kotlin.reflect.jvm.internal.impl.types.KotlinType
import kotlin.reflect.jvm.internal.impl.types.TypeConstructor

/**
 * Collects the supertypes of a type constructor.
 *
 * @param neighbors returns the supertypes of a type constructor
 * @param reportLoop is called with a type that closes a loop in the supertypes
 */
interface SupertypeLoopChecker {
    fun collectSupertypes(
            currentTypeConstructor: TypeConstructor,
            superTypes: Collection<KotlinType>,
            neighbors: Function1<TypeConstructor, Iterable<KotlinType>>,
            reportLoop: Function1<KotlinType, Unit>
    ): Collection<KotlinType>

    // Returns the given supertypes unchanged.
    object IgnoringSupertypeLoopChecker : SupertypeLoopChecker {
        // Never calls neighbors or reportLoop, so loops among the supertypes are neither found nor
        // reported.
        override fun collectSupertypes(
                currentTypeConstructor: TypeConstructor,
                superTypes: Collection<KotlinType>,
                neighbors: Function1<TypeConstructor, Iterable<KotlinType>>,
                reportLoop: Function1<KotlinType, Unit>
        ) = superTypes
    }
}
