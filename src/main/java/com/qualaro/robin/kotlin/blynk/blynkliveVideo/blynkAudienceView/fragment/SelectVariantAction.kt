/*
 * Opens the variant dialog for the selected product when that product has exactly one variant,
 * passing that variant's title. The variant selection is reset first in every case, and the title
 * argument is not used. A null anywhere in the lookup chain throws, and the exception is logged.
 */
package com.qualaro.robin.kotlin.blynk.blynkliveVideo.blynkAudienceView.fragment

import com.qualaro.robin.kotlin.appMonitor as logger
import variant.ProductResponseHolder

class SelectVariantAction(
    private val fragment: BlynkAudienceLiveVideoFragment,
    private val holder: ProductResponseHolder,
) : (String) -> Unit {

    override fun invoke(title: String) {
        try {
            fragment.resetVariantSelection()

            if (holder.data!!.products!![fragment.getSelectedProductIndex()!!]!!.variants!!.size == 1) {
                val variantName =
                    holder.data.products!![fragment.getSelectedProductIndex()!!]!!.variants!![0]!!.title
                val productResponse = holder.data.products!![fragment.getSelectedProductIndex()!!]!!

                fragment.showVariantDialog(variantName, productResponse)
            }
        } catch (e: Exception) {
            logger.logError(e, true)
        }
    }
}
