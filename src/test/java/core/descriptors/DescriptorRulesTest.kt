/*
 * Checks descriptor rules with small fakes. It covers the order in which Modality.fromFlags weighs
 * its flags and which classes count as final. It covers how the three sequence helpers gather the
 * type parameters of the enclosing callables. It also checks that the ignoring supertype-loop
 * checker hands back its input untouched. Each fake implements only the members its test reads.
 */
package core.descriptors

import kotlin.reflect.jvm.internal.impl.types.KotlinType
import kotlin.reflect.jvm.internal.impl.types.TypeConstructor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import java.lang.reflect.Proxy

class DescriptorRulesTest {
    private class Callable(override val typeParameters: List<TypeParameterDescriptor>) : CallableDescriptor
    private class Constructor(override val typeParameters: List<TypeParameterDescriptor>) : ConstructorDescriptor
    private class Klass(override val modality: Modality, override val kind: ClassKind) : ClassDescriptor
    private object Fragment : PackageFragmentDescriptor

    @Test
    fun modalityFromFlagsAndFinality() {
        // Sealed wins over abstract, and abstract wins over open, whatever the lower flags say;
        // the result is FINAL only when all three flags are false.
        assertEquals(Modality.SEALED, Modality.fromFlags(isSealed = true, isAbstract = true, isOpen = true))
        assertEquals(Modality.ABSTRACT, Modality.fromFlags(isSealed = false, isAbstract = true, isOpen = true))
        assertEquals(Modality.OPEN, Modality.fromFlags(isSealed = false, isAbstract = false, isOpen = true))
        assertEquals(Modality.FINAL, Modality.fromFlags(isSealed = false, isAbstract = false, isOpen = false))
        assertTrue(Klass(Modality.FINAL, ClassKind.CLASS).isFinal())
        // The kind counts as well as the modality: a FINAL enum class is not final.
        assertFalse(Klass(Modality.FINAL, ClassKind.ENUM_CLASS).isFinal())
        assertFalse(Klass(Modality.OPEN, ClassKind.CLASS).isFinal())
    }

    @Test
    fun typeParametersOfTheEnclosingCallables() {
        val t = object : TypeParameterDescriptor {}
        val parents = listOf(Callable(listOf(t)), Constructor(listOf(object : TypeParameterDescriptor {})), Fragment, Callable(emptyList()), Klass(Modality.FINAL, ClassKind.CLASS), Callable(listOf(t)))
        val collected = parents.asSequence().takeWhile(CallableDescriptorPredicate).filter(NotConstructorPredicate)
            .flatMap(TypeParameterMapper).toList()
        // Only one t is expected. The walk must stop before the last Callable, which holds t
        // again, and the constructor's own type parameter must be left out.
        assertEquals(listOf(t), collected)
        assertTrue(runCatching { TypeParameterMapper(Fragment) }.exceptionOrNull() is ClassCastException)
    }

    @Test
    fun theIgnoringCheckerReturnsTheSupertypesAsGiven() {
        // Every method of this proxy returns null, so the checker is expected not to touch the
        // constructor at all.
        val constructor = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(TypeConstructor::class.java)) { _, _, _ -> null } as TypeConstructor
        val supertypes = emptyList<KotlinType>()
        var called = false
        val result = SupertypeLoopChecker.IgnoringSupertypeLoopChecker.collectSupertypes(constructor, supertypes, { called = true; emptyList() }, { called = true })
        // The result must be the very same list instance, not a copy, and neither callback may
        // run.
        assertSame(supertypes, result)
        assertFalse(called)
    }
}
