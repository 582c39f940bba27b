/*
 * Holds a quantity threshold and a unit price set by the constructor; the fields stay public, so
 * they can change after creation, and the getters read them directly.
 */
package com.qualaro.model;

/** A quantity tier of a product's price: from discountQuantity items on, each costs discountPrice. */
public class DiscountTier {
    public int discountQuantity;
    public float discountPrice;

    public DiscountTier(int discountQuantity, float discountPrice) {
        this.discountQuantity = discountQuantity;
        this.discountPrice = discountPrice;
    }

    public int getDiscountQuantity() { return discountQuantity; }
    public float getDiscountPrice() { return discountPrice; }
}
