/*
 * A class counts as final only with FINAL modality and when it is not an enum class.
 */
package core.descriptors

fun ClassDescriptor.isFinal(): Boolean = modality == Modality.FINAL && kind != ClassKind.ENUM_CLASS
