/*
 * Marker interfaces for declarations, told apart by type checks. Only callables and classes expose
 * data, and a constructor counts as a kind of callable.
 */
package core.descriptors

/*
 * The declarations that this package's rules read: what they are (a callable, a class, a package
 * fragment) and the members the rules use.
 */

interface DeclarationDescriptor

/** A function or property, with its own type parameters. */
interface CallableDescriptor : DeclarationDescriptor {
    val typeParameters: List<TypeParameterDescriptor>
}

/**
 * Since this extends CallableDescriptor, every check for callables also accepts constructors.
 */
interface ConstructorDescriptor : CallableDescriptor

interface PackageFragmentDescriptor : DeclarationDescriptor

interface TypeParameterDescriptor : DeclarationDescriptor

enum class ClassKind { CLASS, INTERFACE, ENUM_CLASS, ENUM_ENTRY, ANNOTATION_CLASS, OBJECT }

interface ClassDescriptor : DeclarationDescriptor {
    val modality: Modality
    val kind: ClassKind
}
