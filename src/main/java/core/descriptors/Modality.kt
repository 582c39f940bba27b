/*
 * Lists four modalities and picks one from flags in the order sealed, abstract, open. All three
 * false gives FINAL.
 */
package core.descriptors

enum class Modality {
    FINAL,
    SEALED,
    OPEN,
    ABSTRACT;

    companion object ModalityCompanion {
        fun fromFlags(isSealed: Boolean, isAbstract: Boolean, isOpen: Boolean): Modality =
                when {
                    isSealed -> SEALED
                    isAbstract -> ABSTRACT
                    isOpen -> OPEN
                    else -> FINAL
                }
    }
}
