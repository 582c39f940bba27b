/*
 * Declares a descriptor interface with name lookup, subtype checking, typed user data, a member
 * scope and supertypes. Visitors dispatch it to visitClassLikeDescriptor, and by default it
 * reports no containing declaration.
 */
package core.descriptors

interface ClassLikeDescriptor : DeclarationDescriptor {
    fun findDescriptorByName(name: ag.c): NamedDescriptor?
    fun isSubtypeOf(other: ClassLikeDescriptor): Boolean
    fun <T> getUserData(key: TypedName<T>): T
    fun getMemberScope(): ye.h_2
    fun getContributedNames(name: ag.c, filter: Function1<ag.f_2, Boolean>): Collection<ag.c>
    fun getSupertypes(): List<ClassLikeDescriptor>

    override fun <R, D> accept(visitor: DeclarationDescriptorVisitor<R, D>, data: D): R = visitor.visitClassLikeDescriptor(this, data)

    override fun getContainingDeclaration(): DeclarationDescriptor? = null
}
