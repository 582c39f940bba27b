/*
 * Public fields set directly and read through getters; each starts usable rather than null, with
 * stock true and quantity the string "0".
 */
package com.qualaro.model;

/** A value of a product option; in stock when some variant with it is. */
public class OptionValue {
    public String name = AppConstants.EMPTY_STRING;
    public boolean stockAvailable = true;
    /**
     * Empty means the value adds no hidden product; Product.setCustomAttributesForHiddenProducts
     * then returns at once.
     */
    public String hiddenProductId = AppConstants.EMPTY_STRING;
    public String productOptionValueId = AppConstants.EMPTY_STRING;
    /** "+" or "-": whether this value's price is added to the product's or taken off it. */
    public String pricePrefix = "+";
    public float sellingPrice;
    public String quantity = "0";

    public String getProductOptionValueId() { return productOptionValueId; }
    public String getPricePrefix() { return pricePrefix; }
    public float getSellingPrice() { return sellingPrice; }
    public String getQuantity() { return quantity; }

    public boolean isStockAvailable() { return stockAvailable; }
}
