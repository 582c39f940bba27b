/*
 * Base for home rows; subclasses override the null id and campaignId.
 */
package adapter

/**
 * One row of the home list. Rows compare by id, and by campaignId for their contents.
 */
abstract class AdapterItem {
    open val id: String? = null
    open val campaignId: String? = null
}
