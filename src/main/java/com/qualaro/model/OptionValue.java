package com.qualaro.model;

/** A value of a product option; in stock when some variant with it is. */
public class OptionValue {
    public String name = AppConstants.EMPTY_STRING;
    public boolean stockAvailable = true;
    public String hiddenProductId = AppConstants.EMPTY_STRING;

    public boolean isStockAvailable() { return stockAvailable; }
}
